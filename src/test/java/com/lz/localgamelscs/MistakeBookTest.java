/*
 * Robolectric tests of the mistake book. A user who is not VIP and taps its entry on the personal
 * page is sent to PayActivity for a result; an unpaid result starts nothing. Rows written through
 * DbService are listed per category. The review opened from a row is run with QuizTest's helpers.
 * Once every question is answered right, the category disappears from the database and from the
 * list when the book resumes.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lz.localgamelscs.activity.CtbActivity;
import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.utils.db.DbService;
import com.lz.pay.PayActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.lz.localgamelscs.QuizTest.advanceUntil;
import static com.lz.localgamelscs.QuizTest.level;
import static com.lz.localgamelscs.QuizTest.solve;
import static com.lz.localgamelscs.QuizTest.visible;
import static com.lz.localgamelscs.QuizTest.waitLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mistake book: its entry on the personal page and CtbActivity with the review it starts. */
public class MistakeBookTest extends AppTestBase {


    @Test
    public void personalPageSendsANonVipUserToThePurchaseAndUnpaidTheBookStaysShut() {
        ActivityController<IndexActivity> c = launch();
        IndexActivity index = c.get();
        index.findViewById(R.id.fl_ctb).performClick();
        // The purchase page is opened for a result with request code 1, which the page's result
        // handling keys on.
        ShadowActivity.IntentForResult pay = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1, pay.requestCode);

        // Clears earlier starts so the null check below sees only what the unpaid result starts.
        shadowOf(index).clearNextStartedActivities();
        shadowOf(index).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", false));
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void bookListsMistakesByCategoryAndReviewingRightRemovesThem() {
        ActivityController<IndexActivity> home = launch();
        DbService db = DbService.getInstance(home.get());
        // Rows are keyed by type and category id; the two zxlx rows in category 1 make that row's
        // count 2, and the zhlx row stands alone with count 1.
        db.insertCtb("zhlx", "0", "综合", "1001", "xz");
        db.insertCtb("zxlx", "1", "朝代更替", "1101", "xz");
        db.insertCtb("zxlx", "1", "朝代更替", "1102", "tk");

        ActivityController<CtbActivity> c = start(CtbActivity.class, null);
        CtbActivity ctb = c.get();
        RecyclerView list = ctb.findViewById(R.id.recyclerview);
        // One row per category, so three inserts give two rows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("历史综合训练", "1", "道错题 ›"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("专项训练", "朝代更替", "2", "道错题 ›"), texts(list.getChildAt(1)));

        // Tapping the 朝代更替 row starts a review of only that category's two questions.
        list.getChildAt(1).findViewById(R.id.fl_content).performClick();
        Intent review = shadowOf(ctb).getNextStartedActivity();
        ActivityController<DtActivity> dc = start(DtActivity.class, review);
        DtActivity dt = dc.get();
        waitFor(() -> "1".equals(level(dt)));
        // A review starts at level 1 without the level picker.
        assertFalse(visible(dt, R.id.iv_select_level));
        solve(dt);
        waitLevel(dt, "2");
        solve(dt);
        advanceUntil(() -> visible(dt, R.id.ll_tongguan_page));
        // The pass page of a review offers no restart.
        assertFalse(visible(dt, R.id.tv_tongguan_start_again));
        // Right answers remove their rows from the database, so the category's query ends empty.
        waitFor(() -> db.queryCtList("zxlx", "1").isEmpty());

        // Back in the book only the other category is left.
        dt.finish();
        // Pausing and resuming the book reloads its list, which now holds one category.
        c.pause().resume();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("历史综合训练", "1", "道错题 ›"), texts(list.getChildAt(0)));
    }
}
