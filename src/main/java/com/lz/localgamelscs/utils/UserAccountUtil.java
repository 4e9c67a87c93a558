/*
 * Decides VIP-level access from flags kept in SharedPreferencesUtil; TiLiUtil checks it before
 * limiting anything.
 */
package com.lz.localgamelscs.utils;

import android.content.Context;

import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {
    /**
     * True in test mode, or when both getIsWxLogin and getIsVip return true.
     */
    public static boolean canUseVip(Context context){
        if (isTestMode(context)){
            return true;
        }
        boolean isWxLogin = SharedPreferencesUtil.getInstance(context).getIsWxLogin();
        boolean isVIP = SharedPreferencesUtil.getInstance(context).getIsVip();
        if (isWxLogin && isVIP){
            return true;
        }
        return false;
    }

    /**
     * Test mode needs both the debug-account flag and a current time not past the stored expiry.
     * Example: an expiry already in the past gives false even when the flag is set.
     */
    public static boolean isTestMode(Context context){
        long accountExpireTime = SharedPreferencesUtil.getInstance(context).getDebugAccountExpire();
        long currentTimeMillis = System.currentTimeMillis();
        boolean  todebugtimemode = currentTimeMillis <= accountExpireTime;
        todebugtimemode = todebugtimemode&&SharedPreferencesUtil.getInstance(context).getIsDebugAccount();
        return todebugtimemode;
    }
}
