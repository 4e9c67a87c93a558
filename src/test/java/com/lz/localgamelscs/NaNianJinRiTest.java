/*
 * Robolectric tests of the 那年今日 tab. A date can be chosen from the calendar float's month pages or
 * from the day strip; the month label, the day strip and the events list follow it, and an event
 * opens its detail page. Month pages are found by the tag FragmentPagerAdapter gives its
 * fragments. The last test checks that picking still works after the activity is recreated and its
 * month pages are restored. Lists are polled with waitFor because their items bind only after
 * layout.
 */
package com.lz.localgamelscs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.NnjrDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 那年今日: the day strip, the calendar float and the events of the chosen date. */
public class NaNianJinRiTest extends AppTestBase {


    /**
     * Throws NullPointerException when the position is not bound yet, so callers wait for the
     * holder first.
     */
    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the 10th on October's page of the calendar float, once that page shows its 31 days. */
    private static void tapOctoberTenth(IndexActivity activity) {
        // FragmentPagerAdapter tags each page with the pager id and position; position 9 is the
        // tenth month page, October.
        String tag = "android:switcher:" + R.id.viewpager_rili + ":9";
        waitFor(() -> {
            Fragment october = activity.getSupportFragmentManager().findFragmentByTag(tag);
            RecyclerView g = october == null || october.getView() == null ? null : october.getView().findViewById(R.id.recyclerview);
            // The page must be attached, hold 31 items and have position 9 bound; with 31 items
            // from the 1st, position 9 is the 10th.
            return g != null && g.getAdapter().getItemCount() == 31 && g.findViewHolderForAdapterPosition(9) != null;
        });
        // The fragment is looked up again because the wait keeps nothing.
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.fl_day).performClick();
    }

    @Test
    public void calendarAndDayStripPickTheDateAndTheListFollows() {
        IndexActivity activity = launch().get();
        activity.findViewById(R.id.rl_menu_nanianjinri).performClick();
        RecyclerView days = activity.findViewById(R.id.recyclerview_day);
        RecyclerView events = activity.findViewById(R.id.recyclerview_shijian);
        TextView month = activity.findViewById(R.id.tv_month);
        waitFor(() -> events.getChildCount() > 0 && days.getChildCount() > 0);
        // The label is the current month with two digits, for example March gives 03.
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1), month.getText().toString());

        // The calendar float: October's tab, then the 10th.
        activity.findViewById(R.id.iv_show_rili).performClick();
        View float_ = activity.findViewById(R.id.fl_rili);
        assertEquals(View.VISIBLE, float_.getVisibility());
        // The slide's first child holds the month tabs; child 9 is October.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slide)).getChildAt(0);
        tabs.getChildAt(9).performClick();
        tapOctoberTenth(activity);
        // Picking a day closes the float and moves the label to October.
        assertEquals(View.GONE, float_.getVisibility());
        assertEquals("10", month.getText().toString());
        // Both the adapter count and the laid-out rows are awaited, so titleAt finds bound
        // holders.
        waitFor(() -> events.getAdapter().getItemCount() == 2 && events.getChildCount() == 2);
        assertEquals("武昌起义爆发", titleAt(events, 0));
        assertEquals("双十协定签订", titleAt(events, 1));
        // The day strip follows the picked month: 31 days for October.
        assertEquals(31, days.getAdapter().getItemCount());

        // The day strip: the 1st of October.
        days.scrollToPosition(0);
        waitFor(() -> days.findViewHolderForAdapterPosition(0) != null);
        days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_day).performClick();
        waitFor(() -> events.getAdapter().getItemCount() == 1 && events.getChildCount() == 1
                && "开国大典".equals(titleAt(events, 0)));
        // The page keeps the picked day as the number 1.
        assertEquals(1, activity.getmIntSelectDay());

        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_go_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NnjrDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the event id in sjid.
        assertEquals("108", detail.getStringExtra("sjid"));
        NnjrDetailActivity page = Robolectric.buildActivity(NnjrDetailActivity.class, detail).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        waitFor(() -> "开国大典".equals(title.getText().toString()));
    }

    @Test
    public void calendarStillPicksTheDateAfterTheMainPageIsRecreated() {
        ActivityController<IndexActivity> controller = launch();
        controller.get().findViewById(R.id.rl_menu_nanianjinri).performClick();
        controller.get().findViewById(R.id.iv_show_rili).performClick();
        settle();
        // After recreate the fragments are restored by the framework, and the test checks that
        // taps on the restored pages still reach the new activity.
        controller.recreate(); // the month pages are restored by the framework
        IndexActivity activity = controller.get();
        // Waits until the new activity has rebuilt its bottom bar before using the tabs.
        waitFor(() -> activity.findViewById(R.id.navigationBar) != null
                && ((ViewGroup) activity.findViewById(R.id.navigationBar)).getChildCount() > 0);
        settle();
        activity.findViewById(R.id.rl_menu_nanianjinri).performClick();
        activity.findViewById(R.id.iv_show_rili).performClick();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.slide)).getChildAt(0)).getChildAt(9).performClick();
        tapOctoberTenth(activity);
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
    }
}
