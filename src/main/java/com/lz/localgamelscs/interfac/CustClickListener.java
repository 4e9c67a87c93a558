package com.lz.localgamelscs.interfac;

import android.view.View;

/**
 * Click listener whose subclasses handle the tap in onViewClick. Repeat taps are filtered by the
 * callers (AntiShake and their own in-flight flags), so every tap is passed on.
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
