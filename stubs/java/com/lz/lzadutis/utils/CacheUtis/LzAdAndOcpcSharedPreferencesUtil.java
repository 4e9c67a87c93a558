// Stand-in for the ad library's LzAdAndOcpcSharedPreferencesUtil: the ad plan, its release configs and code ids in SharedPreferences.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {
    private static LzAdAndOcpcSharedPreferencesUtil sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("lz_ad_ocpc", Context.MODE_PRIVATE);
    }

    /** One instance per application context. */
    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new LzAdAndOcpcSharedPreferencesUtil(context);
        }
        return sInstance;
    }

    private String get(String key) {
        return mPreferences.getString(key, "");
    }

    private void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String id) {
        put("CsjXxlId", id);
    }

    public String getAdShowJlConfigRelease() {
        return get("AdShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String value) {
        put("AdShowJlConfigRelease", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("AdShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String value) {
        put("AdShowKpConfigRelease", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("AdShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String value) {
        put("AdShowQpConfigRelease", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("AdShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String value) {
        put("AdShowCpConfigRelease", value);
    }

    /** The ad plan: a JSON list of AdPlayDetailBean. */
    public String getAdShowConfig() {
        return get("adShowConfig");
    }

    public void setAdShowConfig(String value) {
        put("adShowConfig", value);
    }

    /** The ad code ids: a JSON Adids. */
    public String getAdShowIds() {
        return get("AdShowIds");
    }

    public void setAdShowIds(String value) {
        put("AdShowIds", value);
    }
}
