// Stand-in for the EasyNavigation library's EasyNavigationBar: a ViewPager over the tab fragments above a row of tabs.
package com.next.easynavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    /** A fixed id, so the pages restored with a recreated activity find their container again; aapt ids never take this value. */
    private static final int PAGER_ID = 0x00FFFF01;
    private final NavViewPager mViewPager;
    private final LinearLayout mTabRow;
    private String[] mTitles = new String[0];
    private int[] mNormalIcons = new int[0];
    private int[] mSelectIcons = new int[0];
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private int mTabTextSizeSp = 12;
    private int mIconSizeDp = 24;
    private int mNavigationHeightPx;
    private int mNormalTextColor = 0xFF666666;
    private int mSelectTextColor = 0xFF333333;
    private boolean mSmoothScroll;
    private List<Fragment> mFragments;
    private FragmentManager mFragmentManager;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes reach LinearLayout only. The library reads its own navigation attributes
     * from XML, but this stub takes its settings from the builder calls alone.
     */
    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mNavigationHeightPx = dp(55);
        mViewPager = new NavViewPager(context);
        // FragmentPagerAdapter tags its pages with the container id, so the pager needs its own.
        mViewPager.setId(PAGER_ID);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTabRow = new LinearLayout(context);
        mTabRow.setOrientation(HORIZONTAL);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, mNavigationHeightPx));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    public EasyNavigationBar titleItems(String[] titles) {
        mTitles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        mNormalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        mSelectIcons = icons;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    /** The tab content layout rule of the library; this stand-in has one layout only. */
    public EasyNavigationBar setTabContentRule(int rule) {
        return this;
    }

    /** In sp. */
    public EasyNavigationBar tabTextSize(int size) {
        mTabTextSizeSp = size;
        return this;
    }

    /** In dp. */
    public EasyNavigationBar iconSize(int size) {
        mIconSizeDp = size;
        return this;
    }

    /** The selected icon keeps the normal icon size here. */
    public EasyNavigationBar setSelectIconSize(int size) {
        return this;
    }

    /** Each tab's content is centred here. */
    public EasyNavigationBar setTabContentBottomMargin(int margin) {
        return this;
    }

    /** In px, as the caller computes it. */
    public EasyNavigationBar navigationHeight(int heightPx) {
        mNavigationHeightPx = heightPx;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        mNormalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        mSelectTextColor = color;
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        mViewPager.mCanScroll = canScroll;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        mFragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    /** Fills the pager and the tab row. All pages stay alive; the adapter gives each its user-visible hint. */
    public void build() {
        final List<Fragment> fragments = mFragments;
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mTabRow.getLayoutParams().height = mNavigationHeightPx;
        mTabRow.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(mScaleType);
            tab.addView(icon, new LayoutParams(dp(mIconSizeDp), dp(mIconSizeDp)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSizeSp);
            title.setText(i < mTitles.length ? mTitles[i] : "");
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, mSmoothScroll);
                }
            });
            mTabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    public void selectTab(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void updateTabs() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mTabRow.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabRow.getChildAt(i);
            boolean selected = i == current;
            int[] icons = selected ? mSelectIcons : mNormalIcons;
            if (i < icons.length) {
                ((ImageView) tab.getChildAt(0)).setImageResource(icons[i]);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectTextColor : mNormalTextColor);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A ViewPager that follows finger swipes only when canScroll allows it. */
    private static class NavViewPager extends ViewPager {
        boolean mCanScroll = true;

        NavViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onTouchEvent(ev);
        }
    }
}
