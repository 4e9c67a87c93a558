package com.lz.localgamelscs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.localgamelscs.utils.ShakeUtils.AntiShake;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Base of every screen: a Gson and a repeat-tap filter for the subclasses, and registration with
 * AppManager from create to destroy.
 */
public class BaseActivity extends FragmentActivity {
    private static final String VERSION_URL = "https://app.example//webservice/config/appConfig.ashx";
    protected Gson mGson = new Gson();
    protected AntiShake mAntiShake = new AntiShake();
    // the update check runs once per activity (the main screen lives for the whole launch)
    private boolean mBooleanVersionChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Asks the server for the latest version. When it is newer than the installed one it is
     * stored (setNewVerison) and named in a toast. A failed request may be repeated later.
     */
    public void versionCheck() {
        if (mBooleanVersionChecked) {
            return;
        }
        mBooleanVersionChecked = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppVersion");
        HttpUtil.getInstance().postFormRequest(this, VERSION_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", 0) != 0) {
                    return;
                }
                String version = JsonUtil.getStringInJson(jsonObject, "version", "");
                if (!TextUtils.isEmpty(version) && compareVersion(version, installedVersion()) > 0) {
                    SharedPreferencesUtil.getInstance(BaseActivity.this).setNewVerison(version);
                    ToastUtils.showShortToast(BaseActivity.this, "发现新版本 " + version);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanVersionChecked = false;
            }
        });
    }

    private String installedVersion() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.0.10" > "1.0.9"); a missing or
     * non-numeric part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Integer.compare(versionPart(partsA, i), versionPart(partsB, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
