/*
 * Reads and writes every value through one SharedPreferences file held by a cached instance. Fixed
 * settings use constant keys, and per-scene or per-key values use a prefix followed by the
 * caller's key. Writes use apply, so they return before reaching disk. Callers pass a context on
 * each getInstance call, and the instance is rebuilt only when the application context changes.
 */
package com.lz.localgamelscs.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and per-scene counters, in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
    /**
     * Renaming this file, or any key below, leaves values saved under the old name unread, so
     * existing installs would start over from defaults.
     */
    private static final String FILE_NAME = "lscs_config";
    private static final String KEY_NEW_VERSION = "new_version";
    private static final String KEY_FIRST_IN_TIME = "first_in_time";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_HAS_SHOW_YSXY = "has_show_ysxy";
    private static final String KEY_ANZHUOID = "anzhuoid";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_USERID = "userid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_JIHUO_STATUS = "jihuo_status";
    private static final String KEY_IS_WX_LOGIN = "is_wx_login";
    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_DEBUG_ACCOUNT = "is_debug_account";
    private static final String KEY_DEBUG_ACCOUNT_EXPIRE = "debug_account_expire";
    /**
     * Prefixed keys are prefix plus caller key: setUnLock("zxxl_3", true) writes the boolean
     * "unlock_zxxl_3".
     */
    private static final String PREFIX_UNLOCK = "unlock_";
    private static final String PREFIX_CARDXH = "cardxh_";
    private static final String PREFIX_SPENT_TILI_TIME = "spent_tili_time_";
    private static final String PREFIX_SPEND_TILI_CNT = "spend_tili_cnt_";
    private static final String PREFIX_SPEND_NEW_PERSON_TILI_CNT = "spend_new_person_tili_cnt_";

    /**
     * Shared by all callers; guarded by the synchronized getInstance.
     */
    private static SharedPreferencesUtil sInstance;
    /**
     * Kept only so getInstance can tell whether it is being asked with the same application
     * context.
     */
    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Prefers the application context so the cached instance does not hold on to an activity,
        // and falls back to the given context when there is none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Identity comparison: the same application context returns the cached instance, and any
        // other context builds a new one.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new SharedPreferencesUtil(appContext);
        }
        return sInstance;
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value even before it is saved.
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        // A missing key reads as false, so every flag is false on a fresh install and after
        // clearData.
        return mPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The newer version name found by the update check, "" when there is none.
     */
    public void setNewVerison(String version) {
        putString(KEY_NEW_VERSION, version);
    }

    /**
     * Milliseconds of the first launch as a string, "" before it.
     */
    public String getFirstInTime() {
        return getString(KEY_FIRST_IN_TIME, "");
    }

    public void setFirstInTime(String time) {
        putString(KEY_FIRST_IN_TIME, time);
    }

    public int getLaunchTimes() {
        return getInt(KEY_LAUNCH_TIMES, 0);
    }

    /**
     * Only stores the count; incrementing is left to the caller, e.g. reading 4 and writing 5.
     */
    public void setLaunchTimes(int times) {
        putInt(KEY_LAUNCH_TIMES, times);
    }

    /**
     * Whether the privacy terms were agreed to.
     */
    public boolean getHasShowysxy() {
        return getBoolean(KEY_HAS_SHOW_YSXY);
    }

    public void setHasShowysxy(boolean hasShow) {
        putBoolean(KEY_HAS_SHOW_YSXY, hasShow);
    }

    public void setAnZhuoid(String anzhuoid) {
        putString(KEY_ANZHUOID, anzhuoid);
    }

    public void setOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    /**
     * Never null: "" when no user is stored.
     */
    public String getUserid() {
        String userid = getString(KEY_USERID, "");
        // Keeps the never-null promise whatever was stored under the key.
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        putString(KEY_USERID, userid);
    }

    public String getToken() {
        String token = getString(KEY_TOKEN, "");
        return token == null ? "" : token;
    }

    /**
     * A null token removes the stored one.
     */
    public void setToken(String token) {
        // Storing null through putString removes the key, after which getToken falls back to "".
        putString(KEY_TOKEN, token);
    }

    /**
     * Whether the activation panel was closed.
     */
    public boolean getJiHuoStatus() {
        return getBoolean(KEY_JIHUO_STATUS);
    }

    public void setJiHuoStatus(boolean status) {
        putBoolean(KEY_JIHUO_STATUS, status);
    }

    public boolean getIsWxLogin() {
        return getBoolean(KEY_IS_WX_LOGIN);
    }

    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean(KEY_IS_WX_LOGIN, isWxLogin);
    }

    public boolean getIsVip() {
        return getBoolean(KEY_IS_VIP);
    }

    public void setIsVip(boolean isVip) {
        putBoolean(KEY_IS_VIP, isVip);
    }

    public boolean getIsDebugAccount() {
        return getBoolean(KEY_DEBUG_ACCOUNT);
    }

    /**
     * Expiry of the debug account in milliseconds, 0 when there is none.
     */
    public long getDebugAccountExpire() {
        return mPreferences.getLong(KEY_DEBUG_ACCOUNT_EXPIRE, 0L);
    }

    /**
     * Whether the content of a lock scene (e.g. "zxxl_3") was unlocked.
     */
    public boolean getUnLock(String scene) {
        // For "zxxl_3" this reads "unlock_zxxl_3", which is false until setUnLock writes it.
        return getBoolean(PREFIX_UNLOCK + scene);
    }

    public void setUnLock(String scene, boolean unlock) {
        putBoolean(PREFIX_UNLOCK + scene, unlock);
    }

    /**
     * The card number to resume at, 1 (the first card) when none was saved.
     */
    public int getCardXh(String key) {
        // A key never saved reads as 1, so a first open starts at card 1.
        return getInt(PREFIX_CARDXH + key, 1);
    }

    public void setCardXh(String key, int cardxh) {
        putInt(PREFIX_CARDXH + key, cardxh);
    }

    /**
     * Time of the last regular stamina spend of a scene in milliseconds, 0 when never spent.
     */
    public long getSpentTiliTime(String key) {
        // A stored 0 and a missing key read the same, both meaning never spent.
        return mPreferences.getLong(PREFIX_SPENT_TILI_TIME + key, 0L);
    }

    public void setSpentTiliTime(String key, long time) {
        mPreferences.edit().putLong(PREFIX_SPENT_TILI_TIME + key, time).apply();
    }

    public int getSpendTiLiCnt(String key) {
        return getInt(PREFIX_SPEND_TILI_CNT + key, 0);
    }

    public void setSpendTiLiCnt(String key, int cnt) {
        putInt(PREFIX_SPEND_TILI_CNT + key, cnt);
    }

    /**
     * Kept under its own prefix, so for the same key this count and getSpendTiLiCnt's count never
     * overwrite each other.
     */
    public int getSpendNewPersonTiLiCnt(String key) {
        return getInt(PREFIX_SPEND_NEW_PERSON_TILI_CNT + key, 0);
    }

    public void setSpendNewPersonTiLiCnt(String key, int cnt) {
        putInt(PREFIX_SPEND_NEW_PERSON_TILI_CNT + key, cnt);
    }

    /**
     * Removes every stored value.
     */
    public void clearData() {
        // Also drops userid, token and every per-key value. Afterwards strings read "", flags
        // false, counters and times 0, and card numbers 1.
        mPreferences.edit().clear().apply();
    }
}
