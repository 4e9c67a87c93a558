/*
 * Drives the 史料 tab of IndexActivity under Robolectric: the persons and events grids, how their ad
 * and VIP locks react to taps, and the list and detail activities they open. Started activities
 * are read from the shadow's queue and then built by hand with Robolectric, passing the same
 * intent, so each screen is checked on its own. Asynchronous loading is waited out with waitFor,
 * and fixed delays are covered by idling the paused main looper. payUnpaid runs the purchase
 * screen and returns its result code and intent to the caller, so the VIP path can be checked
 * without a payment.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.LsrwCardActivity;
import com.lz.localgamelscs.activity.LsrwDetailActivity;
import com.lz.localgamelscs.activity.LsrwListActivity;
import com.lz.localgamelscs.activity.LssjDetailActivity;
import com.lz.localgamelscs.activity.LssjListActivity;
import com.lz.localgamelscs.fragment.FragmentLsrw;
import com.lz.localgamelscs.fragment.FragmentLssj;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 史料: the persons and events grids, their locks, the events list and the persons list. */
public class ShiLiaoTest extends AppTestBase {

    /** Opens the 史料 tab and returns the grid of the inner page (0 persons, 1 events), loaded. */
    private static RecyclerView grid(IndexActivity activity, int page) {
        // Opening the tab shows the persons page; the events page needs a second tap on its own
        // tab after a second of looper time has passed.
        activity.findViewById(R.id.rl_menu_shiliao).performClick();
        if (page == 1) {
            idle(1000);
            activity.findViewById(R.id.fl_lssj).performClick();
        }
        // Grids live in fragments nested inside the tab's fragment, so the search goes through
        // each top-level fragment's child manager.
        Class<?> cls = page == 0 ? FragmentLsrw.class : FragmentLssj.class;
        RecyclerView[] grid = new RecyclerView[1];
        // The wait ends only when the grid exists and has laid out at least one cell, so callers
        // can read cells at once.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment inner : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(inner) && inner.getView() != null) {
                        grid[0] = inner.getView().findViewById(R.id.recyclerview);
                    }
                }
            }
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        return grid[0];
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward and runs everything that falls due, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View cell(RecyclerView grid, int position) {
        // The position must already be laid out on screen, since findViewHolderForAdapterPosition
        // returns null for unbound positions.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the purchase the activity started (request code 1) and hands its answer back. */
    private static void payUnpaid(Activity activity) {
        // The purchase must be the next for-result start, launched with request code 1.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1, pay.requestCode);
        // The purchase screen is built from the very intent it was sent, so it sees the same
        // extras; no payment is made.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        // The same start also waits in the plain started-activity queue; popping it here leaves
        // later checks of that queue to count only new starts.
        shadowOf(activity).getNextStartedActivity();
        // Whatever result PayActivity set is handed to the caller as if the purchase had returned.
        shadowOf(activity).receiveResult(pay.intent, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
    }

    @Test
    public void personsGridLoadsAndAdLockUnlocksAfterAd() {
        IndexActivity activity = launch().get();
        RecyclerView grid = grid(activity, 0);
        // Four person classes; the first cell shows its name written vertically, one character per
        // line.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(texts(cell(grid, 0)).contains("秦\n始\n皇"));
        View locked = cell(grid, 2); // 文人, locktype "1"
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());

        // Tapping a locked cell starts nothing and shows the unlock float in its place.
        locked.findViewById(R.id.fl_item).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getmFrameFloat().findViewById(R.id.fl_unlock_ad).performClick();
        // The float is emptied once the ad finishes, and only then does the card open.
        waitFor(() -> activity.getmFrameFloat().getChildCount() == 0);

        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(LsrwCardActivity.class.getName(), card.getComponent().getClassName());
        // The card is opened for class "3", the class that was just unlocked.
        assertEquals("3", card.getStringExtra("cid"));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        // The unlock is saved under "lsrw_" plus the class id, so it lasts beyond this screen.
        assertTrue(SharedPreferencesUtil.getInstance(activity).getUnLock("lsrw_3"));
    }

    @Test
    public void eventsVipLockGoesToPurchaseAndStaysLocked() {
        IndexActivity activity = launch().get();
        RecyclerView grid = grid(activity, 1);
        assertEquals(3, grid.getAdapter().getItemCount());
        View locked = cell(grid, 2); // 隋唐宋明, locktype "2"
        locked.findViewById(R.id.fl_item).performClick();
        // The VIP lock float offers a purchase button instead of an ad.
        activity.getmFrameFloat().findViewById(R.id.tv_czvip).performClick();

        payUnpaid(activity);

        // After an unpaid purchase nothing opens, the lock icon stays and no unlock is stored for
        // "lssj_3".
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertFalse(SharedPreferencesUtil.getInstance(activity).getUnLock("lssj_3"));
    }

    @Test
    public void eventsClassOpensListThatLoadsMoreAndOpensDetail() {
        IndexActivity activity = launch().get();
        RecyclerView grid = grid(activity, 1);
        cell(grid, 0).findViewById(R.id.fl_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LssjListActivity.class.getName(), open.getComponent().getClassName());
        // The first events class opens the events list for class "1".
        assertEquals("1", open.getStringExtra("cid"));

        ActivityController<LssjListActivity> list = Robolectric.buildActivity(LssjListActivity.class, open).setup();
        RecyclerView rv = list.get().findViewById(R.id.recyclerview);
        // Seven events: a page of five and the footer; scrolled to, the footer asks for the other two.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // Scrolling to position 5, the footer, is what asks for the remaining events.
        rv.scrollToPosition(5);
        // Eight items are all seven events plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        rv.scrollToPosition(6);
        // Position 6 must be laid out before its row can be read.
        waitFor(() -> rv.findViewHolderForAdapterPosition(6) != null);
        TextView title = rv.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_title);
        assertEquals("开国大典", title.getText().toString());

        rv.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ll_go_detail).performClick();
        Intent detail = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(LssjDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Built from the intent the list sent, the detail page must show that event's title and
        // year without closing itself.
        Activity page = Robolectric.buildActivity(LssjDetailActivity.class, detail).setup().get();
        assertEquals("开国大典", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1949", ((TextView) page.findViewById(R.id.tv_year)).getText().toString());
        assertFalse(page.isFinishing());
        // The list is torn down so its pending loads do not run into later tests.
        list.pause().stop().destroy();
    }

    @Test
    public void personsListPagesUpAndDownAndOpensDetail() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LsrwListActivity.class)
                .putExtra("cid", "1").putExtra("cname", "%E5%B8%9D%E7%8E%8B");
        ActivityController<LsrwListActivity> controller = Robolectric.buildActivity(LsrwListActivity.class, start).setup();
        LsrwListActivity activity = controller.get();
        TextView current = activity.findViewById(R.id.tv_current_page);
        RecyclerView rv = activity.findViewById(R.id.recyclerview);
        // The first page is ready once the page label reads 1.
        waitFor(() -> "1".equals(current.getText().toString()));
        // Two pages in all: 5 rows on the first and, after the next tap, the remaining 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_total_page)).getText().toString());
        assertEquals(5, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_last_page).performClick();
        // Paging back from page 1 only shows a toast and keeps the page.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_next_page).performClick();
        waitFor(() -> "2".equals(current.getText().toString()));
        assertEquals(2, rv.getAdapter().getItemCount());
        // A second of looper time passes before each further page tap.
        idle(1000);
        activity.findViewById(R.id.ll_next_page).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        idle(1000);
        activity.findViewById(R.id.ll_last_page).performClick();
        waitFor(() -> "1".equals(current.getText().toString()));
        assertEquals(5, rv.getAdapter().getItemCount());

        // Row 1 of the first page is the one whose detail is expected below.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LsrwDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LsrwDetailActivity.class, detail).setup().get();
        assertEquals("汉武帝", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("西汉雄才大略的皇帝", ((TextView) page.findViewById(R.id.tv_des)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void eventDetailShowsTimesThatStartWithoutAYear() {
        // Both times begin without a year: one carries an end year after "到", the other has none.
        for (String time : new String[]{"唐朝到907年", "唐朝"}) {
            Intent detail = new Intent(RuntimeEnvironment.getApplication(), LssjDetailActivity.class)
                    .putExtra("sjcon", "唐朝的事。").putExtra("sjname", "唐朝").putExtra("sjtime", time);
            Activity page = start(LssjDetailActivity.class, detail).get();
            // With "到" the year field shows the end year as a negative number, "-907"; without it
            // the field stays empty.
            assertEquals(time.contains("到") ? "-907" : "", ((TextView) page.findViewById(R.id.tv_year)).getText().toString());
            // In both cases the 公元 mark stays hidden.
            assertEquals(View.GONE, page.findViewById(R.id.iv_gongyuan).getVisibility());
        }
    }

    @Test
    public void shiLiaoKeepsItsTwoPagesWhenItsViewIsMadeAgain() {
        IndexActivity activity = launch().get();
        grid(activity, 0);
        // The 史料 tab is the second fragment in the activity's manager.
        Fragment shiLiao = activity.getSupportFragmentManager().getFragments().get(1);
        // Detaching and attaching again throws away and rebuilds the fragment's view.
        activity.getSupportFragmentManager().beginTransaction().detach(shiLiao).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(shiLiao).commitNow();
        settle();
        ViewPager pages = shiLiao.getView().findViewById(R.id.viewpager);
        // The rebuilt view must still hold both inner pages, and the events grid must load its
        // three classes again.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(3, grid(activity, 1).getAdapter().getItemCount());
    }
}
