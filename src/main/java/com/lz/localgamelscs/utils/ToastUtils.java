/*
 * Wraps com.hjq.toast.ToastUtils. init passes the Application on and must run before any toast is
 * shown. showShortToast ignores empty text and its Context argument, and sets a BlackToastStyle on
 * every call.
 */
package com.lz.localgamelscs.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.style.BlackToastStyle;

public class ToastUtils {

    public static void init(Application application){
        if (application == null){
            return;
        }
        com.hjq.toast.ToastUtils.init(application);
    }

    public static void showShortToast(Context context, String content){
        if (TextUtils.isEmpty(content)){
            return;
        }
        com.hjq.toast.ToastUtils.setStyle(new BlackToastStyle());
        com.hjq.toast.ToastUtils.show(content);
    }

    public static void showShortToast(String content){
        showShortToast(null, content);
    }
}
