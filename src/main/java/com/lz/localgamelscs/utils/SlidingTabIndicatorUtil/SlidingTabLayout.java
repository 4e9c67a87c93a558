/*
 * Builds one tab view per page of a ViewPager inside a SlidingTabStrip and keeps the strip's
 * indicator, selected state and scroll position in step with the pager. setViewPager moves the
 * internal listener from the previous pager to the new one, clears the strip and builds the tabs,
 * and tabs are built nowhere else, so setCustomTabView and the pager's adapter must be set before
 * it is called. InternalViewPagerListener passes the pager's scroll position to the strip and to
 * scrollToTab, marks the selected tab, and forwards each event to the listener given to
 * setOnPageChangeListener.
 */
package com.lz.localgamelscs.utils.SlidingTabIndicatorUtil;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * A horizontally scrolling tab row over a ViewPager: one tab view per page (a custom layout or a
 * plain TextView) showing the page title, an indicator under the current tab, a tap on a tab
 * selects its page, and the row scrolls to keep the current tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final SlidingTabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With fill-viewport the strip is stretched to at least the row's width, so the bottom
        // border spans the whole row even when the tabs are narrower.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedIndicatorHeight(int px) {
        mTabStrip.setSelectedIndicatorHeight(px);
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * A line of this colour and height (px) along the bottom; height 0 draws none.
     */
    public void setBottomBorder(int color, int heightPx) {
        mTabStrip.setBottomBorder(color, heightPx);
    }

    /**
     * Dividers between tabs, scale (0..1) of the row's height tall and thicknessPx wide; 0 draws
     * none.
     */
    public void setDividerHeightScale(float scale, int thicknessPx) {
        mTabStrip.setDividerHeightScale(scale, thicknessPx);
    }

    /**
     * Each tab is inflated from layoutResId, and the title goes into its textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Called after each page change of the pager, like a listener on the pager itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The previous pager is detached first so it stops moving this row, and the old tabs are
        // removed so a repeated call does not add a second set.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // A null pager leaves an empty row with no listener attached.
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    public SlidingTabStrip getmTabStrip() {
        return mTabStrip;
    }

    public int getmTabViewTextViewId() {
        return mTabViewTextViewId;
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter no tabs are built, and they are not built later by this class.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView titleView = null;
            // If textViewId is not found in the inflated layout or is not a TextView, the title
            // shows only when the layout's root is itself a TextView.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                View found = tabView.findViewById(mTabViewTextViewId);
                if (found instanceof TextView) {
                    titleView = (TextView) found;
                }
            }
            // Reached when no custom layout id is set.
            if (tabView == null) {
                tabView = createDefaultTabView();
            }
            if (titleView == null && tabView instanceof TextView) {
                titleView = (TextView) tabView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // Each tab's listener captures its own index, so a tap selects that tab's page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // The indicator and the selected state start at the pager's current page with no offset;
        // scrolling waits for onAttachedToWindow, since tab positions are still 0 before layout.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        markSelected(current);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12 dp at the sides and 6 dp at top and bottom, e.g. 24 px and 12 px at density 2.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    /**
     * Exactly one tab is selected, so state-list drawables or colours in a custom tab layout can
     * show the current tab.
     */
    private void markSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Posted so it runs after layout, when tab lefts and widths are known; the pager is
            // checked again because setViewPager(null) may run before the post.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        scrollToTab(mViewPager.getCurrentItem(), 0);
                    }
                }
            });
        }
    }

    /**
     * Scrolls so the tab at position (moved on by offsetPx) sits in the middle of the row; the
     * first tab stays at the start.
     */
    private void scrollToTab(int position, int offsetPx) {
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        View tab = mTabStrip.getChildAt(position);
        int x = tab.getLeft() + offsetPx;
        // Centres the tab: in a 400 px row, a tab at left 300 and 100 wide gives x = 300 - 150 =
        // 150, showing it at 150..250. The first tab at rest stays at 0, and
        // HorizontalScrollView.scrollTo clamps past the far end.
        if (position > 0 || offsetPx > 0) {
            x -= (getWidth() - tab.getWidth()) / 2;
        }
        scrollTo(Math.max(0, x), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset in px is the fraction of the current tab's width, e.g. 0.5 on a 100 px
            // tab scrolls 50 px further; out-of-range positions are still forwarded.
            if (position >= 0 && position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View tab = mTabStrip.getChildAt(position);
                scrollToTab(position, Math.round(positionOffset * tab.getWidth()));
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell whether a drag or settle is under way.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is idle no onPageScrolled follows to move the indicator, so it is
            // placed here; during a drag or settle onPageScrolled already moves it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            markSelected(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
