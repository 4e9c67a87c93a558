package com.lz.localgamelscs.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from URLs into ImageViews with Glide.
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView, url)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the image cropped to a circle (avatars).
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView, url)) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Glide refuses loads for a destroyed activity, which a late server answer can meet.
     */
    private static boolean canLoad(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
