/*
 * Shows a horizontal strip of day numbers for the month chosen in the host activity, with the list
 * of entries fetched for the chosen month and day below it. On every visibility it may run the
 * activity's version check and then calls resumeRiLi(false), which rebuilds the day strip, scrolls
 * it to the chosen day and requests the entries with action "queryLstodayList". resumeRiLi is
 * public, so the host can call it again after a new date is picked, passing true to bring the
 * refreshed list back to its top. initView must have run before any of this, since resumeRiLi uses
 * the views and lists it creates. A click on the icon is passed to the activity's showRiLi.
 */
package com.lz.localgamelscs.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.DaysAdapter;
import com.lz.localgamelscs.adapter.NnjrAdapter;
import com.lz.localgamelscs.bean.NnJrBean;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 那年今日
 */
public class FragmentNaNianJinRi extends BaseLazyFragment {
    private RecyclerView mRecyclerViewDays;
    private RecyclerView mRecyclerViewShiJian;
    private List<Integer> mListDays;
    private List<ShiJianBean> mListShiJian;
    private DaysAdapter mAdapterDays;
    private NnjrAdapter mAdapterShiJian;
    private TextView mTextMonth;
    private LinearLayout mLinearMonth;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private boolean mBooleanFirstShow = true;

    @Override
    protected void onPageVisible() {
        //检查版本更新
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        if (mBooleanFirstShow) {
            mBooleanFirstShow = false;
        }
        // false keeps the entry list at its current scroll position when the page simply
        // reappears.
        resumeRiLi(false);
    }

    /**
     * No in-flight flag guards this method, so each call sends its own request, and each
     * successful reply replaces the entry list.
     */
    public void resumeRiLi(boolean scrollTotop) {
        final int selectMonth = mActivity.getmIntSelectMonth();
        mLinearMonth.setVisibility(View.VISIBLE);
        // Pads to two digits: month 3 shows "03", month 11 shows "11".
        mTextMonth.setText(selectMonth >= 10 ? selectMonth + "" : "0" + selectMonth);
        int dayCount;
        // Day count per month: 31 for months 1, 3, 5, 7, 8, 10 and 12, 29 for month 2 whatever the
        // year, and 30 for the rest; a month outside 1..12 also gets 30.
        if (selectMonth == 1 || selectMonth == 3 || selectMonth == 5 || selectMonth == 7 || selectMonth == 8 || selectMonth == 10 || selectMonth == 12) {
            dayCount = 31;
        } else if (selectMonth == 2) {
            dayCount = 29;
        } else {
            dayCount = 30;
        }

        mListDays.clear();
        // Fills the list with 1..dayCount, so the day d sits at position d - 1. For example, April
        // gives 1..30.
        for (int i = 0; i < dayCount; i++) {
            mListDays.add(i + 1);
        }
        mAdapterDays.notifyDataSetChanged();

        final int selectDay = mActivity.getmIntSelectDay();

        // Positions are zero-based, so day 15 is at position 14; the strip is refilled first so
        // the scroll targets the new items.
        mRecyclerViewDays.scrollToPosition(selectDay - 1);


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryLstodayList");
        hashMap.put("month", selectMonth + "");
        hashMap.put("day", selectDay + "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/lscs/lscs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                NnJrBean entity = mGson.fromJson(result, NnJrBean.class);
                if (entity.getStatus() == 0) {
                    mListShiJian.clear();
                    List<ShiJianBean> items = entity.getItems();
                    if (items != null) {
                        mListShiJian.addAll(items);
                    }
                    mAdapterShiJian.notifyDataSetChanged();
                    // Scrolls only when asked and when there is at least one entry, since position
                    // 0 does not exist in an empty list.
                    if (mListShiJian.size() > 0 && scrollTotop) {
                        mRecyclerViewShiJian.scrollToPosition(0);
                    }
                } else {
                    //请求失败
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_nanianjinri;
    }

    @Override
    protected void initView(View view) {
        mLinearMonth = view.findViewById(R.id.ll_month);
        mTextMonth = view.findViewById(R.id.tv_month);
        ImageView ivShowRili = view.findViewById(R.id.iv_show_rili);
        ivShowRili.setOnClickListener(mClickListener);
        mListDays = new ArrayList<>();
        mRecyclerViewDays = view.findViewById(R.id.recyclerview_day);
        mRecyclerViewDays .setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mAdapterDays = new DaysAdapter(mActivity, R.layout.item_nnjr_day, mListDays);
        mRecyclerViewDays .setAdapter(mAdapterDays);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerViewDays, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mListShiJian = new ArrayList<>();
        mRecyclerViewShiJian = view.findViewById(R.id.recyclerview_shijian);
        mRecyclerViewShiJian.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapterShiJian = new NnjrAdapter(mActivity, R.layout.item_nnjr, mListShiJian);
        mRecyclerViewShiJian.setAdapter(mAdapterShiJian);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerViewShiJian, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    private void onPageViewClick(View v) {
        // A true result from mAntiShake.check drops the click.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_show_rili) {
            //展示日历列表
            mActivity.showRiLi();
        }
    }
}
