/*
 * Robolectric tests of the 个人 tab. Login needs the agreement box and an installed WeChat; WeChat's
 * answer is fed straight to WXEntryActivity, after which the page shows the user when revisited.
 * Logout and account deletion bring back the signed-out page, and deletion also clears local data
 * and the server account. The share, agreement, feedback, customer service and about entries are
 * tapped last. A repeated tap on one view goes through tap, which first moves the clock past the
 * anti-shake interval.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lz.localgamelscs.activity.AboutUsActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.WebViewActivity;
import com.lz.localgamelscs.activity.ZhuXiaoActivity;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.db.DbService;
import com.lz.localgamelscs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人: WeChat login, logout, account deletion, and the page's other entries. */
public class PersonalTest extends AppTestBase {

    /**
     * Launches the app and switches to the 个人 tab, settling so the tab has drawn.
     */
    private IndexActivity openPersonal() {
        IndexActivity activity = launch().get();
        activity.findViewById(R.id.rl_menu_geren).performClick();
        settle();
        return activity;
    }

    /** Taps a view again after the anti-shake interval. */
    private static void tap(Activity activity, int id) {
        // Moving the clock 1000 ms before the click keeps it from falling in the interval of a
        // previous click on the same view; a first click on a view can use performClick directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** WeChat's answer to the login request, as the SDK hands it to WXEntryActivity. */
    private static void wxAnswers() {
        // The activity is only created, and onResp is called directly instead of the SDK
        // delivering it through an intent.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is what the app sends on to its server to log in.
        resp.code = "code-1";
        wx.onResp(resp);
    }

    /** Logs in by WeChat's answer alone; the page shows it when next visited. */
    private static void login(IndexActivity activity) {
        wxAnswers();
        waitFor(() -> SharedPreferencesUtil.getInstance(activity).getIsWxLogin());
        // Leaving the tab and coming back makes the page redraw with the new login; tap is needed
        // because the 个人 tab was already clicked in openPersonal.
        activity.findViewById(R.id.rl_menu_index).performClick();
        tap(activity, R.id.rl_menu_geren);
        waitFor(() -> text(activity, R.id.tv_top_nick_name).length() > 0);
    }

    @Test
    public void loginNeedsAgreementAndWechatThenWechatAnswerLogsIn() {
        IndexActivity activity = openPersonal();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_top_not_login_info).getVisibility());
        // Without the agreement box checked the tap only shows a toast.
        activity.findViewById(R.id.tv_bottom_login).performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_xieyi).performClick();
        // The same button was just clicked, so tap lets the anti-shake interval pass.
        tap(activity, R.id.tv_bottom_login);
        // No WeChat package is installed yet, so the login stops at this toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // With WeChat present, the login registers the page for WeChat's answer.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        tap(activity, R.id.tv_bottom_login);
        wxAnswers();
        // Nickname and VIP icon are drawn after an async answer, so both are polled.
        waitFor(() -> text(activity, R.id.tv_top_nick_name).startsWith("微信用户")
                && activity.findViewById(R.id.iv_top_user_vip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_top_has_login_info).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bottom_logout).getVisibility());
        assertEquals("立即开通畅享权益", text(activity, R.id.tv_vip_date));
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(activity);
        assertTrue(prefs.getIsWxLogin());
        assertFalse(prefs.getIsVip());
    }

    @Test
    public void logoutShowsTheSignedOutPage() {
        IndexActivity activity = openPersonal();
        login(activity);
        tap(activity, R.id.tv_bottom_logout);
        waitFor(() -> activity.findViewById(R.id.ll_top_not_login_info).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_not_login).getVisibility());
        // The nickname is cleared on logout.
        assertEquals("", text(activity, R.id.tv_top_nick_name));
        assertFalse(SharedPreferencesUtil.getInstance(activity).getIsWxLogin());
    }

    @Test
    public void accountDeletionClearsDataAndLogsOut() {
        IndexActivity activity = openPersonal();
        login(activity);
        DbService db = DbService.getInstance(activity);
        // A mistake row is added so that clearing local data on deletion can be seen later.
        db.insertCtb("zxlx", "1", "朝代更替", "1101", "xz");
        // The getUserInfo form is built before deletion, because the userid is cleared afterwards.
        HashMap<String, String> account = new HashMap<>();
        account.put("action", "getUserInfo");
        account.put("userid", SharedPreferencesUtil.getInstance(activity).getUserid());
        account.put("token", SharedPreferencesUtil.getInstance(activity).getToken());

        // The top area of a logged-in page opens the deletion page for a result.
        tap(activity, R.id.ll_top_click_area);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZhuXiaoActivity.class.getName(), open.intent.getComponent().getClassName());
        ZhuXiaoActivity zhuxiao = Robolectric.buildActivity(ZhuXiaoActivity.class, open.intent).setup().get();
        zhuxiao.findViewById(R.id.tv_start_zhuxiao).performClick();
        // Confirms the deletion; the success dialog appears only after the request returns, so its
        // text is polled.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("感谢使用，您的账号已注销成功！"));
        // Dismissing the success dialog finishes the page with RESULT_OK.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(zhuxiao.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zhuxiao).getResultCode());
        waitFor(() -> db.queryAllCtbCnt() == 0);
        assertEquals("", SharedPreferencesUtil.getInstance(activity).getUserid());
        // The server no longer knows the account.
        String[] answer = new String[1];
        // The old pair is posted to the account service directly; a status 2 answer means the
        // account is no longer accepted.
        HttpUtil.getInstance().postFormRequest(activity, "https://app.example//webservice/account/UserInfo.ashx", account, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failure is recorded as the exception text so the wait ends and the assertion
                // message shows it.
                answer[0] = "" + e;
            }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"status\":2"));

        // The deletion page's result is handed to the main page as the system would, and the page
        // turns to the signed-out state.
        shadowOf(activity).receiveResult(open.intent, shadowOf(zhuxiao).getResultCode(), shadowOf(zhuxiao).getResultIntent());
        waitFor(() -> activity.findViewById(R.id.ll_top_not_login_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_bottom_logout).getVisibility());
    }

    @Test
    public void shareAgreementsFeedbackServiceAndAbout() {
        IndexActivity activity = openPersonal();
        activity.findViewById(R.id.iv_share).performClick();
        // The share panel lives in the activity's float frame; its copy button puts the share text
        // on the clipboard.
        activity.getmFrameFloat().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我正在用这款应用学历史：那年今日、历史人物、知行训练，一起来吧！",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.getmFrameFloat().findViewById(R.id.iv_close).performClick();

        // Both agreement entries open WebViewActivity with an asset page passed in the url extra.
        activity.findViewById(R.id.fl_yhxy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("file:///android_asset/yonghuxieyi.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.findViewById(R.id.fl_yszc).performClick();
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // A mail activity with a mailto SENDTO filter is registered so the feedback intent can be
        // resolved to an activity.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter sendto = new IntentFilter(Intent.ACTION_SENDTO);
        sendto.addDataScheme("mailto");
        sendto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, sendto);
        activity.findViewById(R.id.fl_fkyj).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        activity.findViewById(R.id.fl_lxkf).performClick();
        // Customer service also goes through WeChat, which is not installed in this test.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fl_gywm).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The about page shows the app's version with the 版本 prefix.
        assertEquals("版本 1.0.0", text(aboutUs, R.id.tv_version));
    }
}
