// Stand-in for the ad library's AdPlayUtil: no ad network here; a play succeeds or fails as the stored ad plan says.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AdPlayUtil {
    /** Reported when the plan holds no entry of the asked type with plays wanted. */
    public static final int ERROR_NO_AD_IN_PLAN = 1;

    private static AdPlayUtil sInstance;
    private final Context mContext;
    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }

    private AdPlayUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One instance per application context, so the plan is read from the running application. */
    public static synchronized AdPlayUtil getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AdPlayUtil(context);
        }
        return sInstance;
    }

    /** Splash ad. The container and size are where a real ad would draw; nothing is drawn here. */
    public void playKpAd(Activity activity, ViewGroup container, int widthPx, int heightPx, AdPlayStatus status) {
        play("kp", status);
    }

    /** Reward video: playSuccess means the reward is earned. */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        play("jl", status);
    }

    /**
     * Takes the first plan entry of this type with plays left and counts one play on it. When every
     * entry of the type has had its plays, a new round starts with all of them at zero. The result
     * is reported later on the main thread, as an ad SDK would.
     */
    private void play(String type, final AdPlayStatus status) {
        final AdPlayDetailBean entry = takePlay(type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == null) {
                    return;
                }
                if (entry == null) {
                    status.playFailed(new AdErrorBean(ERROR_NO_AD_IN_PLAN));
                    return;
                }
                status.playShow(new AdShowBean());
                status.playSuccess(new AdSuccessBean(entry.getPlat(), codeId(entry), 0));
            }
        });
    }

    private AdPlayDetailBean takePlay(String type) {
        LzAdAndOcpcSharedPreferencesUtil prefs = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        List<AdPlayDetailBean> plan = null;
        String json = prefs.getAdShowConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                plan = mGson.fromJson(json, new TypeToken<List<AdPlayDetailBean>>() {
                }.getType());
            } catch (JsonParseException e) {
                plan = null;
            }
        }
        if (plan == null) {
            return null;
        }
        List<AdPlayDetailBean> ofType = new ArrayList<>();
        for (AdPlayDetailBean bean : plan) {
            if (bean != null && type.equals(bean.getType()) && bean.getTargetPlayCount() > 0) {
                ofType.add(bean);
            }
        }
        if (ofType.isEmpty()) {
            return null;
        }
        AdPlayDetailBean chosen = null;
        for (AdPlayDetailBean bean : ofType) {
            if (bean.getHasPlayCount() < bean.getTargetPlayCount()) {
                chosen = bean;
                break;
            }
        }
        if (chosen == null) {
            for (AdPlayDetailBean bean : ofType) {
                bean.setHasPlayCount(0);
            }
            chosen = ofType.get(0);
        }
        chosen.setHasPlayCount(chosen.getHasPlayCount() + 1);
        prefs.setAdShowConfig(mGson.toJson(plan));
        return chosen;
    }

    /** The stored code id for the entry's platform and type ("" when there is none). */
    private String codeId(AdPlayDetailBean entry) {
        Adids ids = null;
        try {
            ids = mGson.fromJson(LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowIds(), Adids.class);
        } catch (JsonParseException e) {
            ids = null;
        }
        String id = null;
        if (ids != null) {
            boolean kp = "kp".equals(entry.getType());
            if ("plat_csj".equals(entry.getPlat())) {
                id = kp ? ids.getCsj_kp_codeid() : ids.getCsj_aw_codeid();
            } else if ("plat_gdt".equals(entry.getPlat())) {
                id = kp ? ids.getGdt_kp_codeid() : ids.getGdt_aw_codeid();
            }
        }
        return id == null ? "" : id;
    }
}
