package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamelscs.activity.IndexActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Handles a server answer whose status is not 0.
 */
public class RequestFailStausUtil {
    private static final String TAG = "RequestFailStausUtil";
    /**
     * The token is no longer valid: the user must log in again.
     */
    public static final int STATUS_TOKEN_INVALID = 2;

    /**
     * Status 2 opens the login overlay on IndexActivity (unless it is showing); any other status
     * shows the server's msg as a toast.
     */
    public static void handlerRequestErrorStatus(Context context, String result) {
        if (context == null || TextUtils.isEmpty(result)) {
            return;
        }
        int status;
        String msg;
        try {
            JSONObject json = new JSONObject(result);
            status = JsonUtil.getIntInJson(json, "status", -1);
            msg = JsonUtil.getStringInJson(json, "msg", "");
        } catch (Exception e) {
            Log.w(TAG, "not a JSON answer: " + result, e);
            return;
        }
        if (status == STATUS_TOKEN_INVALID) {
            Activity index = AppManager.getInstance().getActivity(IndexActivity.class);
            if (index != null && ((IndexActivity) index).isShowLogin()) {
                return;
            }
            Intent intent = new Intent(context, IndexActivity.class);
            intent.putExtra("type", "login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        try {
            msg = URLDecoder.decode(msg, "UTF-8");
        } catch (Exception e) {
            // A message that is not URL-encoded is shown as it came.
        }
        ToastUtils.showShortToast(context, msg);
    }
}
