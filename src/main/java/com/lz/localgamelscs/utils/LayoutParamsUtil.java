package com.lz.localgamelscs.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Sets layout params on views that sit in a LinearLayout.
 */
public class LayoutParamsUtil {

    /**
     * Gives the view width x height in px. margins is {left, top, right, bottom} in px; null keeps
     * the view's margins.
     */
    public static void setLinearLayoutParams(View view, int width, int height, int[] margins) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (old instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) old;
        } else if (old instanceof ViewGroup.MarginLayoutParams) {
            params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) old);
        } else {
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        if (margins != null && margins.length >= 4) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
    }
}
