package com.lz.localgamelscs.utils.HTTPUtils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Reports watched ads to the app's server.
 */
public class GameActionUpLoadUtil {
    private static final String TAG = "GameActionUpLoadUtil";

    /**
     * Posts action=submitAdAction with the scene (e.g. "kp1", "zxxl_3_js"), the ad type, the code
     * id and the click count. The answer is not needed.
     */
    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        params.put("clickcnt", String.valueOf(clickCnt));
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/config/appConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                Log.d(TAG, "submitAdAction " + scene + ": " + result);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.w(TAG, "submitAdAction " + scene + " failed", e);
            }
        });
    }
}
