package com.lz.localgamelscs.utils.ShakeUtils;

import android.os.SystemClock;

/**
 * Drops repeat taps: a tap on the same target within the interval after the last accepted tap
 * is a repeat.
 */
public class AntiShake {
    private static final long INTERVAL_MS = 500;
    private Object mLastTarget;
    private long mLastTime;

    /**
     * @return true when this tap repeats the last one and should be ignored
     */
    public boolean check(Object target) {
        long now = SystemClock.uptimeMillis();
        if (target != null && target == mLastTarget && now - mLastTime < INTERVAL_MS) {
            return true;
        }
        mLastTarget = target;
        mLastTime = now;
        return false;
    }
}
