package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen sizes and sizes scaled to the screen width. "Fit" sizes are given on a design that is
 * 375 dp (750 px) wide and scaled so that the design width fills the screen width.
 */
public class ScreenUtils {
    private static final float DESIGN_WIDTH_DP = 375f;
    private static final float DESIGN_WIDTH_PX = 750f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /**
     * A size in design dp as px on this screen.
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        return Math.round(dp * getScreenWidth(context) / DESIGN_WIDTH_DP);
    }

    /**
     * A size in design px as px on this screen.
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        return Math.round(px * getScreenWidth(context) / DESIGN_WIDTH_PX);
    }

    /**
     * Immersive full screen: the navigation bar is hidden and the content is laid out behind the
     * status bar, which stays visible.
     */
    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }
}
