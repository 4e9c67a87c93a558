/*
 * Tests the courses through their three lock states, from the course list and from the home page's
 * course cards. tap() idles the main looper for a second, clicks and settles. started() takes the
 * next intent from the started queue, so each call checks one launch in order. buyVipUnpaid()
 * reads the purchase screen from the for-result queue, builds that screen from its intent, and
 * hands its result back to the caller. The free course opens its study cards at once. The
 * ad-locked course shows the float, and after the ad opens its exercise and stores "zxxl_2" as
 * unlocked, while the VIP course stays locked.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.StudyCardActivity;
import com.lz.localgamelscs.activity.ZxxlListActivity;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: free ones open, ad-locked ones open after the ad, VIP-only ones go to the (unpaid) purchase. */
public class CoursesTest extends AppTestBase {

    /**
     * Idling a second before the click lets delayed main-thread work run, such as click listeners
     * being set after data arrives; unlike the cards version, this one settles only once after the
     * click.
     */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.performClick();
        settle();
    }

    /** Asserts the screen started last and returns its intent. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Buys VIP on the float shown: the billing stand-in answers unpaid, nothing opens. */
    static void buyVipUnpaid(Activity a, View float_) {
        tap(float_.findViewById(R.id.tv_czvip));
        // The purchase is started for a result, so it is read from the for-result queue, and its
        // request intent is what the purchase screen below is built from.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), forResult.intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, forResult.intent).setup().get();
        // The code and intent that the built purchase screen set as its result are delivered back
        // to the calling activity, as the system would deliver them after the purchase closed.
        shadowOf(a).receiveResult(forResult.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle();
        // A for-result start also sits in the plain started queue; taking it out here lets the
        // next assertion show that the unpaid answer opened no further screen.
        started(a, PayActivity.class);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void courseListOpensFreeAfterAdAndNotVipUnpaid() {
        IndexActivity home = launch().get();
        tap(home.findViewById(R.id.tv_more_zxxl));
        ZxxlListActivity list = Robolectric.buildActivity(ZxxlListActivity.class, started(home, ZxxlListActivity.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Rows arrive asynchronously, so the wait needs both three adapter items and three
        // laid-out child views before rows can be read by index.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        // The test relies on the list order: free first, then ad-locked, then VIP-only.
        View free = rv.getChildAt(0), ad = rv.getChildAt(1), vip = rv.getChildAt(2);
        assertEquals("朝代更替", texts(free).get(0));
        assertEquals(View.GONE, free.findViewById(R.id.view_zxxl_zhezhao).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.view_zxxl_zhezhao).getVisibility());

        tap(free.findViewById(R.id.tv_zxxl_study));
        assertEquals("1", started(list, StudyCardActivity.class).getStringExtra("cid"));

        View float_ = list.findViewById(R.id.fl_float);
        tap(ad.findViewById(R.id.tv_zxxl_exe));
        // Tapping the ad-locked row's exercise starts nothing and shows the float instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        // After the ad, the action that was asked for goes ahead: the exercise opens with cid "2"
        // and mtype "zxlx", the float hides, the row's view_zxxl_zhezhao goes and the unlock is
        // stored.
        tap(float_.findViewById(R.id.fl_unlock_ad));
        Intent exe = started(list, DtActivity.class);
        assertEquals("2", exe.getStringExtra("cid"));
        assertEquals("zxlx", exe.getStringExtra("mtype"));
        assertEquals(View.GONE, float_.getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.view_zxxl_zhezhao).getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(list).getUnLock("zxxl_2"));
        tap(ad.findViewById(R.id.tv_zxxl_study)); // unlocked now: opens without the float
        assertEquals("2", started(list, StudyCardActivity.class).getStringExtra("cid"));

        tap(vip.findViewById(R.id.tv_zxxl_study));
        buyVipUnpaid(list, float_);
        // An unpaid purchase leaves "zxxl_3" not unlocked and its row's view_zxxl_zhezhao still
        // showing.
        assertFalse(SharedPreferencesUtil.getInstance(list).getUnLock("zxxl_3"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.view_zxxl_zhezhao).getVisibility());
    }

    @Test
    public void homeCourseCardsUnlockAfterAdAndNotVipUnpaid() {
        IndexActivity home = launch().get();
        View float_ = home.getmFrameFloat();
        // The home course cards get their listeners only once home data has loaded, so tapping
        // earlier would do nothing.
        waitFor(() -> home.findViewById(R.id.tv_zxxl_study2).hasOnClickListeners());
        tap(home.findViewById(R.id.tv_zxxl_study2));
        assertNull(shadowOf(home).getNextStartedActivity());
        tap(float_.findViewById(R.id.fl_unlock_ad));
        assertEquals("2", started(home, StudyCardActivity.class).getStringExtra("cid"));
        assertEquals(View.GONE, home.findViewById(R.id.view_zxxl_zhezhao2).getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(home).getUnLock("zxxl_2"));

        tap(home.findViewById(R.id.tv_zxxl_exe3));
        buyVipUnpaid(home, float_);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_zxxl_zhezhao3).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(home).getUnLock("zxxl_3"));
    }
}
