/*
 * Dispatches a ClickBean by its method string to one of four launchers, each building an Intent or
 * calling the WeChat SDK from the given context. Plain launches go through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android needs a new task to
 * start an activity from a non-activity context. buyVip instead looks for a real Activity, either
 * the context itself or AppManager's top one, so the purchase result can come back through that
 * activity's onActivityResult.
 */
package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.WebViewActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.wxapi.WXEntryActivity;
import com.lz.pay.PayActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Runs the action a ClickBean names:
 * "WebViewWithoutParams" opens the config's "url" in the in-app web page screen;
 * "czVip" starts the VIP purchase for result (request code 1) on the calling activity, which then
 * gets RESULT_OK with the boolean extra "paysuccess";
 * "OpenFanKui" hands feedback to the device's mail app;
 * "OpenWxfk" opens WeChat for customer service.
 */
public class ClickUtil {
    private static final String TAG = "ClickUtil";
    private static final int REQUEST_CODE_PAY = 1;
    private static final String FEEDBACK_MAIL = "feedback@app.example";

    public static void click(Context context, ClickBean bean) {
        // A null context, a null bean or an empty method does nothing at all; a method outside the
        // four cases only logs a warning.
        if (context == null || bean == null || TextUtils.isEmpty(bean.getMethod())) {
            return;
        }
        switch (bean.getMethod()) {
            case "WebViewWithoutParams":
                openWebView(context, bean.getConfig());
                break;
            case "czVip":
                buyVip(context);
                break;
            case "OpenFanKui":
                openFeedbackMail(context);
                break;
            case "OpenWxfk":
                openWxCustomerService(context);
                break;
            default:
                Log.w(TAG, "unknown click method " + bean.getMethod());
                break;
        }
    }

    private static void openWebView(Context context, String config) {
        // url starts empty, so a null config, a config that is not valid JSON, or a config without
        // "url" all reach the early return below; for example a config of {} yields "" and nothing
        // opens.
        String url = "";
        try {
            if (!TextUtils.isEmpty(config)) {
                url = new JSONObject(config).optString("url", "");
            }
        } catch (Exception e) {
            Log.w(TAG, "bad config " + config, e);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    /**
     * The result goes to the calling activity, or to the top one when called with another context.
     */
    private static void buyVip(Context context) {
        // With a non-activity context and no top activity, the code falls back to a plain start,
        // where no purchase result can be delivered to anyone.
        Activity activity = context instanceof Activity ? (Activity) context : AppManager.getInstance().getTopActivity();
        if (activity == null) {
            start(context, new Intent(context, PayActivity.class));
            return;
        }
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE_PAY);
    }

    private static void openFeedbackMail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " 意见反馈");
        // The resolveActivity check shows the toast up front when no installed app handles mailto;
        // the catch below covers a start that still fails.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showShortToast(context, "未找到可用的邮件应用，请发送邮件至 " + FEEDBACK_MAIL);
            return;
        }
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context, "未找到可用的邮件应用，请发送邮件至 " + FEEDBACK_MAIL);
        }
    }

    private static void openWxCustomerService(Context context) {
        // The SDK handle is created and registered with WXEntryActivity's app id on every call; a
        // false return from openWXApp shows a failure toast instead.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, false);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.openWXApp()) {
            ToastUtils.showShortToast(context, "打开微信失败");
        }
    }

    private static void start(Context context, Intent intent) {
        // An Activity context starts within its own task; any other context needs the new-task
        // flag or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
