// Stand-in for the com.hjq toast library's ToastUtils: shows a framework Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BlackToastStyle;

public class ToastUtils {
    private static Application sApplication;
    private static BlackToastStyle sStyle;
    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setStyle(BlackToastStyle style) {
        sStyle = style;
    }

    public static void show(final CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    /** A new toast replaces the one still showing. */
    private static void showNow(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        View view = sToast.getView();
        // Unlike the library, which builds its own toast view from the style, this stub only
        // recolours the framework toast's view. Toast.getView gives null for text toasts in apps
        // targeting Android 11 or later, so those toasts stay unstyled.
        if (sStyle != null && view != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(sStyle.getBackgroundColor());
            background.setCornerRadius(12 * view.getResources().getDisplayMetrics().density);
            view.setBackground(background);
            TextView message = view.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(sStyle.getTextColor());
            }
        }
        sToast.show();
    }
}
