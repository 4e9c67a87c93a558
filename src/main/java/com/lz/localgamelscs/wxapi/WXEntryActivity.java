/*
 * Hands each incoming intent to the WeChat API object built in onCreate, which then calls back
 * onReq or onResp here; this happens both at creation and on every redelivery. Only an OK
 * authorisation response with a non-empty code goes on to wxLogin, which posts the code as a form
 * and finishes once the server answers or the request fails. Every other path finishes at once.
 */
package com.lz.localgamelscs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.bean.UserAccountBean;
import com.lz.localgamelscs.interfac.IOnWxLoginOrBind;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Receives WeChat's answers. An authorisation with a code logs in on the app server: the user id
 * and token are stored, the WeChat-login flag is set and the screen that asked
 * (IndexActivity's IOnWxLoginOrBind) is told. Every answer ends this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    private static final String LOGIN_URL = "https://app.example//webservice/account/account.ashx";
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery, so later reads see this
        // answer and not the first one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // When the SDK cannot parse the intent it returns false and no callback will come, so
            // the screen closes; an exception thrown by the SDK also closes it.
            if (!mApi.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // For example, a cancelled login arrives with a non-OK errCode and finishes here with no
        // network call, and a response that is not a SendAuth.Resp finishes the same way.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
            wxLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void wxLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "WxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, LOGIN_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body gives a null bean, which skips both branches below and only
                // finishes.
                UserAccountBean bean = TextUtils.isEmpty(result) ? null : new Gson().fromJson(result, UserAccountBean.class);
                if (bean != null && bean.getStatus() == 0) {
                    SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                    // The stored user id is overwritten only when the server sent one, while the
                    // token is stored every time, even when it is empty or null.
                    if (!TextUtils.isEmpty(bean.getUserid())) {
                        preferences.setUserid(bean.getUserid());
                    }
                    preferences.setToken(bean.getToken());
                    preferences.setIsWxLogin(true);
                    // The login screen is looked up among AppManager's live activities. If
                    // IndexActivity is gone or has no callback set, the stored login stays in
                    // place but no screen is told.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IOnWxLoginOrBind onWxLoginOrBind = ((IndexActivity) activity).getiOnWxLoginOrBind();
                        if (onWxLoginOrBind != null) {
                            onWxLoginOrBind.onBindOrLoginResult(bean);
                        }
                    }
                } else if (bean != null) {
                    // A parsed answer with a non-zero status goes to the shared error handler
                    // together with the raw response text.
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络");
                finish();
            }
        });
    }
}
