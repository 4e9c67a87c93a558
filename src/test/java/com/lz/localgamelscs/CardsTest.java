package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.LsrwCardActivity;
import com.lz.localgamelscs.activity.StudyCardActivity;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person cards (LsrwCardActivity) and study cards (StudyCardActivity): paging, resume, picker, locks. */
public class CardsTest extends AppTestBase {

    /** Launches the app and starts the screen that a home view opens, as that view starts it. */
    <T extends Activity> T openFromHome(int viewId, Class<T> type) {
        IndexActivity home = launch().get();
        waitFor(() -> home.findViewById(viewId).hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        home.findViewById(viewId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = start(type, intent).get();
        waitFor(() -> cards(activity).getAdapter().getItemCount() > 0);
        settle();
        return activity;
    }

    static RecyclerView cards(Activity a) {
        return (RecyclerView) ((android.view.ViewGroup) a.findViewById(R.id.card_view)).getChildAt(0);
    }

    static int count(Activity a) {
        return cards(a).getAdapter().getItemCount();
    }

    /** The card on screen (the one nearest to the left edge). */
    static View shown(Activity a) {
        RecyclerView rv = cards(a);
        View best = rv.getChildAt(0);
        for (int i = 1; i < rv.getChildCount(); i++) {
            if (Math.abs(rv.getChildAt(i).getLeft()) < Math.abs(best.getLeft())) {
                best = rv.getChildAt(i);
            }
        }
        return best;
    }

    static String shownFirstText(Activity a) {
        return texts(shown(a)).get(0);
    }

    /** Taps a view as a user does, then lets the card move end and the answers arrive. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static int storedCardxh(Activity a, String key) {
        return SharedPreferencesUtil.getInstance(a).getCardXh(key);
    }

    /** Taps the purchase on the lock card on screen: the billing stand-in answers, unpaid. */
    static void buyVipUnpaid(Activity a) {
        tap(shown(a).findViewById(R.id.tv_czvip));
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, forResult.intent).setup().get();
        shadowOf(a).receiveResult(forResult.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle();
    }

    @Test
    public void personCardsPageOnAndBackAndResumeAtTheLastSeen() {
        LsrwCardActivity cards = openFromHome(R.id.fl_lsrw1, LsrwCardActivity.class);
        assertEquals("秦始皇", shownFirstText(cards));
        assertEquals(2, count(cards));

        tap(cards, R.id.iv_next_card); // the last loaded card asks for the next page: card 3 and the ad lock
        assertEquals("汉武帝", shownFirstText(cards));
        waitFor(() -> count(cards) == 4);
        tap(cards, R.id.iv_next_card);
        assertEquals("唐太宗", shownFirstText(cards));
        assertEquals(3, storedCardxh(cards, "key_cardxh_lsrw_1"));

        // opened again without a card number (as the persons grid opens it): back at card 3
        Intent intent = new Intent().putExtra("cid", "1");
        LsrwCardActivity again = open(LsrwCardActivity.class, intent.setClass(cards, LsrwCardActivity.class));
        assertEquals("唐太宗", shownFirstText(again));
        assertEquals(2, count(again));
        tap(again, R.id.iv_last_card); // at the first loaded card: loads the page before it
        waitFor(() -> count(again) == 4);
        assertEquals("唐太宗", shownFirstText(again));
        tap(again, R.id.iv_last_card);
        assertEquals("汉武帝", shownFirstText(again));
    }

    @Test
    public void pickerJumpsToAnUnlockedCard() {
        LsrwCardActivity cards = openFromHome(R.id.fl_lsrw1, LsrwCardActivity.class);
        tap(cards, R.id.ll_show_cardxh_list);
        View float_ = cards.findViewById(R.id.fl_float);
        RecyclerView grid = grid(cards);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 7);
        assertTrue(texts(float_).contains("帝王历史人物"));

        tap(grid.findViewHolderForAdapterPosition(4).itemView); // card 5 is locked: nothing happens
        assertEquals(View.VISIBLE, float_.getVisibility());
        System.setProperty("lscs.server", "http://127.0.0.1:1"); // its page cannot be had: no stale cards stay
        tap(grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(0, cards(cards).getChildCount());
        assertEquals(View.VISIBLE, float_.getVisibility());
        System.setProperty("lscs.server", server().baseUrl());
        tap(grid.findViewHolderForAdapterPosition(2).itemView); // card 3 is not loaded yet
        waitFor(() -> float_.getVisibility() == View.GONE);
        assertEquals("唐太宗", shownFirstText(cards));
        assertEquals(3, storedCardxh(cards, "key_cardxh_lsrw_1"));
    }

    @Test
    public void adLockUnlocksTwoCardsThenTheVipLockStaysUnpaid() {
        LsrwCardActivity cards = openFromHome(R.id.fl_lsrw3, LsrwCardActivity.class);
        assertEquals("唐太宗", shownFirstText(cards));
        tap(cards, R.id.iv_next_card);
        List<String> lock = texts(shown(cards));
        assertTrue(lock.toString(), lock.contains("看视频解锁") && lock.contains("2") && lock.contains("7"));
        assertEquals(3, storedCardxh(cards, "key_cardxh_lsrw_1")); // the lock card is not remembered

        tap(shown(cards).findViewById(R.id.tv_see_ad)); // the ad plays, the server unlocks cards 4 and 5
        waitFor(() -> "武则天".equals(shownFirstText(cards)));
        tap(cards, R.id.iv_next_card); // past the last loaded card: loads card 5 and the VIP lock
        waitFor(() -> count(cards) == 4);
        tap(cards, R.id.iv_next_card);
        assertEquals("宋太祖", shownFirstText(cards));
        tap(cards, R.id.iv_next_card);
        assertTrue(texts(shown(cards)).contains("开通会员即可学习全部卡片"));
        assertEquals(4, count(cards));

        buyVipUnpaid(cards);
        assertEquals(4, count(cards));
        assertTrue(texts(shown(cards)).contains("开通会员即可学习全部卡片"));
        tap(cards, R.id.iv_next_card); // nothing lies past the lock
        assertEquals(4, count(cards));
    }

    @Test
    public void studyCardsPageAndUnlockLikePersonCards() {
        StudyCardActivity study = openFromHome(R.id.tv_zhonghe_study, StudyCardActivity.class);
        List<String> first = texts(shown(study));
        assertEquals("1", first.get(0));
        assertEquals("/7", first.get(1));
        assertTrue(first.contains("查看答案"));
        tap(shown(study).findViewById(R.id.tv_see_answer));
        assertTrue(texts(shown(study)).contains("答案"));

        tap(study, R.id.iv_next_card);
        waitFor(() -> count(study) == 4);
        tap(study, R.id.iv_next_card);
        assertEquals("3", shownFirstText(study));
        assertEquals(3, storedCardxh(study, "key_cardxh_dati_0"));
        tap(study, R.id.iv_next_card);
        tap(shown(study).findViewById(R.id.tv_see_ad));
        waitFor(() -> "4".equals(shownFirstText(study)));
        tap(study, R.id.iv_next_card);
        waitFor(() -> count(study) == 6);
        tap(study, R.id.iv_next_card);
        tap(study, R.id.iv_next_card);
        assertTrue(texts(shown(study)).contains("开通会员即可学习全部卡片"));
        buyVipUnpaid(study);
        assertEquals(6, count(study));

        StudyCardActivity again = open(StudyCardActivity.class, new Intent(study, StudyCardActivity.class).putExtra("cid", "0"));
        assertEquals("5", shownFirstText(again));
        tap(again, R.id.iv_last_card); // loads cards 3 and 4 before it
        waitFor(() -> count(again) == 4);
        tap(again, R.id.iv_last_card);
        assertEquals("4", shownFirstText(again));

        tap(again, R.id.ll_show_cardxh_list); // the numbers picker: cards 6 and 7 locked
        RecyclerView grid = grid(again);
        assertEquals("[1, 2, 3, 4, 5]", texts(grid).toString());
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> "1".equals(shownFirstText(again)));
        assertEquals(View.GONE, again.findViewById(R.id.fl_float).getVisibility());
    }

    @Test
    public void studyPickerLeavesNoStaleCardsWhenItsLoadFailsAndWaitsForAPageOnItsWay() {
        StudyCardActivity study = openFromHome(R.id.tv_zhonghe_study, StudyCardActivity.class);
        View float_ = study.findViewById(R.id.fl_float);
        tap(study, R.id.ll_show_cardxh_list);
        // card 3 is not loaded, and its page cannot be had: the old cards go, the picker stays
        System.setProperty("lscs.server", "http://127.0.0.1:1");
        tap(grid(study).findViewHolderForAdapterPosition(2).itemView);
        assertEquals(0, count(study));
        assertEquals(0, cards(study).getChildCount());
        assertEquals(View.VISIBLE, float_.getVisibility());
        System.setProperty("lscs.server", server().baseUrl());
        tap(grid(study).findViewHolderForAdapterPosition(2).itemView);
        assertEquals("3", shownFirstText(study));
        assertEquals(View.GONE, float_.getVisibility());

        // the page before card 3 is on its way (the server holds it) when card 1 is picked
        synchronized (server()) {
            tap(study, R.id.iv_last_card);
            tap(study, R.id.ll_show_cardxh_list);
            tap(grid(study).findViewHolderForAdapterPosition(0).itemView);
        }
        waitFor(() -> count(study) == 4);
        settle();
        assertEquals(View.VISIBLE, float_.getVisibility());
        tap(grid(study).findViewHolderForAdapterPosition(0).itemView);
        assertEquals("1", shownFirstText(study));
        assertEquals(View.GONE, float_.getVisibility());
    }

    /** The picker's grid of card numbers, in the float. */
    static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.fl_float).findViewById(R.id.recyclerview);
    }
}
