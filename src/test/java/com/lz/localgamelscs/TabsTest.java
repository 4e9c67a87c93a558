/*
 * Checks the bottom bar of IndexActivity: tapping each menu switches the navigation bar and
 * restyles every label and icon, a page intent from PageUtils is taken back in through newIntent,
 * and two back presses in a row close the activity. assertTab holds the look of the selected and
 * unselected tabs as one rule for all four menus.
 */
package com.lz.localgamelscs;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.utils.PageUtils;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the bottom menus, the menu intent and the exit. */
public class TabsTest extends AppTestBase {
    /**
     * The five arrays are indexed alike, one entry per tab in bar order, so index i links menu,
     * label, icon and both icon images.
     */
    private static final int[] MENUS = {R.id.rl_menu_index, R.id.rl_menu_shiliao, R.id.rl_menu_nanianjinri, R.id.rl_menu_geren};
    private static final int[] TEXTS = {R.id.tv_menu_index, R.id.tv_menu_shiliao, R.id.tv_menu_nanianjinri, R.id.tv_menu_geren};
    private static final int[] ICONS = {R.id.iv_menu_index, R.id.iv_menu_shiliao, R.id.iv_menu_nanianjinri, R.id.iv_menu_geren};
    private static final int[] SELECTED = {R.mipmap.toolbar_index_b, R.mipmap.toolbar_kn_b, R.mipmap.toolbar_today_b, R.mipmap.toolbar_mine_b};
    private static final int[] GRAY = {R.mipmap.toolbar_index_g, R.mipmap.toolbar_kn_g, R.mipmap.toolbar_today_g, R.mipmap.toolbar_mine_g};

    /**
     * Only the tab at the given index may have the dark label colour and the selected icon; every
     * other tab must be gray.
     */
    private static void assertTab(IndexActivity activity, int page) {
        assertEquals(page, ((EasyNavigationBar) activity.findViewById(R.id.navigationBar)).getCurrentPosition());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == page ? 0xff474542 : 0xffbda990, ((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor());
            assertEquals(i == page ? SELECTED[i] : GRAY[i],
                    shadowOf(((ImageView) activity.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theFourMenusSwitchPagesAndRestyle() {
        ActivityController<IndexActivity> controller = launch();
        IndexActivity activity = controller.get();
        // The order 1, 2, 3, 0 makes every tap change the tab and ends back on the first one.
        for (int page : new int[]{1, 2, 3, 0}) {
            activity.findViewById(MENUS[page]).performClick();
            settle();
            assertTab(activity, page);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aMenuIntentSwitchesToShiLiaoAndItsEventsPage() {
        ActivityController<IndexActivity> controller = launch();
        IndexActivity activity = controller.get();
        // Asks for the 史料 tab and its inner page "1", the events page.
        PageUtils.selectPage(activity, IndexActivity.MENU_SHILIAO, "1");
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), menu.getComponent().getClassName());
        // The intent must carry FLAG_ACTIVITY_SINGLE_TOP so it reaches the running activity
        // instead of stacking a new one.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // newIntent delivers it the way Android does for a single-top activity.
        controller.newIntent(menu);
        settle();
        assertTab(activity, 1);
        EasyNavigationBar bar = activity.findViewById(R.id.navigationBar);
        // The inner pager sits inside the tab-1 fragment the bar's adapter holds.
        ViewPager inner = ((FragmentPagerAdapter) bar.getViewPager().getAdapter()).getItem(1).getView().findViewById(R.id.viewpager);
        assertEquals(1, inner.getCurrentItem());
        controller.pause().stop().destroy();
    }

    @Test
    public void backTwiceExits() {
        ActivityController<IndexActivity> controller = launch();
        IndexActivity activity = controller.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and keeps the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second press straight after finishes the activity.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
