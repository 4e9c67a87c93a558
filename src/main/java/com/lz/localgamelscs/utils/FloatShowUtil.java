/*
 * Builds modal panels inside a ViewGroup supplied by the caller: a login prompt, a share-and-copy
 * panel, a payment confirmation, unlock, energy and VIP prompts, and two grid pickers for card
 * numbers. Each show method returns without doing anything when context or parent is null or when
 * parent already has a child, so the parent works as a single slot that holds at most one panel.
 * Otherwise it makes the parent visible, inflates a layout into it and wires click listeners. The
 * close paths hide the parent and remove all its views, which empties the slot for the next call.
 * Choices go back to the caller through IOnBtnClick with an integer that tells which button was
 * pressed; the login and level-unlock panels also call the WeChat SDK, the ad player and TiLiUtil.
 */
package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.adapter.SelectLsrwCardAdapter;
import com.lz.localgamelscs.adapter.SelectTmCardxhAdapter;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.LsrwListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnWxLoginOrBind;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.view.CheckBoxView;
import com.lz.localgamelscs.wxapi.WXEntryActivity;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {


    /**
     * Shows the WeChat login panel. Login goes ahead only when the agreement checkbox is ticked
     * and the WeChat client is installed; onWxLoginOrBind is handed to IndexActivity so the caller
     * can get the auth result, which arrives later and outside this method.
     */
    public static void showWxLoginFloat(final Context context, final ViewGroup parent, final IOnWxLoginOrBind onWxLoginOrBind){
        // Because of the child-count check, a second call made while any panel is open is ignored
        // instead of stacking a second panel.
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_wx_login,null);
        parent.addView(view);
        final CheckBoxView cbXieyi = view.findViewById(R.id.cb_xieyi);
        // The checkbox starts unchecked every time the panel opens, so the user has to tick it
        // again on each showing.
        cbXieyi.setChecked(false);
        TextView tvYinsiText = view.findViewById(R.id.tv_yinsi);
        // Opens the privacy policy, a page bundled in the app assets, by passing ClickUtil a
        // ClickBean whose method is WebViewWithoutParams and whose config is JSON holding the url.
        tvYinsiText.setOnClickListener(new CustClickListener() {
                        
            @Override
            public void onViewClick(View v) {
                try {                    
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvXieyiText = view.findViewById(R.id.tv_xieyi);
        // Opens the user agreement page in the same way as the privacy link above, with a
        // different asset url.
        tvXieyiText.setOnClickListener(new CustClickListener() {
                        
            @Override
            public void onViewClick(View v) {
                try {                    
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context,clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLogin = view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new CustClickListener() {
            
            @Override
            public void onViewClick(View v) {
                if (!cbXieyi.isChecked()) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // The first install check looks up the package by name; a second check through the
                // SDK follows after the API object is created.
                if (!ApkFile.isAPKinstall(context, "com.tencent.mm")) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // The listener is stored on IndexActivity only if AppManager finds that activity.
                // When none is found the auth request is still sent, but nothing hands the
                // listener over.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if(activity!=null){
                    ((IndexActivity)activity).setiOnWxLoginOrBind(onWxLoginOrBind);
                }
                // The API object is created and registered with the app id before isWXAppInstalled
                // and sendReq are called on it.
                IWXAPI api = WXAPIFactory.createWXAPI(context, WXEntryActivity.WX_APP_ID, false);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                // Builds an auth request with the snsapi_userinfo scope and a fixed state string;
                // the SDK returns the state with the response.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
                
            }
        });
        // ivClose is final so the backdrop listener below can delegate to it.
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        // A tap on the root layout does the same as the close button.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                ivClose.performClick();
            }
        });
        LinearLayout llFloat = view.findViewById(R.id.ll_float);
        // The entry animation runs only on the inner ll_float panel and not on the backdrop.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);
        llFloat.startAnimation(animation);

    }

    /**
     * Shows the share panel. The copy button puts the URL-decoded shareInfo on the clipboard and
     * shows a success hint for 2.5 seconds. An empty shareInfo returns before anything is
     * inflated.
     */
    public static void showShareFloat(final Context context, final ViewGroup parent, final String shareInfo){
        if (context == null || parent == null || parent.getChildCount() > 0 || TextUtils.isEmpty(shareInfo)){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_share_float,null);
        parent.addView(view);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                ivClose.performClick();
            }
        });
        final LinearLayout llSuccessDes = view.findViewById(R.id.ll_success_des);
        LinearLayout ll_copy = view.findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(new CustClickListener() {

            // One Handler per listener, bound to the main looper. It is shared by every tap on
            // this panel, so the delayed hide runs on the UI thread and can be cancelled by a
            // later tap.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {
                try {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        // URLDecoder.decode(String) uses the platform default charset. Malformed
                        // percent-encoding throws IllegalArgumentException, which the catch below
                        // swallows, so the hint is not shown.
                        ClipData clip = ClipData.newPlainText(null,URLDecoder.decode(shareInfo));
                        cmb.setPrimaryClip(clip);
                        if (cmb.hasPrimaryClip()){
                            cmb.getPrimaryClip().getItemAt(0).getText();
                        }
                    }

                    // Clearing pending callbacks restarts the hide timer on every tap. For
                    // example, with taps at 0 ms and 2000 ms the hint hides at 4500 ms instead of
                    // being cut off at 2500 ms.
                    if (handler!=null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // The grid_in animation is shortened to 50 ms so the hint appears almost at
                    // once.
                    animation.setDuration(50);
                    llSuccessDes.startAnimation(animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null) {
                                // INVISIBLE keeps the hint's layout space, so the panel does not
                                // change size when the hint goes away.
                                llSuccessDes.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a payment confirmation with the amount and a tip. Both strings must be non-empty; if
     * either is empty nothing is shown.
     */
    public static void showConfirmPayFloat(final Context context, final ViewGroup parent, String money, String payTip, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0  || TextUtils.isEmpty(money)  || TextUtils.isEmpty(payTip)){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_confirm_pay_float,null);
        parent.addView(view);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                ivClose.performClick();
            }
        });
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(money);
        TextView tvDes = view.findViewById(R.id.tv_des);
        tvDes.setText(payTip);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The panel is closed before the callback runs, so the callback finds the parent
                // empty and may open another panel in it.
                ivClose.performClick();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick();
                }
            }
        });
    }

    /**
     * Unlock prompt. The ad button reports 0 and the VIP button reports 1. Neither button closes
     * the panel, so the caller must clear the parent when it needs to.
     */
    public static void showUnLockFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_unlock,null);
        parent.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Here the backdrop clears the parent directly instead of delegating to the close
                // button; the result is the same.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flUnlockAd = view.findViewById(R.id.fl_unlock_ad);
        flUnlockAd.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(0);
                }
            }
        });
        LinearLayout llCzvip = view.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(1);
                }
            }
        });
    }

    /**
     * Prompt shown when energy has run out. The close button closes the panel and then reports 0,
     * the more-chance button reports 1 and the VIP button reports 2. No listener is set on a root
     * layout here, so only the close button dismisses the panel.
     */
    public static void showNoTiliFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_no_tili,null);
        parent.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(0);
                }
            }
        });
        FrameLayout flMoreChance = view.findViewById(R.id.fl_more_chance);
        flMoreChance.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(1);
                }
            }
        });
        LinearLayout llCzvip = view.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(2);
                }
            }
        });
        
    }

    /**
     * VIP prompt. Its single action closes the panel and reports 0; the close button and the
     * backdrop only close it.
     */
    public static void showCzvipFloat(Context context, final ViewGroup parent, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_czvip,null);
        parent.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
                        
        TextView tvCzvip = view.findViewById(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // The panel is closed before the callback, so the callback can put a new panel
                // into the same parent.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(0);
                }
            }
        });
    }

    /**
     * Level-unlock prompt. When TiLiUtil.checkFloatType gives VIP for the scene, it shows the VIP
     * panel instead, whose button reports 0. Otherwise close reports -1, a completed reward ad
     * reports 1 and the VIP button reports 2.
     */
    public static void showUnLockLevelFloat(final Activity context, final ViewGroup parent, final String tlScene, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        TiLiUtil.TiliFloatType tiliFloatType = TiLiUtil.checkFloatType(context, tlScene);
        if (tiliFloatType == TiLiUtil.TiliFloatType.VIP){
            // showCzvipFloat makes its own null and child-count checks, which pass here because
            // the same checks just ran.
            showCzvipFloat(context, parent, iOnBtnClick);
            return;
        }

        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_no_level,null);
        parent.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(-1);
                }
            }
        });
        FrameLayout flMoreChance = view.findViewById(R.id.fl_more_chance);
        flMoreChance.setOnClickListener(new CustClickListener() {

            // Per-listener flag that ignores taps while an ad is in progress. It is reset on
            // success and on failure; playShow leaves it set, so taps stay blocked while the ad is
            // showing.
            boolean isShowAd;

            @Override
            public void onViewClick(View v) {
                if (isShowAd){
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(context).playJlAd(context, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // On a completed ad the view is counted for this scene, the panel closes,
                        // 1 is reported, and then ad stats are uploaded. For example, scene "x"
                        // gives the action name "unlock_level_x".
                        TiLiUtil.addAdTimes(context, tlScene);
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                        if (iOnBtnClick!=null){
                            iOnBtnClick.onClick(1);
                        }
                        isShowAd = false;
                        if (adSuccessBean!=null){
                            String codeId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(context,"unlock_level_"+tlScene,adType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        isShowAd = false;
                        if (adErrorBean!=null){
                            final int currentErrorCode = adErrorBean.getErrorCode();
                            // A failure with error code -1 passes without a toast; any other code
                            // shows a load-failure toast.
                            if (currentErrorCode != -1){
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                       
                    }
                });
            }
        });
        LinearLayout llCzvip = view.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(2);
                }
            }
        });
    }

    /**
     * Hint prompt. The label shows the default count TiLiUtil gives for the scene; the ad button
     * reports 0 and the VIP button reports 1. Neither action closes the panel.
     */
    public static void showTiShiFloat(Context context, final ViewGroup parent, String tiliScene,final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View view = View.inflate(context, R.layout.view_float_tishi,null);
        parent.addView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        FrameLayout flRoot = view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        TextView tvCnt = view.findViewById(R.id.tv_cnt);
        // For example, if getDefaultTiliCnt returns 3, the label reads 看视频获取3次.
        tvCnt.setText("看视频获取" + TiLiUtil.getDefaultTiliCnt(tiliScene) + "次");
        FrameLayout flTishiAd = view.findViewById(R.id.fl_tishi_ad);
        flTishiAd.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(0);
                }
            }
        });
        LinearLayout llCzvip = view.findViewById(R.id.ll_czvip);
        llCzvip.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(1);
                }
            }
        });
        
    }

    /**
     * Picker for numbered character cards, laid out in five columns. The grid is filled only after
     * the server returns a list whose length equals totalCnt; a tap on an allowed number selects
     * it and reports it.
     */
    public static void showSelectLsrwCardFloat(Context context, final ViewGroup parent,final int viplevel, int currentCardxh,
        int totalCnt, String gameId, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0 || TextUtils.isEmpty(gameId)){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        final View view = View.inflate(context, R.layout.view_select_lsrw_float,null);
        parent.addView(view);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        // The outside area delegates to the close button, so both paths run the same cleanup.
        view.findViewById(R.id.view_close_float).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        final TextView tvTitle = view.findViewById(R.id.tv_title);

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(context,5);
        recyclerView.setLayoutManager(mGridLayoutManager);
        final List<Integer> mListData = new ArrayList<>();
        // Numbers are 1-based: a totalCnt of 3 gives [1, 2, 3], and a totalCnt of 0 or less gives
        // an empty list.
        for (int i = 1; i < totalCnt+1; i++) {
            mListData.add(i);
        }
        final SelectLsrwCardAdapter mAdapter = new SelectLsrwCardAdapter(context,R.layout.item_select_lsrw_card,mListData,viplevel,currentCardxh);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Numbers above viplevel are locked and taps on them are ignored; with viplevel 5,
                // a tap on card 6 does nothing. An allowed tap marks the number as current,
                // redraws the grid and reports the card number, not the list position.
                if (mListData.get(position) > viplevel){
                    return;
                }
                mAdapter.setmIntCurrentxh(mListData.get(position));
                mAdapter.notifyDataSetChanged();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(mListData.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // A form POST asks for the name list with the action name and the game id as cid.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "queryLsrwNameList");
        paramsMap.put("cid", gameId);
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//miniapp/lscs/lscs.ashx", paramsMap,"", new HttpUtil.DataCallBack() {
                        
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // A status of 0 means success; any other status is handed to RequestFailStausUtil
                // together with the raw response.
                LsrwListBean lsrwListBean = new Gson().fromJson(result, LsrwListBean.class);
                if (lsrwListBean.getStatus() == 0){
                    String cname = lsrwListBean.getCname();
                    // The default title is the coloured HTML heading; when the response has a
                    // cname, its URL-decoded value comes first in a second colour.
                    String titleStr = "<font color=#4a786b>历史</font>人物";
                    if (!TextUtils.isEmpty(cname)){
                        titleStr = "<font color=#d37223>" + URLDecoder.decode(cname) + "</font>" ;
                        titleStr += "<font color=#4a786b>历史</font>人物";
                    }
                    tvTitle.setText(Html.fromHtml(titleStr));
                    final List<LsrwListBean.ItemsBean> listData = lsrwListBean.getItems();
                    // When the items are missing or their count differs from totalCnt, the title
                    // is still set but no adapter is attached, so the grid stays empty.
                    if (listData == null || listData.size() != totalCnt){
                        return;
                    }
                    mAdapter.setmListLsrw(listData);
                    recyclerView.setAdapter(mAdapter);
                    OverScrollDecoratorHelper.setUpOverScroll(recyclerView,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

                    // Scrolls so the current card sits two rows below the top of the five-column
                    // grid. For example, card 23 gives pos 12, so row 2 is at the top and card 23
                    // (index 22) is in row 4. For cards 1 to 10, pos is negative and the grid
                    // stays at the top.
                    int pos = currentCardxh - 1 - 10;
                    if (pos >= 0 && pos < mListData.size()) {
                        mGridLayoutManager.scrollToPositionWithOffset(pos, 0);
                    }

                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(context,result);
                }
                
            }
        });
        
        
        
        
    }

    /**
     * Picker for question card numbers. It works like the character-card picker but needs no
     * server data, so the adapter is attached at once.
     */
    public static void showSelectTmCardFloat(Context context, final ViewGroup parent, final int viplevel, int currentCardxh,
        int totalCnt, final IOnBtnClick iOnBtnClick){
        if (context == null || parent == null || parent.getChildCount() > 0){
            return;
        }
        parent.setVisibility(View.VISIBLE);
        final View view = View.inflate(context, R.layout.view_select_tm_float,null);
        parent.addView(view);
        final ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });
        view.findViewById(R.id.view_close_float).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        final GridLayoutManager mGridLayoutManager = new GridLayoutManager(context,5);
        recyclerView.setLayoutManager(mGridLayoutManager);
        final List<Integer> mListData = new ArrayList<>();
        for (int i = 1; i < totalCnt+1; i++) {
            mListData.add(i);
        }
        final SelectTmCardxhAdapter mAdapter = new SelectTmCardxhAdapter(context,R.layout.item_select_tm_cardxh,mListData,viplevel,currentCardxh);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // As in the other picker, numbers above viplevel are ignored and an allowed tap
                // reports the 1-based card number.
                if (mListData.get(position) > viplevel){
                    return;
                }
                mAdapter.setmIntCurrentxh(mListData.get(position));
                mAdapter.notifyDataSetChanged();
                if (iOnBtnClick!=null){
                    iOnBtnClick.onClick(mListData.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Same scroll rule as the other picker; for example, card 8 gives -3, so no scroll
        // happens.
        int pos = currentCardxh - 1 - 10;
        if (pos >= 0 && pos < mListData.size()) {
            mGridLayoutManager.scrollToPositionWithOffset(pos, 0);
        }
        
    }
    
}
