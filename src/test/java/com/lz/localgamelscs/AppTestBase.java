package com.lz.localgamelscs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.db.DbService;
import com.lz.server.LscsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the server stand-in on this machine, the app pointed at it, and
 * waiting for the app's network answers, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static LscsServer sServer;
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        synchronized (AppTestBase.class) {
            if (sServer == null) {
                sServer = LscsServer.start();
            }
        }
        System.setProperty("lscs.server", sServer.baseUrl());
        // each test is a new process: no activity of an earlier test is alive
        for (Activity left; (left = AppManager.getInstance().getTopActivity()) != null; ) {
            AppManager.getInstance().removeActivity(left);
        }
        // DbService keeps its first caller's context, which belongs to an earlier test's application
        Field instance = DbService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Each test is a process that ends: the activities it started and left alive are destroyed. */
    @After
    public void destroyStarted() {
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            if (!mStarted.get(i).get().isDestroyed()) {
                mStarted.get(i).pause().stop().destroy();
            }
        }
    }

    /** Starts an activity from the intent the app sent (null: the activity's own start). */
    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mStarted.add(controller);
        return controller;
    }

    /** The server stand-in the app talks to (for what it received, e.g. adActions()). */
    public static LscsServer server() {
        return sServer;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /** Lets the running requests finish: idles, then waits a little for late answers. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog on top. */
    public static void pressDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the launcher activity as a user does; a first launch agrees to the privacy dialog. */
    public ActivityController<IndexActivity> launch() {
        ActivityController<IndexActivity> controller = start(IndexActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            pressDialog(DialogInterface.BUTTON_POSITIVE);
        }
        final IndexActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.navigationBar) != null
                && ((ViewGroup) activity.findViewById(R.id.navigationBar)).getChildCount() > 0
                && activity.getSupportFragmentManager().getFragments().size() > 4);
        settle();
        return controller;
    }

    /** The texts of the TextViews under a view that show on the screen, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
