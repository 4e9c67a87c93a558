/*
 * Drives a bare CardView inside a plain activity and records every listener call as a short string
 * such as "at 1", "silent 2" or "load after 7". Each test then compares the exact sequence that
 * one move produces. run() clears the record, makes the move and drains the main looper, so that
 * posted work has run before the check.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.lz.localgamelscs.view.cardview.CardBean;
import com.lz.localgamelscs.view.cardview.CardInfoBean;
import com.lz.localgamelscs.view.cardview.CardView;
import com.lz.localgamelscs.view.cardview.OnItemStatusChange;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** CardView paging rules: which page requests fire at the ends, and which moves are reported silently. */
public class CardViewTest extends AppTestBase {
    private final List<String> events = new ArrayList<>();
    private final List<CardBean> data = new ArrayList<>();
    private CardView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CardView(activity);
        activity.setContentView(view);
    }

    private void show(String... cardxhs) {
        for (String xh : cardxhs) {
            // A null number parses from "{}", which leaves cardxh null, and gets the ad lock
            // layout; any other number gets a content layout. So show("1","2",null) builds two
            // content cards followed by one lock card.
            CardInfoBean bean = new Gson().fromJson(xh == null ? "{}" : "{\"cardxh\":\"" + xh + "\"}", CardInfoBean.class);
            bean.setResLayout(xh == null ? R.layout.item_ad_card : R.layout.item_dt_card);
            data.add(bean);
        }
        view.setAdapter(new int[]{R.layout.item_dt_card, R.layout.item_ad_card, R.layout.item_vip_card}, data, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean bean, int position) {
            }

            @Override
            public void onItemPositionChanged(int position, boolean isSilent) {
                events.add((isSilent ? "silent " : "at ") + position);
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                events.add("load before " + cardxh);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                events.add("load after " + cardxh);
            }
        });
        // Idling runs the centring that the first jump posted, so the layout has settled before
        // any move; the initial silent report was already made synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String run(Runnable move) {
        events.clear();
        move.run();
        shadowOf(Looper.getMainLooper()).idle();
        return events.toString();
    }

    @Test
    public void movesToEitherEndAskForTheNeighbourPage() {
        show("4", "5", "6");
        assertEquals("[silent 0]", events.toString());
        assertEquals("[at 1]", run(view::nextPage));
        // Index 2 holds number 6, the last content card, so arriving there asks for 6 + 1 = 7.
        assertEquals("[at 2, load after 7]", run(view::nextPage));
        assertEquals("[load after 7]", run(view::nextPage)); // tried past the end
        assertEquals("[at 1]", run(view::lastPage));
        // Index 0 holds number 4, so the page before is asked for as 4 - 1 = 3.
        assertEquals("[at 0, load before 3]", run(view::lastPage));
        assertEquals("[load before 3]", run(view::lastPage)); // tried past the start
        // jumps and data changes never ask
        assertEquals("[at 2]", run(() -> view.scrollToPosition(2)));
        assertEquals("[silent 2]", run(view::notifyDataSetChanged));
        assertEquals("[]", run(() -> view.scrollToPosition(3)));
    }

    /** A finger drag across the cards by dx pixels (negative: towards the next card). */
    private Runnable swipe(int dx) {
        return () -> {
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves of 20 ms each spread the drag out, so the RecyclerView sees a real drag
            // and enters its dragging state.
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
            }
            // Lifting the finger at x + dx gives a horizontal move far beyond the touch slop, so a
            // drag past an end still triggers the finger-up request.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
            // Two seconds of looper time let the snap scroll finish and reach the idle state that
            // reports the new card.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        };
    }

    @Test
    public void swipesToAndPastEitherEndAskForTheNeighbourPage() {
        show("4", "5");
        // A drag of -200 moves towards the next card; index 1 holds number 5, the last content
        // card, so 6 is asked for.
        assertEquals("[at 1, load after 6]", run(swipe(-200)));
        // Already at the end, nothing scrolls, so only the finger-up check fires.
        assertEquals("[load after 6]", run(swipe(-200)));
        assertEquals("[at 0, load before 3]", run(swipe(200)));
        assertEquals("[load before 3]", run(swipe(200)));
    }

    @Test
    public void aLockCardEndsPagingAndCardOneHasNoPageBefore() {
        show("1", "2", null);
        assertEquals("[at 1]", run(view::nextPage)); // last content card, but a lock card follows
        assertEquals("[silent 2]", run(view::nextPage)); // the lock card has no number to remember
        // At the last index, which is not the last content card, nextPage does nothing.
        assertEquals("[]", run(view::nextPage));
        assertEquals("[at 1]", run(view::lastPage));
        // Index 0 holds number 1, and only numbers above 1 ask for a page before, so nothing
        // loads.
        assertEquals("[at 0]", run(view::lastPage));
        assertEquals("[]", run(view::lastPage));
    }
}
