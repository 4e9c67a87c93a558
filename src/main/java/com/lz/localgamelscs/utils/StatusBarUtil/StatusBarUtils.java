/*
 * Sets the status bar through the activity's Window: its colour or a drawable background, the
 * darkness of its icons, and whether content is laid out behind it. getStatusBarHeight gives the
 * size used for the view that carries a non-colour drawable.
 */
package com.lz.localgamelscs.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Status bar colour, icon colour and height.
 */
public class StatusBarUtils {

    /**
     * A transparent status bar with the content drawn behind it.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The new flags are OR-ed into the current ones, so flags set elsewhere, such as the
        // hidden navigation from ScreenUtils.hideSystemUI, stay on.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * dark true gives dark status bar icons (for a light background), false light ones.
     */
    public static void setStatusBarFontColor(Activity activity, boolean dark) {
        // The light-status-bar flag exists from API 23; on earlier versions the icons are left as
        // they are.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this bit is cleared, keeping every other visibility flag.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Paints the status bar with the drawable: a colour directly, anything else on a view behind
     * the transparent bar.
     */
    public static void setStatusBarBg(Activity activity, Drawable drawable) {
        if (activity == null || drawable == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (drawable instanceof ColorDrawable) {
            window.setStatusBarColor(((ColorDrawable) drawable).getColor());
            return;
        }
        // The bar goes transparent and a view of status bar height is added at the top of the
        // decor view, a FrameLayout; each call adds a new view on top of any earlier ones.
        window.setStatusBarColor(Color.TRANSPARENT);
        View bar = new View(activity);
        bar.setBackground(drawable);
        ((ViewGroup) window.getDecorView()).addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP));
    }

    /**
     * Height of the status bar in px.
     */
    public static int getStatusBarHeight(Context context) {
        // Read from the platform's own dimension by name; if it is absent, 24 dp is used, e.g. 72
        // px at density 3.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return Math.round(24 * context.getResources().getDisplayMetrics().density);
    }
}
