/*
 * Drives the account page: it shows login and VIP state, a count read from the local database, and
 * entries for agreements, feedback, about, customer service and the Ctb screen. Each time the page
 * becomes visible, onPageVisible may run a version check on the host, redraws the login-dependent
 * views from the stored WeChat-login flag, and counts database rows on a pool thread before
 * posting the number back to the UI thread. Login goes through the WeChat SDK, with a result
 * callback registered on IndexActivity. Logout calls a server endpoint and, on status 0, clears
 * the stored login and VIP flags. The visibility of mImageCtbVipIcon doubles as the member flag
 * that the Ctb entry reads when tapped.
 */
package com.lz.localgamelscs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.AboutUsActivity;
import com.lz.localgamelscs.activity.ZhuXiaoActivity;
import com.lz.localgamelscs.activity.CtbActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.UserAccountBean;
import com.lz.localgamelscs.bean.UserInfoBean;
import com.lz.localgamelscs.bean.VipInfoBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnSuccess;
import com.lz.localgamelscs.interfac.IOnWxLoginOrBind;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.GlideUtils.GlideUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ThreadPoolUtils;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.localgamelscs.utils.UnicodeUtil;
import com.lz.localgamelscs.utils.db.DbService;
import com.lz.localgamelscs.view.CheckBoxView;
import com.lz.localgamelscs.utils.ApkFile;
import com.lz.localgamelscs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGeRen extends BaseLazyFragment {

    private ImageView mImageTopUserHead, mImageTopUserVipIcon, mImageCtbVipIcon;
    private LinearLayout mLinearTopNotLoginInfo, mLinearTopHasLoginInfo, mLinearBottomNotLogin;
    private TextView mTextNickName, mTextVipDate, mTextBottomLogin, mTextBottomLogout, mTextCtbCnt;
    private CheckBoxView mViewCheckBoxXieyi;
    /**
     * Guards logout so only one request is in flight; it is set before the request is sent and
     * cleared in the success and failure callbacks.
     */
    private boolean mBooleanIsLogout;

    @Override
    protected void onPageVisible() {
        // The host decides whether a version check is due; this page only triggers it.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        checkUserInfo(false);

        // The database query runs off the UI thread, and the count is posted back through
        // runOnUiThread because views may only be changed on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                int cnt = DbService.getInstance(mActivity).queryAllCtbCnt();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextCtbCnt.setText(cnt + "");
                    }
                });
            }
        });
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_geren;
    }

    /**
     * Every clickable view on the page shares this listener, so all taps reach onPageViewClick,
     * which then branches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void initView(View view) {
        //分享按钮
        ImageView ivShare = view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(mClickListener);

        mImageTopUserHead = view.findViewById(R.id.iv_top_user_head);
        mImageTopUserVipIcon = view.findViewById(R.id.iv_top_user_vip);
        mLinearTopNotLoginInfo = view.findViewById(R.id.ll_top_not_login_info);
        mLinearTopHasLoginInfo = view.findViewById(R.id.ll_top_has_login_info);
        mTextNickName = view.findViewById(R.id.tv_top_nick_name);
        mTextVipDate = view.findViewById(R.id.tv_vip_date);
        mTextVipDate.setOnClickListener(mClickListener);

        //点击协议
        FrameLayout flYhxy = view.findViewById(R.id.fl_yhxy);
        flYhxy.setOnClickListener(mClickListener);
        FrameLayout flYszc = view.findViewById(R.id.fl_yszc);
        flYszc.setOnClickListener(mClickListener);
        FrameLayout flFkyj = view.findViewById(R.id.fl_fkyj);
        flFkyj.setOnClickListener(mClickListener);
        FrameLayout flGywm = view.findViewById(R.id.fl_gywm);
        flGywm.setOnClickListener(mClickListener);
        FrameLayout flLxkf = view.findViewById(R.id.fl_lxkf);
        flLxkf.setOnClickListener(mClickListener);

        //未登录时
        mLinearBottomNotLogin = view.findViewById(R.id.ll_bottom_not_login);
        mTextBottomLogin = view.findViewById(R.id.tv_bottom_login);
        mTextBottomLogin.setOnClickListener(mClickListener);

        //复选框 / 用户协议 / 隐私政策
        mViewCheckBoxXieyi = view.findViewById(R.id.cb_xieyi);
        // The agreement box starts unticked each time the view is built, and login is refused
        // until the user ticks it.
        mViewCheckBoxXieyi.setChecked(false);

        TextView tvYonghuxieyi = view.findViewById(R.id.tv_yonghuxieyi);
        TextView tvYinsizhengce = view.findViewById(R.id.tv_yinsizhengce);
        tvYonghuxieyi.setOnClickListener(mClickListener);
        tvYinsizhengce.setOnClickListener(mClickListener);

        //登录时
        mTextBottomLogout = view.findViewById(R.id.tv_bottom_logout);
        mTextBottomLogout.setOnClickListener(mClickListener);

        mTextCtbCnt = view.findViewById(R.id.tv_ctb_cnt);
        mImageCtbVipIcon = view.findViewById(R.id.iv_ctb_vip_icon);

        FrameLayout fl_ctb = view.findViewById(R.id.fl_ctb);
        fl_ctb.setOnClickListener(mClickListener);

        LinearLayout ll_top_click_area = view.findViewById(R.id.ll_top_click_area);
        ll_top_click_area.setOnClickListener(mClickListener);

        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollview));
    }

    //检查用户登录信息
    private void checkUserInfo(boolean clearAgreement) {
        boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        if (isWxLogin) {
            mLinearTopNotLoginInfo.setVisibility(View.GONE);
            mLinearTopHasLoginInfo.setVisibility(View.VISIBLE);
            mTextBottomLogout.setVisibility(View.VISIBLE);

            mLinearBottomNotLogin.setVisibility(View.GONE);
            mViewCheckBoxXieyi.setChecked(false);

            // The two requests are sent without waiting on each other, so their replies can come
            // back in either order; each callback updates only its own views.
            getUserVipData();

            getUserData();

        } else {
            // In the logged-out state the default avatar is restored and the VIP badge is set to
            // INVISIBLE rather than GONE, so it keeps its layout space.
            mImageTopUserHead.setImageResource(R.mipmap.mine_img_userpic);
            mTextNickName.setText("");
            mImageTopUserVipIcon.setImageResource(R.mipmap.public_icon_novip);
            mImageTopUserVipIcon.setVisibility(View.INVISIBLE);

            mLinearTopHasLoginInfo.setVisibility(View.GONE);
            mLinearTopNotLoginInfo.setVisibility(View.VISIBLE);
            mTextVipDate.setText("立即开通畅享权益");
            // A visible Ctb icon makes the Ctb entry treat the user as a non-member and send them
            // to the VIP purchase flow first.
            mImageCtbVipIcon.setVisibility(View.VISIBLE);

            if (clearAgreement) {
                mViewCheckBoxXieyi.setChecked(false);
            }

            mLinearBottomNotLogin.setVisibility(View.VISIBLE);
            mTextBottomLogout.setVisibility(View.GONE);
        }
    }

    //获取个人VIP数据
    private void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");

        String url = "https://app.example//miniapp/com/vip/vip.ashx";
        HttpUtil.getInstance().postFormRequest(mActivity, url, map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;
                        VipInfoBean vipBean = mGson.fromJson(result, VipInfoBean.class);
                        if (vipBean.getStatus() == 0) {
                            String isvip = vipBean.getIsvip();
                            if ("1".equals(isvip)) {
                                SharedPreferencesUtil.getInstance(mActivity).setIsVip(true);
                            } else {
                                SharedPreferencesUtil.getInstance(mActivity).setIsVip(false);
                            }
                            if ("1".equals(isvip)) {
                                mImageTopUserVipIcon.setImageResource(R.mipmap.public_icon_vip);
                                mImageTopUserVipIcon.setVisibility(View.VISIBLE);
                                String expire_date = vipBean.getExpire_date();
                                // Only the label is coloured by the HTML font tag; the expiry date
                                // is added as the server sends it.
                                mTextVipDate.setText(Html.fromHtml("<font color=#b3e6e6>到期:</font> " + expire_date));
                                mImageCtbVipIcon.setVisibility(View.GONE);
                            } else {
                                mImageTopUserVipIcon.setImageResource(R.mipmap.public_icon_novip);
                                mImageTopUserVipIcon.setVisibility(View.VISIBLE);
                                mTextVipDate.setText("立即开通畅享权益");
                                mImageCtbVipIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }
                });
    }

    //获取用户信息
    public void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");

        String url = "https://app.example//webservice/account/UserInfo.ashx";
        HttpUtil.getInstance().postFormRequest(mActivity, url, map,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;
                        UserInfoBean infoBean = mGson.fromJson(result, UserInfoBean.class);
                        if (infoBean.getStatus() == 0) {
                            String headUrl = infoBean.getHeadurl();
                            if (!TextUtils.isEmpty(headUrl)) {
                                GlideUtil.loadCircleBitmap(mActivity, mImageTopUserHead, URLDecoder.decode(headUrl));
                            }
                            String nickName = infoBean.getNickname();
                            if (!TextUtils.isEmpty(nickName))
                                mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickName)));
                            mLinearTopHasLoginInfo.setVisibility(View.VISIBLE);
                            mLinearTopNotLoginInfo.setVisibility(View.GONE);
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    private void onPageViewClick(View v) {
        // Any tap that mAntiShake rejects is dropped before the id is checked, so fast repeat taps
        // do not send duplicate requests or start the same screen twice.
        if (mAntiShake.check(v)) return;

        int id = v.getId();
        if (id == R.id.iv_share) {
            FloatShowUtil.showShareFloat(mActivity, mActivity.getmFrameFloat(), mActivity.getmStringShareInfo());
        } else if (id == R.id.tv_vip_date) {
            //跳转开通会员页
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.tv_bottom_login) {
            boolean checked = mViewCheckBoxXieyi.isChecked();
            if (!checked) {
                ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
            } else {
                //微信是否安装
                boolean existWx = ApkFile.isAPKinstall(mActivity, "com.tencent.mm");
                if (existWx) {
                    // The callback is registered on the host before the auth request is sent,
                    // because the login result comes back later through IndexActivity. It stores
                    // the login flag and redraws with clearAgreement true. If no IndexActivity is
                    // found, the request is still sent, but no callback is registered here.
                    Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity != null) {
                        ((IndexActivity) indexActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                            @Override
                            public void onBindOrLoginResult(UserAccountBean infoBean) {
                                SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                                checkUserInfo(true);
                            }
                        });
                    }
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, WXEntryActivity.WX_APP_ID, false);
                    msgApi.registerApp(WXEntryActivity.WX_APP_ID);
                    if (!msgApi.isWXAppInstalled()) {
                        ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                    } else {
                        // The state value is sent with the auth request so it can be matched when
                        // the reply comes back.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_login";
                        msgApi.sendReq(req);
                    }
                } else {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                }
            }
        } else if (id == R.id.ll_top_click_area) {
            // A logged-in user opens ZhuXiaoActivity through the host's startActivityForResult
            // with request code 0, so the result goes to the activity rather than to this
            // fragment. A logged-out user is routed through the login button's click path, which
            // applies the same agreement and WeChat checks.
            boolean wxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
            if (wxLogin) {
                //打开账户管理页
                Intent intent = new Intent(mActivity, ZhuXiaoActivity.class);
                mActivity.startActivityForResult(intent, 0);
            } else {
                //未登录,调起微信登录
                mTextBottomLogin.performClick();
            }
        } else if (id == R.id.tv_bottom_logout) {
            // The stored flags are reset before checkUserInfo(true) runs, so the redraw takes the
            // logged-out branch and unticks the agreement box.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip(false);
                    checkUserInfo(true);
                }
            });
        } else if (id == R.id.tv_yonghuxieyi || id == R.id.fl_yhxy) {
            // Both agreement entries open a bundled asset page through ClickUtil, which receives
            // the method name and a JSON config holding the URL. Only JSONObject.put can throw
            // here, and that error is just printed.
            try {
                ClickBean clickBean = new ClickBean();

                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yinsizhengce || id == R.id.fl_yszc) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_fkyj) {
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.fl_gywm) {
            Intent intent = new Intent(mActivity, AboutUsActivity.class);
            // This uses the fragment's own startActivity, unlike the account screen, which is
            // started through the host.
            startActivity(intent);
        } else if (id == R.id.fl_lxkf) {
            //微信是否安装
            boolean existWx = ApkFile.isAPKinstall(mActivity, "com.tencent.mm");
            // The customer-service entry needs WeChat installed; without it the user only gets a
            // toast.
            if (existWx) {
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(mActivity, clickBean);
            } else {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.fl_ctb) {
            // The icon is read as the member flag below, so the tap is ignored until initView has
            // bound it.
            if (mImageCtbVipIcon == null)
                return;

            final Runnable intoCtbRunnable = new Runnable() {
                @Override
                public void run() {
                    //打开CtbActivity
                    Intent intent = new Intent(mActivity, CtbActivity.class);
                    startActivity(intent);
                }
            };

            int visibility = mImageCtbVipIcon.getVisibility();
            // A visible icon means non-member. The Ctb screen is stored as the host's
            // after-purchase action and the VIP purchase flow is opened, so the screen opens only
            // after a purchase completes. For example, after logout checkUserInfo makes the icon
            // VISIBLE, so the next tap here goes to the purchase flow.
            if (visibility == View.VISIBLE) {//非会员
                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        intoCtbRunnable.run();
                    }
                });

                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity, clickBean);
            } else {//会员
                intoCtbRunnable.run();
            }
        }
    }

    /**
     * Public entry point for the host after the account screen reports success. It replays a tap
     * on the logout button so the same request and state reset run, and it does nothing while the
     * view is not yet bound.
     */
    public void onZhuXiaoSuccess() {
        if (mTextBottomLogout == null)
            return;
        mTextBottomLogout.performClick();
    }

    //注销
    private void logout(final IOnSuccess onSuccess) {
        // A second call while a request is pending returns at once and does not run its callback.
        if (mBooleanIsLogout) return;

        mBooleanIsLogout = true;
        String url = "https://app.example//webservice/account/LoginOut.ashx";
        HttpUtil.getInstance().postFormRequest(mActivity, url, null,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or unreadable status defaults to -1 and is treated as an
                        // error, so onSuccess runs only on an explicit 0.
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            if (onSuccess != null)
                                onSuccess.onSuccess();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                        mBooleanIsLogout = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A network failure leaves the stored login flags unchanged and only
                        // clears the in-flight guard, so the user can try again.
                        ToastUtils.showShortToast("请检查当前网络!");
                        mBooleanIsLogout = false;
                    }
                });
    }

}
