// Stand-in for the toast library's BlackToastStyle: white text on a dark background.
package com.hjq.toast.style;

public class BlackToastStyle {
    public int getBackgroundColor() {
        return 0xCC000000;
    }

    public int getTextColor() {
        return 0xFFFFFFFF;
    }
}
