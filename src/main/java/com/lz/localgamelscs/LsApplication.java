package com.lz.localgamelscs;

import android.app.Application;

import com.lz.localgamelscs.utils.ToastUtils;

/**
 * The application: sets up the toasts before any screen shows one.
 */
public class LsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
    }
}
