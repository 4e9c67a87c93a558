/*
 * Robolectric tests of how the main page starts and comes back. The first launch agrees to
 * privacy, stores the ad settings and a registered user, and builds four tabs. Refusing privacy
 * three times ends the start, and a later launch reuses the stored user. Coming back from the
 * background after the cooldown starts SplashActivity, and a new version is announced once. An
 * activation panel plays an ad when closed, and status 2 answers open the login overlay. The
 * splash tests must call startProcessLifecycle before launch, and each test destroys every
 * controller it builds.
 */
package com.lz.localgamelscs;

import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.SplashActivity;
import com.lz.localgamelscs.fragment.FragmentGeRen;
import com.lz.localgamelscs.fragment.FragmentIndex;
import com.lz.localgamelscs.fragment.FragmentNaNianJinRi;
import com.lz.localgamelscs.fragment.FragmentShiLiao;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 16: the start, the hot splash, the update notice, the activation panel and the login overlay. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchAgreesRegistersAndBuildsTabsAndTheSecondLogsInWithTheStoredPair() {
        // launch() acts as a full first start: the checks below hold only once the privacy dialog
        // has been agreed to and registration and config loading have finished.
        ActivityController<IndexActivity> first = launch();
        IndexActivity activity = first.get();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(activity);
        assertTrue(prefs.getHasShowysxy());
        LzAdAndOcpcSharedPreferencesUtil ads = LzAdAndOcpcSharedPreferencesUtil.getInstance(activity);
        // The ad settings are stored as JSON text and matched as raw substrings, so key order and
        // spacing in the stored string matter; the first argument prints the whole config when a
        // check fails.
        assertTrue(ads.getAdShowConfig(), ads.getAdShowConfig().contains("\"type\":\"kp\",\"plat\":\"plat_csj\",\"targetPlayCount\":3"));
        assertTrue(ads.getAdShowConfig().contains("\"type\":\"jl\",\"plat\":\"plat_gdt\",\"targetPlayCount\":5"));
        assertTrue(ads.getAdShowIds(), ads.getAdShowIds().contains("\"csj_kp_codeid\":\"csj-kp-1002\""));
        String userid = prefs.getUserid();
        assertFalse(userid.isEmpty());
        assertFalse(prefs.getToken().isEmpty());
        EasyNavigationBar bar = activity.findViewById(R.id.navigationBar);
        // Pages are expected in bottom-menu order: index, 食疗, 那年今日, 个人.
        assertEquals(4, bar.getViewPager().getAdapter().getCount());
        assertEquals(Arrays.asList(FragmentIndex.class, FragmentShiLiao.class, FragmentNaNianJinRi.class, FragmentGeRen.class),
                Arrays.asList(pageClass(bar, 0), pageClass(bar, 1), pageClass(bar, 2), pageClass(bar, 3)));
        // The first page is fully destroyed, so the second launch is a new IndexActivity that sees
        // only what the first one persisted.
        first.pause().stop().destroy();

        // The latest dialog is captured before relaunching; the identity check on the next lines
        // proves no newer dialog was created, not merely that none is showing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        ActivityController<IndexActivity> second = launch();
        assertTrue("no privacy dialog on the second launch", privacy == ShadowDialog.getLatestDialog());
        // An unchanged userid means the stored userid and token were used to log in again instead
        // of registering a new user.
        assertEquals("AutoLogin keeps the user", userid, prefs.getUserid());
        second.pause().stop().destroy();
    }

    /**
     * getItem's result is cast to FragmentPagerAdapter, so a bar built with another adapter type
     * fails here with ClassCastException; only the page's class is compared.
     */
    private static Class<?> pageClass(EasyNavigationBar bar, int position) {
        return ((FragmentPagerAdapter) bar.getViewPager().getAdapter()).getItem(position).getClass();
    }

    @Test
    public void refusingAllThreePrivacyDialogsStopsTheStart() {
        // setup() is used instead of launch() so the privacy dialog stays unanswered, and idling
        // the looper lets the posted dialog appear.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Each press answers the dialog then on screen; only after the third refusal is the
        // activity expected to be finishing.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        settle();
        IndexActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencesUtil.getInstance(activity).getHasShowysxy());
        assertEquals("no user registered", "", SharedPreferencesUtil.getInstance(activity).getUserid());
        // A null adapter shows the tabs were never built.
        assertNull("no main page", ((EasyNavigationBar) activity.findViewById(R.id.navigationBar)).getViewPager().getAdapter());
        controller.pause().stop().destroy();
    }

    /**
     * The system creates the manifest's providers when the process starts; Robolectric does not, so
     * the host does it, as in a new process (the dispatcher's once-per-process flag is cleared).
     */
    private static void startProcessLifecycle() throws Exception {
        // The lifecycle library keeps this flag as a private static field; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException and the test fails before any
        // launch.
        Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        // Setting up the initializer provider makes ProcessLifecycleOwner report the app's
        // foreground and background moves, which the splash trigger depends on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lz.localgamelscs.lifecycle-process");
    }

    /** The app goes to the background for the given seconds and comes back; returns what it started. */
    private static Intent awayFor(ActivityController<IndexActivity> controller, int seconds) {
        // Pause and stop put the app in the background; idleFor advances the looper clock and runs
        // the delayed tasks that fall in that span.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when nothing was started, and removes the intent it
        // returns, so each call sees only newer starts.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Counts the recorded ad actions whose scene equals the argument; an entry without a scene
     * never matches, because equals(null) is false.
     */
    private static long adActions(String scene) {
        return server().adActions().stream().filter(a -> scene.equals(a.get("scene"))).count();
    }

    // the app's classes read the looper's clock, so the cooldown passes without waiting
    @Test
    @Config(instrumentedPackages = "com.lz.localgamelscs.activity")
    public void backFromTheBackgroundAfterTheCooldownPlaysTheSplashWhichCloses() throws Exception {
        startProcessLifecycle();
        ActivityController<IndexActivity> controller = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 10 s away stays under the 30 s cooldown, so no activity starts; the 31 s trip below
        // exceeds it and opens the splash.
        assertNull("within kp_cd_sec (30 s)", awayFor(controller, 10));
        Intent splash = awayFor(controller, 31);
        assertNotNull("the splash opens after the cooldown", splash);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The count is taken before the splash runs, so the wait below checks for exactly one new
        // kp2 action.
        long played = adActions("kp2");
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splashController.get().isFinishing());
        // The ad report is polled with waitFor rather than asserted once.
        waitFor(() -> adActions("kp2") == played + 1);
        splashController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = "com.lz.localgamelscs.activity")
    public void afterAnExitAndRelaunchOnlyTheLiveMainPageOpensTheSplash() throws Exception {
        startProcessLifecycle();
        ActivityController<IndexActivity> first = launch();
        // Two back presses in a row are what finish the main page here.
        first.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        first.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        // The relaunch stays in the same process without re-running startProcessLifecycle, so the
        // splash can only come from the live second page.
        ActivityController<IndexActivity> second = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(SplashActivity.class.getName(), awayFor(second, 31).getComponent().getClassName());
        // The splash intent was taken by the previous line; a second one would mean the destroyed
        // first page also reacted.
        assertNull("one splash", shadowOf(second.get()).getNextStartedActivity());
        second.pause().stop().destroy();
    }

    @Test
    public void newerVersionIsAnnouncedOnceAndClosingTheActivationPanelPlaysTheAd() {
        ActivityController<IndexActivity> controller = launch();
        IndexActivity activity = controller.get();
        assertTrue(ShadowToast.showedToast("发现新版本 1.1.0"));
        // The announced version is stored under new_version.
        assertEquals("1.1.0", SharedPreferencesUtil.getInstance(activity).getString("new_version", ""));
        // Clears the toast record so the check after the tab switches sees only new toasts.
        ShadowToast.reset();
        // Visits every tab and ends on the home tab, settling after each click so any repeat
        // announcement would have shown.
        for (int id : new int[]{R.id.rl_menu_shiliao, R.id.rl_menu_nanianjinri, R.id.rl_menu_geren, R.id.rl_menu_index}) {
            activity.findViewById(id).performClick();
            settle();
        }
        assertFalse("announced once", ShadowToast.showedToast("发现新版本 1.1.0"));

        View panel = activity.findViewById(R.id.fl_jihuo);
        assertEquals("channel 1 with force_active 1", View.VISIBLE, panel.getVisibility());
        // The count is taken before closing the panel, so the wait below checks for exactly one
        // new jh ad action.
        long played = adActions("jh");
        activity.findViewById(R.id.iv_jihuo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(activity).getJiHuoStatus());
        waitFor(() -> adActions("jh") == played + 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void aStatus2AnswerOpensTheLoginOverlay() {
        // Privacy is marked as agreed and an expired pair is stored, so the start skips the
        // dialog, logs in with this pair and gets a status 2 answer.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setHasShowysxy(true);
        prefs.setUserid("999");
        prefs.setToken("expired");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = controller.get();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("login", login[0].getStringExtra("type"));
        // The started intent is handed back through newIntent, where the page reads type=login and
        // shows the overlay.
        controller.newIntent(login[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wx_login_page).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void otherStatusesToastTheMessageAndStatus2StaysQuietWhileTheOverlayShows() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = controller.get();
        // For status 1 the percent-encoded msg is expected back decoded as the toast text, and
        // nothing is started.
        RequestFailStausUtil.handlerRequestErrorStatus(activity, "{\"status\":1,\"msg\":\"%E5%8F%82%E6%95%B0%E9%94%99%E8%AF%AF\"}");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.newIntent(new Intent(activity, IndexActivity.class).putExtra("type", "login"));
        assertTrue(activity.isShowLogin());
        // Each call removes one started intent, so the queue is empty and the null check below
        // sees only what status 2 starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the tab switch that the overlay asks for
        }
        RequestFailStausUtil.handlerRequestErrorStatus(activity, "{\"status\":2,\"msg\":\"\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
