/*
 * Hosts the app's main screen, which stacks a splash overlay, a four-tab bottom menu, a floating
 * twelve-month calendar, an activation overlay and a WeChat login overlay. Startup runs in a fixed
 * order: privacy consent leads to doAfterYinsi, which starts the app config request. That request
 * stores the ad placement settings, shows or skips the opening ad and may wait up to one second
 * for an OAID before calling loadUser. A successful user load builds the tabs through
 * startMainPage and then fetches the scene config, and fragments read the config lists back
 * through the public getters. The selected calendar month and day live here and reach the month
 * pages and the 那年今日 fragment through iOnDateSelect.
 */
package com.lz.localgamelscs.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.LockPointBean;
import com.lz.localgamelscs.bean.RiLiBean;
import com.lz.localgamelscs.bean.StartAppConfigBean;
import com.lz.localgamelscs.bean.TiliBean;
import com.lz.localgamelscs.bean.TjPointBean;
import com.lz.localgamelscs.bean.UserAccountBean;
import com.lz.localgamelscs.fragment.FragmentGeRen;
import com.lz.localgamelscs.fragment.FragmentIndex;
import com.lz.localgamelscs.fragment.FragmentNaNianJinRi;
import com.lz.localgamelscs.fragment.FragmentRiLi;
import com.lz.localgamelscs.fragment.FragmentShiLiao;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnDateSelect;
import com.lz.localgamelscs.interfac.IOnPaySuccess;
import com.lz.localgamelscs.interfac.IOnWxLoginOrBind;
import com.lz.localgamelscs.utils.ApkFile;
import com.lz.localgamelscs.utils.AppManager;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.DialogUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.OaidHelper;
import com.lz.localgamelscs.utils.PageUtils;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.SlidingTabIndicatorUtil.SlidingTabLayout;
import com.lz.localgamelscs.utils.SlidingTabIndicatorUtil.SlidingTabStrip;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.localgamelscs.utils.UserAccountUtil;
import com.lz.localgamelscs.view.FitSizeTextView;
import com.lz.localgamelscs.wxapi.WXEntryActivity;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP JAVA主页面
 */
public class IndexActivity extends BaseActivity implements LifecycleObserver {
    /**
     * Found in initView, but it is only given its tabs and fragments in startMainPage, which runs
     * after the user load succeeds.
     */
    private EasyNavigationBar mEasyNavigationBar;
    /**
     * True from onStop until the next onResume; onNewIntent also clears it early for menu intents.
     * Read by other code through ismBooleanPageStop.
     */
    private boolean mBooleanPageStop;
    private String mStringShow_pay_confirm;
    /**
     * Raw config value; startMainPage shows the activation overlay only when this is "1" and the
     * manifest channel id is 1.
     */
    private String force_active;
    /**
     * Set by the first hideSplashAd call, so the fade-out and the version check start only once,
     * whichever ad callback or config path gets there first.
     */
    private boolean mBooleanAdComplete;
    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * Screen size in pixels, read once in initView; the width sizes the opening ad.
     */
    private int mIntScreenWidth;
    private int mIntScreenHeight;
    /**
     * Set by the one-second OAID timeout, so an OAID that arrives later is stored but does not
     * start a second user load.
     */
    private boolean mBooleanIsGetOaidTimeOut;
    /**
     * Set once a user load succeeds; the login callback reads it to choose between calling
     * loadUser again and only refreshing.
     */
    private boolean mBooleanLoadSuccess;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    private IOnPaySuccess iOnPaySuccess;
    /**
     * Task run at most once after a payment result; onActivityResult clears it after running it.
     */
    private Runnable mRunnableAfterBuyVip;
    private String mStringShareInfo;
    /**
     * Height given to the opening ad: status bar height plus screen height, computed in initView.
     */
    private int mIntKpAdHeight;
    /**
     * Point and lock lists from the app config; both stay null until a config with status 0
     * arrives, so their lookups return null before that.
     */
    private List<TjPointBean> mListTjBeans;
    private List<LockPointBean> mListLockBeans;
    /**
     * Scene list from the scene config request; null until that request succeeds with at least one
     * item.
     */
    private List<TiliBean> mListTiliBeans;
    /**
     * Time in seconds since the epoch when the whole app last went to the background; 0 means
     * there is no pending return check.
     */
    private long mLongAppBackgroundTime = 0;
    /**
     * Minimum time in the background, in seconds, before a return to the app opens SplashActivity;
     * it comes from kp_cd_sec, and 0 turns the check off.
     */
    private long mLongSplashCdSec;
    private ImageView mImageIndex;
    private ImageView mImageShiLiao;
    private ImageView mImageNaNianJinRi;
    private ImageView mImageGeRen;
    private TextView mTextIndex;
    private TextView mTextShiLiao;
    private TextView mTextNaNianJinRi;
    private TextView mTextGeRen;
    private RelativeLayout mRelativeIndex;
    private RelativeLayout mRelativeShiLiao;
    private RelativeLayout mRelativeNaNianJinRi;
    private RelativeLayout mRelativeGeRen;
    /**
     * Shared by the four bottom menu items; every click goes through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private FragmentIndex mFragmentIndex;
    private FragmentShiLiao mFragmentShiLiao;
    private FragmentNaNianJinRi mFragmentNaNianJinRi;
    private FragmentGeRen mFragmentGeRen;
    /**
     * Tab pages in menu order: 0 FragmentIndex, 1 FragmentShiLiao, 2 FragmentNaNianJinRi, 3
     * FragmentGeRen. getPagePosition and the switch in startMenuAnimator both depend on this
     * order.
     */
    private List<Fragment> mFragments;
    /**
     * Main-thread handler; it carries the OAID timeout posted in getAppConfig.
     */
    private Handler mHandler;
    /**
     * Overlay that holds the month calendar; it starts hidden and is toggled by showRiLi and
     * hideRiLi.
     */
    private FrameLayout mFrameFloatRiLi;
    private FrameLayout mFrameFloat;

    /**
     * Becomes true in hideSplashAd, at the point where the version check is started.
     */
    public boolean isCanVercheck() {
        return canVercheck;
    }

    private boolean canVercheck;

    /**
     * 分享文案
     */
    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    /**
     * 支付确认的显示配置
     */
    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * Container other code can use to float views above the tabs.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    /**
     * 当前页面是否已停止
     */
    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every create makes the tab and month pages anew and keeps them in fields, so pages the
        // framework saved are not restored: they would stand in for the new ones, unset.
        super.onCreate(null);
        setContentView(R.layout.activity_index);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the system UI and restyling the status bar on every resume puts the full-screen
        // look back after dialogs or other activities have changed it.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mBooleanPageStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets fragments and callbacks learn that the screen is no longer visible.
        mBooleanPageStop = true;
    }

    @Override
    protected void onDestroy() {
        // ProcessLifecycleOwner lives as long as the process, so the observer added in
        // getAppConfig has to be removed here; otherwise it would keep getting app start and stop
        // events for a destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    private void initView() {
        // Bound to the main looper so that posted runnables, such as the OAID timeout, run on the
        // UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mIntKpAdHeight = statusBarHeight + ScreenUtils.getScreenHeight(this);
        // Resets the stored new-version value on every start.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");
        String time = SharedPreferencesUtil.getInstance(this).getFirstInTime();
        // The first-run time is written only when none is stored, so later starts keep the
        // original value.
        if (TextUtils.isEmpty(time)) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(String.valueOf(System.currentTimeMillis()));
        }
        // The launch counter goes up on every create; for example, a stored 4 becomes 5.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes() + 1;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        // The splash layer stays visible until hideSplashAd fades it out.
        mLinearSplash.setVisibility(View.VISIBLE);
        mFrameFloat = findViewById(R.id.fl_float);
        mEasyNavigationBar = findViewById(R.id.navigationBar);
        mImageIndex = findViewById(R.id.iv_menu_index);
        mImageShiLiao = findViewById(R.id.iv_menu_shiliao);
        mImageNaNianJinRi = findViewById(R.id.iv_menu_nanianjinri);
        mImageGeRen = findViewById(R.id.iv_menu_geren);
        mTextIndex = findViewById(R.id.tv_menu_index);
        mTextShiLiao = findViewById(R.id.tv_menu_shiliao);
        mTextNaNianJinRi = findViewById(R.id.tv_menu_nanianjinri);
        mTextGeRen = findViewById(R.id.tv_menu_geren);
        mRelativeIndex = findViewById(R.id.rl_menu_index);
        mRelativeShiLiao = findViewById(R.id.rl_menu_shiliao);
        mRelativeNaNianJinRi = findViewById(R.id.rl_menu_nanianjinri);
        mRelativeGeRen = findViewById(R.id.rl_menu_geren);
        // The four tab fragments are created here but only attached to the bar in startMainPage.
        mFragmentIndex = new FragmentIndex();
        mFragmentShiLiao = new FragmentShiLiao();
        mFragmentNaNianJinRi = new FragmentNaNianJinRi();
        mFragmentGeRen = new FragmentGeRen();
        mFragments = new ArrayList<>();
        mFragments.add(mFragmentIndex);
        mFragments.add(mFragmentShiLiao);
        mFragments.add(mFragmentNaNianJinRi);
        mFragments.add(mFragmentGeRen);
        // The calendar is built before consent, so it is ready whichever way the privacy flow
        // goes.
        initRiliPage();
        // In each consent dialog, objects[0] == 0 means agree and continues with doAfterYinsi. A 1
        // in the first dialog opens a second dialog, a 1 in the second opens a third, and the
        // third reacts only to agree. The ad, config and login steps wait until the user agrees.
        boolean hasShowysxy = SharedPreferencesUtil.getInstance(this).getHasShowysxy();
        if (!hasShowysxy) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    int leftOrRight = (int) objects[0];
                    if (leftOrRight == 0) {
                        doAfterYinsi();
                    } else if (1 == leftOrRight) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                int leftOrRight2 = (int) objects[0];
                                if (leftOrRight2 == 0) {
                                    doAfterYinsi();
                                } else if (1 == leftOrRight2) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            int leftOrRight3 = (int) objects[0];
                                            if (leftOrRight3 == 0) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Consent was already given on an earlier run, so startup goes straight on.
            doAfterYinsi();
        }
    }

    /**
     * Selected calendar month (1 to 12) and day; both are -1 until initRiliPage sets them to
     * today.
     */
    private int mIntSelectMonth;
    private int mIntSelectDay;

    /**
     * 获取选中的月
     */
    public int getmIntSelectMonth() {
        return mIntSelectMonth;
    }

    /**
     * 获取选中的天
     */
    public int getmIntSelectDay() {
        return mIntSelectDay;
    }

    /**
     * 内部设置选中的天
     *
     * @param day 选中的天
     */
    public void setSelectDay(int day) {
        // Goes through the same listener the month pages use and keeps the current month, so the
        // calendar closes and the month page and 那年今日 page refresh.
        mIntSelectDay = day;
        iOnDateSelect.onDateSelect(mIntSelectMonth, mIntSelectDay);
    }

    /**
     * One FragmentRiLi per month, where the index is month - 1; iOnDateSelect refreshes pages by
     * that index.
     */
    ArrayList<FragmentRiLi> fragments = new ArrayList<>();

    /**
     * Builds twelve month pages under a sliding tab strip, styles the selected tab, wires the
     * close actions and opens on today's month.
     */
    private void initRiliPage() {
        mIntSelectMonth = -1;
        mIntSelectDay = -1;
        mFrameFloatRiLi = findViewById(R.id.fl_rili);
        mFrameFloatRiLi.setVisibility(View.GONE);
        SlidingTabLayout slidingTabLayout = findViewById(R.id.slide);
        ViewPager viewPager = findViewById(R.id.viewpager_rili);
        List<RiLiBean> riliData = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            RiLiBean bean = new RiLiBean();
            bean.setMonth(i);
            // February always gets 29 days, so any day of any year can be picked. For example, i =
            // 4 falls to the last branch and gets the days 1 to 30.
            int days = 30;
            if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8 || i == 10 || i == 12) {
                //31天
                days = 31;
            } else if (i == 2) {
                //29天
                days = 29;
            } else {
                //30天
                days = 30;
            }
            List<Integer> list = new ArrayList<>();
            // Day numbers are 1-based, from 1 up to days.
            for (int j = 0; j < days; j++) {
                list.add(j + 1);
            }
            bean.setDays(list);
            riliData.add(bean);
        }
        ArrayList<String> titles = new ArrayList<>();
        for (RiLiBean bean : riliData) {
            // iOnDateSelect is already set at this point: field initializers run when the activity
            // is constructed, before onCreate, so every page gets the shared listener.
            FragmentRiLi fragment = new FragmentRiLi(iOnDateSelect);
            fragment.setmRiLiBean(bean);
            fragments.add(fragment);
            titles.add(bean.getMonth() + "月");
        }
        // Titles and pages are parallel lists, so tab 0 reads "1月" and shows January.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // A limit of 11 keeps all twelve pages around the current one, so setAndResumeData can
        // reach any month page.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        slidingTabLayout.setSelectedIndicatorHeight(ScreenUtils.getFitScreenSizeDp2Px(this, 6));
        slidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#c47235"));
        slidingTabLayout.setBottomBorder(Color.parseColor("#00000000"), 0);
        slidingTabLayout.setDividerHeightScale(0f, 0);
        // Each tab uses the indicator_rili layout, and its text sits in tv_indicator;
        // onPageSelected finds the text through that id.
        slidingTabLayout.setCustomTabView(R.layout.indicator_rili, R.id.tv_indicator);
        slidingTabLayout.setViewPager(viewPager);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Returns early when the strip is missing or does not yet hold a view for this
                // position.
                SlidingTabStrip tabStrip = slidingTabLayout.getmTabStrip();
                if (tabStrip == null) {
                    return;
                }
                if (position >= tabStrip.getChildCount()) {
                    return;
                }
                // 设置未选中
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View itemView = tabStrip.getChildAt(i);
                    if (itemView == null) {
                        continue;
                    }
                    // Custom tab views are styled through their inner text view; plain TextView
                    // tabs are styled directly and use fake bold instead of a stroke width.
                    if (slidingTabLayout.getmTabViewTextViewId() != 0 && itemView.findViewById(slidingTabLayout.getmTabViewTextViewId()) != null) {
                        // 文字描述
                        if (itemView.findViewById(slidingTabLayout.getmTabViewTextViewId()) instanceof TextView) {
                            FitSizeTextView itemTextView = itemView.findViewById(slidingTabLayout.getmTabViewTextViewId());
                            itemTextView.setTextColor(Color.parseColor("#989793"));
                            itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            itemTextView.getPaint().setStrokeWidth(0f);
                        }
                    } else if (itemView instanceof TextView) {
                        // 文字描述
                        TextView itemTextView = (TextView) itemView;
                        itemTextView.setTextColor(Color.parseColor("#989793"));
                        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        itemTextView.getPaint().setFakeBoldText(false);
                    }
                }
                // The selected tab gets the darker color, a size of 16 dip instead of 15, and
                // emphasis by stroke or bold.
                View selectedItemView = tabStrip.getChildAt(position);
                if (selectedItemView == null) {
                    return;
                }
                // 设置选中
                if (slidingTabLayout.getmTabViewTextViewId() != 0 && selectedItemView.findViewById(slidingTabLayout.getmTabViewTextViewId()) != null) {
                    // 文字描述
                    if (selectedItemView.findViewById(slidingTabLayout.getmTabViewTextViewId()) instanceof TextView) {
                        FitSizeTextView selectedItemTextView = selectedItemView.findViewById(slidingTabLayout.getmTabViewTextViewId());
                        selectedItemTextView.setTextColor(Color.parseColor("#474542"));
                        selectedItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        selectedItemTextView.getPaint().setStrokeWidth(1.3f);
                    }
                } else if (selectedItemView instanceof TextView) {
                    // 文字描述
                    TextView selectedItemTextView = (TextView) selectedItemView;
                    selectedItemTextView.setTextColor(Color.parseColor("#474542"));
                    selectedItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    selectedItemTextView.getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // Set on slidingTabLayout after setViewPager, together with the tab setup above.
        slidingTabLayout.setOnPageChangeListener(onPageChangeListener);
        ImageView ivCloseRili = findViewById(R.id.iv_close_rili);
        ivCloseRili.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                hideRiLi();
            }
        });
        // Tapping the dimmed background closes the calendar the same way the close icon does.
        mFrameFloatRiLi.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                ivCloseRili.performClick();
            }
        });
        // Opens on today: on the 5th of March, for example, the month is 3, the day is 5 and the
        // pager shows index 2. onPageSelected is called directly because setCurrentItem reports no
        // page change when the target is already the current item, as with January at index 0.
        Calendar cal = Calendar.getInstance();
        mIntSelectMonth = cal.get(Calendar.MONTH) + 1;
        mIntSelectDay = cal.get(Calendar.DAY_OF_MONTH);
        viewPager.setCurrentItem(mIntSelectMonth - 1);
        onPageChangeListener.onPageSelected(mIntSelectMonth - 1);
    }

    /**
     * Both show and hide do nothing until initRiliPage has found the overlay.
     */
    private void hideRiLi() {
        if (mFrameFloatRiLi == null) {
            return;
        }
        mFrameFloatRiLi.setVisibility(View.GONE);
    }

    public void showRiLi() {
        if (mFrameFloatRiLi == null) {
            return;
        }
        mFrameFloatRiLi.setVisibility(View.VISIBLE);
    }

    /**
     * Serves the prebuilt month pages by position, with tab titles from the parallel titles list.
     */
    static public class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<FragmentRiLi> fragments;
        private ArrayList<String> titles;

        public MyPagerAdapter(FragmentManager fm, ArrayList<String> titles,
                              ArrayList<FragmentRiLi> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty, so a page that leaves the pager is not detached; together with the offscreen
         * limit, the month pages stay available for refreshes.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

    }

    /**
     * Shared by the twelve month pages and setSelectDay; month is 1-based, so month - 1 indexes
     * fragments.
     */
    private IOnDateSelect iOnDateSelect = new IOnDateSelect() {
        @Override
        public void onDateSelect(int month, int date) {
            hideRiLi();
            // When the month changes, the old month's page is refreshed as well as the new one.
            // For example, moving from 3 to 5 refreshes pages 2 and 4.
            if (mIntSelectMonth != month) {
                fragments.get(mIntSelectMonth - 1).setAndResumeData();
            }
            mIntSelectMonth = month;
            mIntSelectDay = date;
            fragments.get(month - 1).setAndResumeData();
            //刷新那年今日页面
            if (mFragmentNaNianJinRi != null) {
                // The 那年今日 fragment is refreshed after the fields hold the new date.
                mFragmentNaNianJinRi.resumeRiLi(true);
            }
        }
    };

    private void doAfterYinsi() {
        // ANDROID_ID is read and stored only after consent, and before the ad SDKs and the config
        // request start.
        String anzhuoid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(anzhuoid);
        // The ad SDKs are started before the config request whose callback plays the opening ad.
        AdAndOcpcInitUtil.initAdSdks(this);
        getAppConfig();
    }

    /**
     * 获取点位配置
     *
     * @param tjid 点位路径
     */
    public TjPointBean getTjPointBean(String tjid) {
        // Gives null when no config list is loaded, when tjid is empty, or when AppManager has no
        // top activity with a class name.
        if (mListTjBeans != null && mListTjBeans.size() > 0 && !TextUtils.isEmpty(tjid)) {
            Activity topActivity = AppManager.getInstance().getTopActivity();
            if (topActivity == null) {
                return null;
            }
            String topActivityName = topActivity.getClass().getSimpleName();
            if (TextUtils.isEmpty(topActivityName)) {
                return null;
            }
            for (TjPointBean tjPointBean : mListTjBeans) {
                String _tjid = tjPointBean.getTjid();
                String _tjpath = tjPointBean.getTjpath();
                // Entries with no id or no path are skipped.
                if (TextUtils.isEmpty(_tjid) || TextUtils.isEmpty(_tjpath)) {
                    continue;
                }
                // Paths are stored URL-encoded, so each one is decoded before it is compared with
                // the requested id; for example, a path stored as a%2Fb matches tjid a/b. The
                // first match wins.
                _tjpath = URLDecoder.decode(_tjpath);
                if (tjid.equals(_tjpath)) {
                    return tjPointBean;
                }
            }
        }
        return null;
    }

    /**
     * 获取解锁场景的点位配置
     *
     * @param scene 场景
     */
    public LockPointBean getUnLockBean(String scene) {
        // Returns the first lock entry whose scene equals the argument, or null for an empty scene
        // or an unloaded list.
        if (!TextUtils.isEmpty(scene) && mListLockBeans != null && mListLockBeans.size() > 0) {
            for (LockPointBean bean : mListLockBeans) {
                if (scene.equals(bean.getScene())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Requests the app config. Even when the result is missing, unreadable or has a non-zero
     * status, or the network fails, it still hides the splash and loads the user, so startup goes
     * on without the config.
     */
    private void getAppConfig() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/appConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    hideSplashAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean bean = mGson.fromJson(result, StartAppConfigBean.class);
                if (bean == null) {
                    hideSplashAd();
                    loadUser();
                    return;
                }
                // Status 0 is the only case that applies the config.
                if (bean.getStatus() == 0) {
                    String aw_plat_cfg = bean.getAw_plat_cfg();
                    String kp_plat_cfg = bean.getKp_plat_cfg();
                    String qp_plat_cfg = bean.getQp_plat_cfg();
                    String cp_plat_cfg = bean.getCp_plat_cfg();
                    String csj_aw_codeid = bean.getCsj_aw_codeid();
                    String csj_kp_codeid = bean.getCsj_kp_codeid();
                    String csj_qp_codeid = bean.getCsj_qp_codeid();
                    String csj_cp_codeid = bean.getCsj_cp_codeid();
                    String gdt_aw_codeid = bean.getGdt_aw_codeid();
                    String gdt_kp_codeid = bean.getGdt_kp_codeid();
                    String gdt_qp_codeid = bean.getGdt_qp_codeid();
                    String gdt_cp_codeid = bean.getGdt_cp_codeid();
                    String csj_xxl_codeid = bean.getCsj_xxl_codeid();
                    // These values feed the activation overlay, the point and lock lookups, the
                    // pay-confirm setting and the share text.
                    force_active = bean.getForce_active();
                    mListTjBeans = bean.getTj_points();
                    mListLockBeans = bean.getLocked_points();
                    mStringShow_pay_confirm = bean.getShow_pay_confirm();
                    mStringShareInfo = bean.getShare_text();
                    // A missing xxl id is saved as an empty string instead of null.
                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                        csj_xxl_codeid = "";
                    }
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);
                    // The cooldown that onAppForeground compares against.
                    mLongSplashCdSec = bean.getKp_cd_sec();
                    // Adding the observer replays ON_START while the app is in the foreground;
                    // onAppForeground ignores that event because the background time is still 0.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);
                    //奖励视频
                    //判断配置是否变化了
                    if (!TextUtils.isEmpty(aw_plat_cfg)) {//有配置
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        JSONArray subArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //支持的平台
                                subArray.put(jsonObject);
                            }
                        }
                        String platCfg = subArray.toString();
                        String adShowJlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        if (TextUtils.isEmpty(adShowJlConfigRelease) || !adShowJlConfigRelease.equals(platCfg)) {//发布配置为空或者不相等
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(platCfg);
                            // The saved play list holds entries of every ad type. Each block
                            // reloads it, so the kp, qp and cp blocks below build on whatever this
                            // block saved.
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {//当前保存的是空的
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                // Removes the old jl entries. i steps back after each removal so
                                // the element that shifts into slot i is still checked; for
                                // example, [jl, jl, kp] loses slot 0 twice and ends as [kp].
                                for (int i = 0; i < adPlayDetailBeans.size(); ++i) {
                                    AdPlayDetailBean detailBean = adPlayDetailBeans.get(i);
                                    if (detailBean != null
                                            && "jl".equals(detailBean.getType())) {
                                        //移除
                                        adPlayDetailBeans.remove(i);
                                        --i;
                                    }
                                }
                            }
                            // The list is rebuilt from the unfiltered config, and entries with
                            // other platforms are dropped by the continue below.
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                aw_plat_cfg = URLDecoder.decode(aw_plat_cfg);
                                JSONArray newJsonArray = new JSONArray(aw_plat_cfg);
                                for (int i = 0; i < newJsonArray.length(); ++i) {
                                    JSONObject newJsonObject = newJsonArray.getJSONObject(i);
                                    if (newJsonObject != null) {
                                        String plat = "";
                                        int cnt = 0;
                                        if (newJsonObject.has("plat")) {
                                            plat = newJsonObject.getString("plat");
                                        }
                                        if (newJsonObject.has("cnt")) {
                                            cnt = newJsonObject.getInt("cnt");
                                        }
                                        // Each new entry starts with 0 plays toward a target of
                                        // cnt, which is 0 when cnt is absent, and uses orientation
                                        // 1. For example, {"plat":"gdt","cnt":3} becomes a jl
                                        // entry with plat plat_gdt and target 3.
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            // The merged list, holding the other types' entries and the new jl
                            // entries, replaces the saved play list.
                            String platCfgList = mGson.toJson(adPlayDetailBeans);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(platCfgList);
                        }
                    }
                    //开屏
                    //判断配置是否变化了
                    if (!TextUtils.isEmpty(kp_plat_cfg)) {//有配置
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        JSONArray subArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //支持的平台
                                subArray.put(jsonObject);
                            }
                        }
                        String platCfg = subArray.toString();
                        String adShowKpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        if (TextUtils.isEmpty(adShowKpConfigRelease) || !adShowKpConfigRelease.equals(platCfg)) {//发布配置为空或者不相等
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(platCfg);
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {//当前保存的是空的
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            // Drops only the kp entries, so the jl entries written just above
                            // survive.
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); ++i) {
                                    AdPlayDetailBean detailBean = adPlayDetailBeans.get(i);
                                    if (detailBean != null
                                            && "kp".equals(detailBean.getType())) {
                                        //移除
                                        adPlayDetailBeans.remove(i);
                                        --i;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                kp_plat_cfg = URLDecoder.decode(kp_plat_cfg);
                                JSONArray newJsonArray = new JSONArray(kp_plat_cfg);
                                for (int i = 0; i < newJsonArray.length(); ++i) {
                                    JSONObject newJsonObject = newJsonArray.getJSONObject(i);
                                    if (newJsonObject != null) {
                                        String plat = "";
                                        int cnt = 0;
                                        if (newJsonObject.has("plat")) {
                                            plat = newJsonObject.getString("plat");
                                        }
                                        if (newJsonObject.has("cnt")) {
                                            cnt = newJsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        // New entries are typed kp; platforms and counts map as in
                                        // the reward block.
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            String platCfgList = mGson.toJson(adPlayDetailBeans);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(platCfgList);
                        }
                    }
                    //全屏视频
                    //判断配置是否变化了
                    if (!TextUtils.isEmpty(qp_plat_cfg)) {//有配置
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        JSONArray subArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //支持的平台
                                subArray.put(jsonObject);
                            }
                        }
                        String platCfg = subArray.toString();
                        String adShowQpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if (TextUtils.isEmpty(adShowQpConfigRelease) || !adShowQpConfigRelease.equals(platCfg)) {//发布配置为空或者不相等
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(platCfg);
                            String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                            if (!TextUtils.isEmpty(adShowConfig)) {
                                adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {//当前保存的是空的
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            // Drops only the qp entries and leaves the jl and kp entries in place.
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); ++i) {
                                    AdPlayDetailBean detailBean = adPlayDetailBeans.get(i);
                                    if (detailBean != null
                                            && "qp".equals(detailBean.getType())) {
                                        //移除
                                        adPlayDetailBeans.remove(i);
                                        --i;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                qp_plat_cfg = URLDecoder.decode(qp_plat_cfg);
                                JSONArray newJsonArray = new JSONArray(qp_plat_cfg);
                                for (int i = 0; i < newJsonArray.length(); ++i) {
                                    JSONObject newJsonObject = newJsonArray.getJSONObject(i);
                                    if (newJsonObject != null) {
                                        String plat = "";
                                        int cnt = 0;
                                        if (newJsonObject.has("plat")) {
                                            plat = newJsonObject.getString("plat");
                                        }
                                        if (newJsonObject.has("cnt")) {
                                            cnt = newJsonObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(plat)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            String platCfgList = mGson.toJson(adPlayDetailBeans);
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(platCfgList);
                        }
                    }
                    //插屏
                    //判断配置是否变化了
                    String adShowCpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if (TextUtils.isEmpty(adShowCpConfigRelease) || !adShowCpConfigRelease.equals(cp_plat_cfg)) {//发布配置为空或者不相等
                        //保存配置
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                        String adShowConfig = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        ArrayList<AdPlayDetailBean> adPlayDetailBeans = null;
                        if (!TextUtils.isEmpty(adShowConfig)) {
                            adPlayDetailBeans = mGson.fromJson(adShowConfig, new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType());
                        } else {//当前保存的是空的
                            adPlayDetailBeans = new ArrayList<>();
                        }
                        if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                            for (int i = 0; i < adPlayDetailBeans.size(); ++i) {
                                AdPlayDetailBean detailBean = adPlayDetailBeans.get(i);
                                if (detailBean != null
                                        && "cp".equals(detailBean.getType())) {
                                    //移除
                                    adPlayDetailBeans.remove(i);
                                    --i;
                                }
                            }
                        }
                        // Rebuilding happens only when a cp config is present.
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            cp_plat_cfg = URLDecoder.decode(cp_plat_cfg);
                            JSONArray newJsonArray = new JSONArray(cp_plat_cfg);
                            for (int i = 0; i < newJsonArray.length(); ++i) {
                                JSONObject newJsonObject = newJsonArray.getJSONObject(i);
                                if (newJsonObject != null) {
                                    String plat = "";
                                    int cnt = 0;
                                    if (newJsonObject.has("plat")) {
                                        plat = newJsonObject.getString("plat");
                                    }
                                    if (newJsonObject.has("cnt")) {
                                        cnt = newJsonObject.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    // As in the jl, kp and qp blocks, other platforms are
                                    // dropped.
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    } else if ("lz".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_lz");
                                    } else {
                                        continue;
                                    }
                                    adPlayDetailBeans.add(adPlayDetailBean);
                                }
                            }
                        }
                        String platCfgList = mGson.toJson(adPlayDetailBeans);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(platCfgList);
                    }
                    //保存广告id
                    //对比，比较保存
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String newAdShowIds = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(newAdShowIds)) {
                        //保存广告ids
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(newAdShowIds);
                        //把广告平台id实体类转jsonstr
                        Adids adids = new Adids();
                        // The eight code ids are packed into an Adids object, turned into JSON
                        // with Gson and saved.
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                        String adidstr = mGson.toJson(adids);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(adidstr);
                    }
                    // VIP users skip the opening ad, and the splash closes at once.
                    if (UserAccountUtil.canUseVip(IndexActivity.this)) {//vip不显示广告
                        hideSplashAd();
                    } else {
                        // The opening ad fills the splash container at screen width and
                        // mIntKpAdHeight. Success and failure both close the splash, and a success
                        // is reported as placement kp1 with the ad's type, code id and click
                        // count.
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean bean) {
                                hideSplashAd();
                                //开屏广告显示成功
                                if (bean != null) {
                                    String codeid = bean.getCodeid();
                                    String adtype = bean.getType();
                                    int cnt = bean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", adtype, codeid, cnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean bean) {
                                //开屏广告显示失败
                                hideSplashAd();
                            }

                            @Override
                            public void playShow(AdShowBean bean) {

                            }
                        });
                    }
                    // When an OAID certificate is present, the user load waits up to one second
                    // for the OAID.
                    String oaid_cert = bean.getOaid_cert();
                    if (!TextUtils.isEmpty(oaid_cert)) {
                        //获取oaid
                        try {
                            // If no OAID has come within 1000 ms, the timeout sets its flag and
                            // loads the user; an OAID arriving at 1400 ms is then only stored. An
                            // OAID at 300 ms removes the timeout and loads the user directly.
                            Runnable timeOutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mBooleanIsGetOaidTimeOut = true;
                                    loadUser();
                                }
                            };
                            mHandler.postDelayed(timeOutRunnable, 1000);
                            String decodedOaidCert = URLDecoder.decode(oaid_cert);
                            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(String oaid) {
                                    mHandler.removeCallbacks(timeOutRunnable);
                                    // oaid
                                    if (!TextUtils.isEmpty(oaid)) {
                                        SharedPreferencesUtil.getInstance(IndexActivity.this).setOaid(oaid);
                                    }
                                    if (!mBooleanIsGetOaidTimeOut) {
                                        loadUser();
                                    }
                                }
                            });
                            // The certificate is passed URL-decoded.
                            oaidHelper.getDeviceIds(IndexActivity.this, decodedOaidCert);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The timeout is the only thing this handler holds: cancelled, so the
                            // user is loaded once.
                            mHandler.removeCallbacksAndMessages(null);
                            loadUser();
                        }
                    } else {
                        // Without a certificate, the user loads at once.
                        loadUser();
                    }
                } else {
                    // A non-zero status skips every config step but still closes the splash and
                    // loads the user.
                    hideSplashAd();
                    loadUser();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                hideSplashAd();
                loadUser();
            }
        });
    }

    /**
     * Fires when the process as a whole stops, that is when its last activity stops, not only this
     * one; it records the time in seconds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
        mLongAppBackgroundTime = System.currentTimeMillis() / 1000;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // VIP users never get the return splash.
        if (UserAccountUtil.canUseVip(IndexActivity.this)) {
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long nowTimeSec = System.currentTimeMillis() / 1000;
        // For example, with a background time of 1000 s and a 30 s cooldown, a return at 1031 s
        // opens SplashActivity and a return at 1020 s does not. In both cases the time is cleared,
        // so one stay in the background gives at most one check. With a cooldown of 0 nothing
        // happens and the time is kept.
        if (mLongAppBackgroundTime > 0) {
            if (mLongSplashCdSec > 0) {
                if (nowTimeSec >= mLongAppBackgroundTime + mLongSplashCdSec) {
                    startActivity(new Intent(this, SplashActivity.class));
                }
                mLongAppBackgroundTime = 0;
            }
        }
    }

    /**
     * Fades out the splash layer once, then starts the version check.
     */
    private void hideSplashAd() {
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layer is hidden and the ad views are removed only when the animation ends,
                // so the fade stays visible.
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
        //更新检测
        canVercheck = true;
        versionCheck();
    }


    private void loadUser() {
        String userId = SharedPreferencesUtil.getInstance(this).getUserid();
        String token = SharedPreferencesUtil.getInstance(this).getToken();
        String url = "";
        // With no stored id or token the request registers a new user; with both present it goes
        // to the auto-login endpoint. The request carries no form fields.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            url = "https://app.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://app.example//webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty or unreadable result returns without building the tabs; the login
                // overlay's callback calls loadUser again while mBooleanLoadSuccess is false.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getStatus() == 0) {
                    String newUserId = bean.getUserid();
                    String newToken = bean.getToken();
                    // The user id is replaced only by a non-empty value, while the token is always
                    // overwritten with whatever the server sent.
                    if (!TextUtils.isEmpty(newUserId)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(newUserId);
                    }
                    //保存获取的token
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(newToken);
                    mBooleanLoadSuccess = true;
                    // The tabs are built first, then the scene config is fetched.
                    startMainPage();
                    getAllSceneConfig();
                } else {
                    // A non-zero status is handed to RequestFailStausUtil together with the raw
                    // result.
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only shows a toast; nothing here retries.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    //获取父级场景
    public TiliBean getParentScene(String scene) {
        // Two passes: first find the first bean whose scene matches and take its parent_scene,
        // then return the first bean whose scene equals that parent. For example, beans {a with
        // parent b} and {b} give bean b for scene a. A scene with no parent, or with no match,
        // gives null.
        if (!TextUtils.isEmpty(scene) && mListTiliBeans != null && mListTiliBeans.size() > 0) {
            String parentScene = "";
            for (TiliBean bean : mListTiliBeans) {
                String bean_scene = bean.getScene();
                if (scene.equals(bean_scene)) {
                    parentScene = bean.getParent_scene();
                    break;
                }
            }
            if (!TextUtils.isEmpty(parentScene)) {
                for (TiliBean bean : mListTiliBeans) {
                    String _scene = bean.getScene();
                    if (parentScene.equals(_scene)) {
                        return bean;
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }

    //获取tilibean
    public TiliBean getCurrentScene(String scene) {
        // Returns the first scene bean whose scene equals the argument, or null when the list is
        // not loaded.
        if (!TextUtils.isEmpty(scene) && mListTiliBeans != null && mListTiliBeans.size() > 0) {
            for (TiliBean bean : mListTiliBeans) {
                String _scene = bean.getScene();
                if (scene.equals(_scene)) {
                    return bean;
                }
            }
        }
        return null;
    }

    private void getAllSceneConfig() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/sceneConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    // An empty item list keeps the previous scene list instead of clearing it.
                    if (items == null || items.length() <= 0) {
                        return;
                    }
                    // Replaces the whole list with the parsed items.
                    mListTiliBeans = mGson.fromJson(items.toString(), new TypeToken<List<TiliBean>>() {
                    }.getType());
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private void startMainPage() {
        String[] tabText = {"首页", "史料", "那年今日", "个人"};
        // The bar gets one icon resource for every state; the visible highlighting of the four
        // menu items is done on the rl_menu views by startMenuAnimator.
        int[] normalIcon = {R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b};
        int[] selectIcon = {R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b, R.mipmap.toolbar_index_b};
        // Swiping is turned off, so tabs change only through selectTab calls from the menu items
        // and toMenuPage.
        mEasyNavigationBar.titleItems(tabText).normalIconItems(normalIcon).selectIconItems(selectIcon).scaleType(ImageView.ScaleType.FIT_XY).setTabContentRule(-1).tabTextSize(11).iconSize(21).setSelectIconSize(21)
                .setTabContentBottomMargin(5).navigationHeight(ScreenUtils.getFitScreenSizeDp2Px(this, 55)).normalTextColor(Color.parseColor("#3d3d3d"))
                .selectTextColor(Color.parseColor("#3da477"))
                .canScroll(false).smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .build();
        // The menu items get their listeners only after the bar holds its fragments.
        mRelativeIndex.setOnClickListener(mClickListener);
        mRelativeShiLiao.setOnClickListener(mClickListener);
        mRelativeNaNianJinRi.setOnClickListener(mClickListener);
        mRelativeGeRen.setOnClickListener(mClickListener);
        boolean sure_jihuo_status = false;
        try {
            // The channel id comes from the manifest meta-data. If there is no meta-data, metaData
            // is null, the call throws, and the catch leaves the overlay off.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channelid = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
            if (channelid == 1) {
                if ("1".equals(force_active)) {//显示激活码
                    sure_jihuo_status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sure_jihuo_status = false;
        }
        FrameLayout mFrameJihuo = findViewById(R.id.fl_jihuo);
        ImageView mImageViewJihuoClose = findViewById(R.id.iv_jihuo);
        // The activation overlay is shown only when it has never been closed before and the
        // channel and config allow it.
        if (!SharedPreferencesUtil.getInstance(this).getJiHuoStatus() && sure_jihuo_status) {
            mFrameJihuo.setVisibility(View.VISIBLE);
            mImageViewJihuoClose.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(final View view) {
                    // Closing the overlay hides it, remembers that for good, then plays a reward
                    // ad; a shown ad is reported under placement jh, and a failed one is ignored.
                    mFrameJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {
                            if (bean != null) {
                                String codeid = bean.getCodeid();
                                String adtype = bean.getType();
                                int cnt = bean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", adtype, codeid, cnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean bean) {
                        }

                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                }
            });
        } else {
            mFrameJihuo.setVisibility(View.GONE);
        }
    }

    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms finishes the activity. For example, presses at t=0
        // and t=1500 exit, while t=0 and t=2500 only show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000L) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            // The back key is consumed either way, so the default back handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPageViewClick(View view) {
        //防抖动
        if (mAntiShake.check(view)) {
            return;
        }
        int viewId = view.getId();
        // Each branch maps its menu item to the position of its fragment class and switches only
        // when that differs from the current tab, so tapping the open tab does nothing.
        if (viewId == R.id.rl_menu_index) {
            int mIntIndexPageNow = mEasyNavigationBar.getCurrentPosition();
            int pagePosition = getPagePosition(FragmentIndex.class);
            if (pagePosition >= 0 && pagePosition != mIntIndexPageNow) {
                // Switches without smooth scrolling, then restyles the menu items for the new
                // position.
                mEasyNavigationBar.selectTab(pagePosition, false);
                startMenuAnimator(pagePosition);
            }
        } else if (viewId == R.id.rl_menu_shiliao) {
            int mIntIndexPageNow = mEasyNavigationBar.getCurrentPosition();
            int pagePosition = getPagePosition(FragmentShiLiao.class);
            if (pagePosition >= 0 && pagePosition != mIntIndexPageNow) {
                mEasyNavigationBar.selectTab(pagePosition, false);
                startMenuAnimator(pagePosition);
            }
        } else if (viewId == R.id.rl_menu_nanianjinri) {
            int mIntIndexPageNow = mEasyNavigationBar.getCurrentPosition();
            int pagePosition = getPagePosition(FragmentNaNianJinRi.class);
            if (pagePosition >= 0 && pagePosition != mIntIndexPageNow) {
                mEasyNavigationBar.selectTab(pagePosition, false);
                startMenuAnimator(pagePosition);
            }
        } else if (viewId == R.id.rl_menu_geren) {
            int mIntIndexPageNow = mEasyNavigationBar.getCurrentPosition();
            int pagePosition = getPagePosition(FragmentGeRen.class);
            if (pagePosition >= 0 && pagePosition != mIntIndexPageNow) {
                mEasyNavigationBar.selectTab(pagePosition, false);
                startMenuAnimator(pagePosition);
            }
        }
    }

    /**
     * Matches the exact class with equals, so a subclass of the requested class is not found. It
     * returns the first matching index, or -1 when the list is missing or has no match.
     */
    private int getPagePosition(Class<?> cls) {
        if (mFragments == null) {
            return -1;
        }
        if (cls == null) {
            return -1;
        }
        if (mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); ++i) {
                Fragment fragment = mFragments.get(i);
                if (fragment == null) {
                    continue;
                }
                Class<? extends Fragment> aClass = fragment.getClass();
                if (cls.equals(aClass)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the current item from the bar's own ViewPager and compares the exact class of the
     * fragment there. It gives false before the bar has a pager or when the index is out of range.
     */
    public boolean isSelectedPage(Class<?> cls) {
        if (mEasyNavigationBar != null) {
            if (cls == null) {
                return false;
            }
            ViewPager mViewPager = mEasyNavigationBar.getViewPager();
            if (mViewPager == null) {
                return false;
            }
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= mFragments.size()) {
                return false;
            }
            Fragment fragment = mFragments.get(currentItem);
            if (fragment == null) {
                return false;
            }
            Class<? extends Fragment> aClass = fragment.getClass();
            if (cls.equals(aClass)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        // "login" opens the login overlay; "menu" switches tabs using the tabid and tagid extras.
        if ("login".equals(type)) {
            showLogin();
        } else if ("menu".equals(type)) {
            // Cleared here, before onResume, so the page already counts as visible while the tab
            // switch happens.
            mBooleanPageStop = false;
            String tabid = intent.getStringExtra("tabid");
            String tagid = intent.getStringExtra("tagid");
            toMenuPage(tabid, tagid);
        }
    }

    /**
     * Tab keys that toMenuPage accepts from the tabid extra.
     */
    public static String MENU_INDEX = "menu_index";
    public static String MENU_SHILIAO = "menu_shiliao";
    public static String MENU_NANIANJINRI = "menu_nanianjinri";
    public static String MENU_GEREN = "menu_geren";

    /**
     * An empty or unknown key leaves the position at -1, and nothing changes.
     */
    private void toMenuPage(String menuPage, String tagid) {
        if (!TextUtils.isEmpty(menuPage)) {
            if (mEasyNavigationBar == null) {
                return;
            }
            int pagePosition = -1;
            if (MENU_INDEX.equals(menuPage)) {
                pagePosition = getPagePosition(FragmentIndex.class);
            } else if (MENU_GEREN.equals(menuPage)) {
                pagePosition = getPagePosition(FragmentGeRen.class);
            } else if (MENU_NANIANJINRI.equals(menuPage)) {
                pagePosition = getPagePosition(FragmentNaNianJinRi.class);
            } else if (MENU_SHILIAO.equals(menuPage)) {
                pagePosition = getPagePosition(FragmentShiLiao.class);
                // For the ShiLiao tab, tagid is parsed as an int and handed to the fragment before
                // the switch; for example, "2" gives setmIntWillSelectPage(2).
                if (!TextUtils.isEmpty(tagid)) {
                    if (mFragmentShiLiao != null) {
                        mFragmentShiLiao.setmIntWillSelectPage(Integer.parseInt(tagid));
                    }
                }
            }
            // Like the menu clicks, this switches only when the target differs from the current
            // tab.
            if (pagePosition >= 0 && pagePosition != mEasyNavigationBar.getCurrentPosition()) {
                mEasyNavigationBar.selectTab(pagePosition, false);
                startMenuAnimator(pagePosition);
            }
        }
    }

    /**
     * Styles the four custom menu items. All are reset to the _g icons and the gray text color,
     * then the item at pagePosition, 0 to 3 in mFragments order, gets its _b icon and the selected
     * color. Any other position leaves all four unselected.
     */
    private void startMenuAnimator(int pagePosition) {
        if (mImageIndex == null || mImageShiLiao == null || mImageNaNianJinRi == null || mImageGeRen == null) {
            return;
        }
        if (mTextIndex == null || mTextShiLiao == null || mTextNaNianJinRi == null || mTextGeRen == null) {
            return;
        }
        mImageIndex.setImageResource(R.mipmap.toolbar_index_g);
        mImageShiLiao.setImageResource(R.mipmap.toolbar_kn_g);
        mImageNaNianJinRi.setImageResource(R.mipmap.toolbar_today_g);
        mImageGeRen.setImageResource(R.mipmap.toolbar_mine_g);
        int textGrayColors = Color.parseColor("#bda990");
        mTextIndex.setTextColor(textGrayColors);
        mTextShiLiao.setTextColor(textGrayColors);
        mTextNaNianJinRi.setTextColor(textGrayColors);
        mTextGeRen.setTextColor(textGrayColors);
        int textSelectedColor = Color.parseColor("#474542");
        switch (pagePosition) {
            case 0:
                mImageIndex.setImageResource(R.mipmap.toolbar_index_b);
                mTextIndex.setTextColor(textSelectedColor);
                break;
            case 1:
                mImageShiLiao.setImageResource(R.mipmap.toolbar_kn_b);
                mTextShiLiao.setTextColor(textSelectedColor);
                break;
            case 2:
                mImageNaNianJinRi.setImageResource(R.mipmap.toolbar_today_b);
                mTextNaNianJinRi.setTextColor(textSelectedColor);
                break;
            case 3:
                mImageGeRen.setImageResource(R.mipmap.toolbar_mine_b);
                mTextGeRen.setTextColor(textSelectedColor);
                break;
        }
    }

    /**
     * Shows the login overlay, wires its checkbox, policy links and login button, then selects the
     * index tab.
     */
    private void showLogin() {
        FrameLayout mFrameLayoutLogin = findViewById(R.id.fl_wx_login_page);
        // Returns while the overlay is already up, so its state and listeners are not reset in the
        // middle of a login.
        if (mFrameLayoutLogin.getVisibility() == View.VISIBLE) {
            return;
        }
        mFrameLayoutLogin.setVisibility(View.VISIBLE);
        ImageView mImageCheckLogin = findViewById(R.id.iv_check_box_login);
        // The tag holds the agreement state that the login button reads, and it starts unchecked
        // each time the overlay opens.
        mImageCheckLogin.setImageResource(R.mipmap.mine_wxz);
        mImageCheckLogin.setTag(false);
        mImageCheckLogin.setOnClickListener(new CustClickListener() {
            // The listener's own flag; after each tap it is copied into the tag.
            boolean check;

            @Override
            public void onViewClick(View view) {
                if (check) {
                    mImageCheckLogin.setImageResource(R.mipmap.mine_wxz);
                } else {
                    mImageCheckLogin.setImageResource(R.mipmap.mine_xz);
                }
                check = !check;
                mImageCheckLogin.setTag(check);
            }
        });
        TextView mTextYinsi = findViewById(R.id.tv_yinsi_login);
        mTextYinsi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    // Opens the bundled privacy page through ClickUtil, using method
                    // WebViewWithoutParams and a config JSON that holds the asset url.
                    ClickBean item = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    item.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    item.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView mTextXieyi = findViewById(R.id.tv_xieyi_login);
        mTextXieyi.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                try {
                    // Same route as the privacy link, using the bundled user agreement page.
                    ClickBean item = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    item.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    item.setConfig(jsonObject.toString());
                    ClickUtil.click(IndexActivity.this, item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView mTextWxLoginIndex = findViewById(R.id.tv_login_index);
        mTextWxLoginIndex.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View view) {
                // Login is refused until the agreement box is checked.
                boolean isCheck = (boolean) mImageCheckLogin.getTag();
                if (!isCheck) {
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // First install check, done by package name before any SDK work.
                boolean appInstalled = ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm");
                //微信未安装
                if (!appInstalled) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // The result handler is stored first, so it is in place when a login result is
                // handed back through getiOnWxLoginOrBind.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean resultbean) {
                        mFrameLayoutLogin.setVisibility(View.GONE);
                        // If the first user load failed, the load runs again; otherwise onResume
                        // is called to re-apply the screen setup.
                        if (!mBooleanLoadSuccess) {//如果第一次登录失败,则继续登录
                            loadUser();
                        } else {//已登录成功,刷新页面
                            onResume();
                        }
                    }
                });
                // The SDK is registered with the app id and checks for the installed client a
                // second time before sending.
                IWXAPI mIwxapi = WXAPIFactory.createWXAPI(IndexActivity.this, WXEntryActivity.WX_APP_ID, false);
                mIwxapi.registerApp(WXEntryActivity.WX_APP_ID);
                if (!mIwxapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                // Sends an authorization request with scope snsapi_userinfo and a fixed state
                // string.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                mIwxapi.sendReq(req);
            }
        });
        // Moves to the index tab behind the overlay.
        PageUtils.selectPage(this, IndexActivity.MENU_INDEX, "");
    }

    public boolean isShowLogin() {
        // Reads the visibility of the overlay directly, so it reflects hides done by the login
        // callback.
        FrameLayout mFrameLayoutLogin = findViewById(R.id.fl_wx_login_page);
        return mFrameLayoutLogin.getVisibility() == View.VISIBLE;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    /**
     * Holds one callback at a time, and each login attempt replaces the previous one.
     */
    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    /**
     * Holds one payment callback at a time; a new value replaces the old one.
     */
    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * 充值成功后的回调
     *
     * @param mRunnableAfterBuyVip 充值成功后执行的任务
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * 注销成功或充值成功的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, even when they succeeded.
        if (data == null) {
            return;
        }
        // Request code 0 with RESULT_OK and zhuxiao_status true tells FragmentGeRen that the
        // account was deregistered.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {//注销成功
                boolean zhuxiaoStatus = data.getBooleanExtra("zhuxiao_status", false);
                if (zhuxiaoStatus) {
                    if (mFragmentGeRen != null) {
                        mFragmentGeRen.onZhuXiaoSuccess();
                    }
                }
            }
        }
        // Request code 1 with RESULT_OK and paysuccess true runs the stored task.
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean booleanExtra = data.getBooleanExtra("paysuccess", false);
            if (booleanExtra) {
                if (mRunnableAfterBuyVip != null) {
                    // The task is cleared after it runs, so a later payment result does not repeat
                    // it.
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
