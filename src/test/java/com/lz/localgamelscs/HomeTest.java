/*
 * Checks that each home entry starts the expected screen with the expected extras, and that every
 * return to the index tab asks the server again. tap() idles the main looper, clicks, idles again
 * and returns the next started intent, so each entry's launch is read right after its own click.
 * The second test counts requests per action on the test server, starting from the counts at
 * launch.
 */
package com.lz.localgamelscs;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.LsrwCardActivity;
import com.lz.localgamelscs.activity.NnjrDetailActivity;
import com.lz.localgamelscs.activity.StudyCardActivity;
import com.lz.localgamelscs.activity.ZxxlListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * The idle before the click runs delayed work still pending; the idle after runs what the
     * click posted; getNextStartedActivity removes the intent it returns, so each call sees only
     * its own click's launch or null.
     */
    private static Intent tap(IndexActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        IndexActivity home = launch().get();
        // Home entries get listeners only after their data loads, so all three are awaited before
        // any tap.
        waitFor(() -> home.findViewById(R.id.fl_lssj_today).hasOnClickListeners() && home.findViewById(R.id.fl_lsrw1).hasOnClickListeners()
                && home.findViewById(R.id.tv_zxxl_study1).hasOnClickListeners());

        Intent detail = tap(home, R.id.fl_lssj_today);
        assertEquals(NnjrDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The title shown on home is read before the detail opens, so the detail's loaded title
        // can be compared with it.
        String title = ((TextView) home.findViewById(R.id.tv_today_sjname)).getText().toString();
        NnjrDetailActivity event = Robolectric.buildActivity(NnjrDetailActivity.class, detail).setup().get();
        // The detail fills its title asynchronously; the wait ends once it holds any text.
        waitFor(() -> ((TextView) event.findViewById(R.id.tv_title)).length() > 0);
        assertEquals(title, ((TextView) event.findViewById(R.id.tv_title)).getText().toString());

        Intent person = tap(home, R.id.fl_lsrw1);
        assertEquals(LsrwCardActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1", person.getStringExtra("cid"));
        assertEquals("1", person.getStringExtra("cardxh"));

        Intent course = tap(home, R.id.tv_zxxl_study1);
        assertEquals(StudyCardActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("cid"));
        Intent exe = tap(home, R.id.tv_zxxl_exe1);
        assertEquals(DtActivity.class.getName(), exe.getComponent().getClassName());
        assertEquals("zxlx", exe.getStringExtra("mtype"));
        assertEquals("1", exe.getStringExtra("cid"));

        assertEquals(ZxxlListActivity.class.getName(), tap(home, R.id.tv_more_zxxl).getComponent().getClassName());
        Intent study = tap(home, R.id.tv_zhonghe_study);
        assertEquals(StudyCardActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("0", study.getStringExtra("cid"));
        Intent quiz = tap(home, R.id.tv_zhonghe_exe);
        assertEquals(DtActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("zhlx", quiz.getStringExtra("mtype"));
    }

    @Test
    public void everyVisitOfHomeAsksAgainEvenWhenTheAnswersAreUnchanged() {
        IndexActivity home = launch().get();
        // Baselines are taken after launch, since launching already asks for both actions.
        long today = server().requests("queryLstodayIndex");
        long persons = server().requests("queryLsrwCardIndex");
        // Each visit leaves for the rl_menu_shiliao tab and comes back; visit n expects baseline
        // plus n per action, so the second visit expects two more requests than the baselines.
        for (int visit = 1; visit <= 2; visit++) {
            home.findViewById(R.id.rl_menu_shiliao).performClick();
            settle();
            home.findViewById(R.id.rl_menu_index).performClick();
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            int n = visit;
            waitFor(() -> server().requests("queryLstodayIndex") == today + n
                    && server().requests("queryLsrwCardIndex") == persons + n);
            settle();
        }
    }
}
