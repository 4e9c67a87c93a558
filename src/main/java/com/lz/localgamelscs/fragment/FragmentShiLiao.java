/*
 * Hosts two child pages, FragmentLsrw and FragmentLssj, in a ViewPager under two title tabs, and
 * keeps the tab styling in step with the page shown. initView only finds the views; the pages,
 * pager adapter, page listener and tab clicks are set up lazily by startInitPages on the first
 * visibility, and later visibilities pass a visible hint to the current child instead. A page
 * index requested through setmIntWillSelectPage is held until the next visibility, applied once,
 * then reset to -1. Tab clicks and swipes both end in setTitleStatus through the page-change
 * listener.
 */
package com.lz.localgamelscs.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.view.TextMidBlodTextView;

import java.util.ArrayList;

public class FragmentShiLiao extends BaseLazyFragment {
    private FrameLayout mFrameTitleLsrw;
    private TextMidBlodTextView mTextLsrw;
    //内部的Line
    private View mViewLineLsrw;
    private FrameLayout mFrameTitleLssj;
    private TextMidBlodTextView mTextLssj;
    //内部的Line
    private View mViewLineLssj;

    private ViewPager mViewpager;

    /**
     * Set true in initView, so the child pages are built on the first visibility after it (once:
     * see startInitPages).
     */
    private boolean mBooleanIsFirstVisible;


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    private FragmentLsrw mFragmentLsrw;
    private FragmentLssj mFragmentLssj;
    /**
     * List order is pager order: index 0 is FragmentLsrw and index 1 is FragmentLssj, matching the
     * two tabs and the 0..1 range setTitleStatus accepts.
     */
    private ArrayList<BaseFragmentShiLiaoInner> mFragments = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * -1 means no pending page; a value outside the page range is not applied.
     */
    private int mIntWillSelectPage = -1;

    public void setmIntWillSelectPage(int mIntWillSelectPage) {
        this.mIntWillSelectPage = mIntWillSelectPage;
    }

    @Override
    protected void onPageVisible() {
        //检查版本更新
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
            startInitPages();
        } else {
            // On later visibilities the current child is told it is visible again, but only if the
            // index is in range and the activity does not report its page as stopped.
            int currentItem = mViewpager.getCurrentItem();
            if (currentItem < mFragments.size() && mActivity != null && !mActivity.ismBooleanPageStop()) {
                mFragments.get(currentItem).setUserVisibleHint(true);
            }
        }

        // On the first visibility startInitPages has already applied and reset any pending page,
        // so this only acts on later ones; for example, setting 1 while this page is hidden
        // switches to the second page and its tab when it next shows.
        if (mIntWillSelectPage >= 0 && mIntWillSelectPage < mFragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelectPage);
            setTitleStatus(mIntWillSelectPage);
            mIntWillSelectPage = -1;
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_shiliao;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        mFrameTitleLsrw = view.findViewById(R.id.fl_lsrw);
        mTextLsrw = view.findViewById(R.id.tv_lsrw);
        mViewLineLsrw = view.findViewById(R.id.view_line_lsrw);
        mFrameTitleLssj = view.findViewById(R.id.fl_lssj);
        mTextLssj = view.findViewById(R.id.tv_lssj);
        mViewLineLssj = view.findViewById(R.id.view_line_lssj);


        mViewpager = view.findViewById(R.id.viewpager);
    }


    /**
     * Uses the child fragment manager because the pages are nested inside this fragment. The view
     * is inflated once and kept (see BaseLazyFragment), and its pager keeps the pages, so a later
     * call after a new initView builds nothing.
     */
    private void startInitPages() {
        if (!mFragments.isEmpty()) {
            return;
        }
        mFragmentLsrw = new FragmentLsrw();
        mFragmentLssj = new FragmentLssj();

        mFragments.add(mFragmentLsrw);
        mFragments.add(mFragmentLssj);

        FragmentManager childFragmentManager = getChildFragmentManager();
        // getPageTitle returns these strings by index, so the array needs one entry per page.
        MyPagerAdapter adapter = new MyPagerAdapter(childFragmentManager, new String[]{"1", "2"}, mFragments);
        mViewpager.setAdapter(adapter);

        // With two pages the limit is 1, so the pager keeps both pages created while either one is
        // shown.
        mViewpager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitleStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setTitleStatus is also called directly, so the tabs are styled even when the chosen page
        // is already current and no page change is reported.
        if (mIntWillSelectPage >= 0 && mIntWillSelectPage < mFragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelectPage);
            setTitleStatus(mIntWillSelectPage);
            mIntWillSelectPage = -1;
        } else {
            //主动设置一次
            mViewpager.setCurrentItem(0);
            setTitleStatus(0);
        }

        // Tab clicks are wired only here, after the pager has its adapter and pages.
        mFrameTitleLsrw.setOnClickListener(mClickListener);
        mFrameTitleLssj.setOnClickListener(mClickListener);
    }


    /**
     * Resets both tabs to the plain style (color #787773, 17dip, underline hidden) and then
     * highlights the tab at position with color #474542, 20dip and its underline shown. It returns
     * quietly if any tab view is still null, as before initView, or if position is outside 0..1.
     */
    private void setTitleStatus(int position) {
        if (mFrameTitleLsrw == null) {
            return;
        }
        if (mTextLsrw == null) {
            return;
        }
        if (mViewLineLsrw == null) {
            return;
        }
        if (mFrameTitleLssj == null) {
            return;
        }
        if (mTextLssj == null) {
            return;
        }
        if (mViewLineLssj == null) {
            return;
        }
        if (position < 0 || position > 1) {
            return;
        }
        int defaultColor = Color.parseColor("#787773");
        mTextLsrw.setTextColor(defaultColor);
        mTextLssj.setTextColor(defaultColor);
        mTextLsrw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        mTextLssj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);

        // INVISIBLE rather than GONE keeps the underline's space, so the tab layout does not shift
        // when the highlight moves.
        mViewLineLsrw.setVisibility(View.INVISIBLE);
        mViewLineLssj.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                mTextLsrw.setTextColor(Color.parseColor("#474542"));
                mTextLsrw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                //设置属性
                mViewLineLsrw.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTextLssj.setTextColor(Color.parseColor("#474542"));
                mTextLssj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                //设置属性
                mViewLineLssj.setVisibility(View.VISIBLE);
                break;
        }

    }


    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.fl_lsrw) {
            if (mViewpager == null) {
                return;
            }
            // Clicking the tab of the page already shown does nothing.
            if (mViewpager.getCurrentItem() == 0) {
                return;
            }
            mViewpager.setCurrentItem(0);
        } else if (vId == R.id.fl_lssj) {
            if (mViewpager == null) {
                return;
            }
            if (mViewpager.getCurrentItem() == 1) {
                return;
            }
            // The second tab's switch is posted to run later on the pager's message queue, while
            // the first tab switches at once.
            mViewpager.post(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setCurrentItem(1);
                }
            });
        }
    }

    /**
     * Serves the prebuilt pages from the shared mFragments list by index, so getCount follows that
     * list.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        ArrayList<BaseFragmentShiLiaoInner> fragments;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragmentShiLiaoInner> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive, so nothing is destroyed here
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page here only when its manager has none for that
            // position yet, so returning the held instance ties the pager to mFragments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }
}
