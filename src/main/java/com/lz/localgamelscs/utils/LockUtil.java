package com.lz.localgamelscs.utils;

import android.content.Context;

import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;

/**
 * Lock state of locked content: locktype "1" is an ad lock, "2" a VIP lock, anything else is
 * open.
 */
public class LockUtil {

    /**
     * True when the content of this lock scene may be used: open content, a VIP user, or an ad
     * lock that was unlocked before (SharedPreferencesUtil.setUnLock). A VIP lock needs VIP.
     */
    public static boolean checkUnLockStatus(Context context, String scene, String locktype) {
        if (!"1".equals(locktype) && !"2".equals(locktype)) {
            return true;
        }
        if (UserAccountUtil.canUseVip(context)) {
            return true;
        }
        if ("1".equals(locktype)) {
            return SharedPreferencesUtil.getInstance(context).getUnLock(scene);
        }
        return false;
    }

    /**
     * The stamina scene that unlocks the next levels of a quiz type, e.g. "tl_zxlx".
     */
    public static String getTiliScene(String mtype) {
        return "tl_" + mtype;
    }
}
