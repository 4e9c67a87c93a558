/*
 * Tests the floats that FloatShowUtil shows by calling it directly on the main page's float
 * container. Each test builds a fresh IndexActivity before it and pauses, stops and destroys it
 * afterwards. recorder stores each IOnBtnClick report as the list of its arguments in reports, so
 * a test compares the whole sequence of reports at the end. assertClosed needs the container both
 * hidden and emptied, since closing a float removes its view.
 */
package com.lz.localgamelscs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.WebViewActivity;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnWxLoginOrBind;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.FloatShowUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the floats that no screen opens yet, on the main page's float container. */
public class FloatsTest extends AppTestBase {
    private ActivityController<IndexActivity> controller;
    private IndexActivity activity;
    private FrameLayout container;
    private final List<List<Object>> reports = new ArrayList<>();
    /**
     * Arrays.asList over the varargs gives an empty list when a click reports no arguments, which
     * is why the confirm test expects a single empty list.
     */
    private final IOnBtnClick recorder = objects -> reports.add(Arrays.asList(objects));

    @Before
    public void openMainPage() {
        // the privacy dialog stays unanswered: nothing is loaded, the container is there
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        activity = controller.get();
        container = activity.getmFrameFloat();
    }

    @After
    public void closeMainPage() {
        controller.pause().stop().destroy();
    }

    /**
     * Closed means hidden and with no children; a float that was only hidden would fail the child
     * count.
     */
    private void assertClosed() {
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void wxLoginFloatNeedsTheBoxAndWeChatRegistersTheCallbackAndCloses() {
        IOnWxLoginOrBind callback = bean -> { };
        FloatShowUtil.showWxLoginFloat(activity, container, callback);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Before the agreement box is ticked, the login tap only shows a toast.
        container.findViewById(R.id.tv_login).performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        // With the box ticked but no client package installed, the login tap shows a second toast.
        container.findViewById(R.id.cb_xieyi).performClick();
        container.findViewById(R.id.tv_login).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Installing a PackageInfo with this package name makes the shadow package manager report
        // the client as present, so the login tap goes on to register the callback.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        container.findViewById(R.id.tv_login).performClick();
        // the answer of WeChat finds the callback where WXEntryActivity looks for it
        IndexActivity index = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
        // assertSame proves the very callback passed to the float is stored on the IndexActivity
        // that AppManager finds.
        assertSame(callback, index.getiOnWxLoginOrBind());

        container.findViewById(R.id.tv_xieyi).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("yonghuxieyi.html"));
        container.findViewById(R.id.iv_close).performClick();
        assertClosed();
        // The float is shown again to check that a tap on its fl_root backdrop closes it as well.
        FloatShowUtil.showWxLoginFloat(activity, container, callback);
        container.findViewById(R.id.fl_root).performClick();
        assertClosed();
    }

    @Test
    public void confirmPayFloatShowsTheSumAndConfirmClosesThenReports() {
        // With an empty sum the float is not shown at all, so the container stays closed.
        FloatShowUtil.showConfirmPayFloat(activity, container, "", "开通会员", recorder);
        assertClosed();
        FloatShowUtil.showConfirmPayFloat(activity, container, "18元", "开通会员，畅享全部内容", recorder);
        assertEquals("18元", ((TextView) container.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("开通会员，畅享全部内容", ((TextView) container.findViewById(R.id.tv_des)).getText().toString());
        container.findViewById(R.id.iv_close).performClick();
        assertClosed();
        // Closing with iv_close reports nothing to the callback.
        assertTrue(reports.isEmpty());
        FloatShowUtil.showConfirmPayFloat(activity, container, "18元", "开通会员", recorder);
        // Confirm closes the float and reports once, with no arguments.
        container.findViewById(R.id.tv_confirm).performClick();
        assertClosed();
        assertEquals(Collections.singletonList(Collections.emptyList()), reports);
    }

    @Test
    public void noTiliFloatReportsMoreChanceAndVipOpenAndCloseAsZero() {
        FloatShowUtil.showNoTiliFloat(activity, container, recorder);
        View shown = container.getChildAt(0);
        // A second float is refused while the container holds one, so the clicks below reach only
        // the first recorder.
        FloatShowUtil.showNoTiliFloat(activity, container, objects -> reports.add(Collections.singletonList("second")));
        assertEquals("an occupied container keeps its float", 1, container.getChildCount());
        container.findViewById(R.id.fl_more_chance).performClick();
        container.findViewById(R.id.ll_czvip).performClick();
        // Reports 1 and 2 leave the float up; only the close, which reports 0, removes it, giving
        // reports [[1], [2], [0]].
        assertSame(shown, container.getChildAt(0));
        container.findViewById(R.id.iv_close).performClick();
        assertClosed();
        assertEquals(Arrays.asList(Collections.singletonList(1), Collections.singletonList(2), Collections.singletonList(0)), reports);
    }
}
