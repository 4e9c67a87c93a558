/*
 * Shows a seven-column grid of the day numbers held by the RiLiBean set through setmRiLiBean,
 * using a RiLiAdapter that is given the page's month and the date-select listener and told to
 * resume its current date. setAndResumeData does this refresh and runs on each visibility; before
 * initView has built the list and adapter it does nothing.
 */
package com.lz.localgamelscs.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.RiLiAdapter;
import com.lz.localgamelscs.bean.RiLiBean;
import com.lz.localgamelscs.interfac.IOnDateSelect;

import java.util.ArrayList;
import java.util.List;

public class FragmentRiLi extends BaseLazyFragment {
    private List<Integer> mListDays;
    private RiLiAdapter mAdapter;
    private RiLiBean mRiLiBean;
    private IOnDateSelect iOnDateSelect;

    public void setmRiLiBean(RiLiBean mRiLiBean) {
        this.mRiLiBean = mRiLiBean;
    }

    /**
     * The form the framework needs to re-create a page from saved state.
     */
    public FragmentRiLi() {
    }

    /**
     * The no-arg form leaves iOnDateSelect null, and setAndResumeData then passes that null to the
     * adapter.
     */
    public FragmentRiLi(IOnDateSelect iOnDateSelect) {
        this.iOnDateSelect = iOnDateSelect;
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_rili;
    }

    @Override
    protected void onPageVisible() {
        setAndResumeData();

        Log.e("FragmentRiLi", "onPageVisible: " + (mRiLiBean == null ? "" : mRiLiBean.getMonth()));
    }

    public void setAndResumeData() {
        if (mListDays != null && mAdapter != null) {
            mListDays.clear();
            // With no bean the grid is emptied and setmIntPageMonth is not called for this
            // refresh.
            if (mRiLiBean != null) {
                mListDays.addAll(mRiLiBean.getDays());
                mAdapter.setmIntPageMonth(mRiLiBean.getMonth());
            }
            mAdapter.setiOnDateSelect(iOnDateSelect);
            mAdapter.resumeCurrentDate();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 7));
        mListDays = new ArrayList<>();
        mAdapter = new RiLiAdapter(mActivity, R.layout.item_rili_days, mListDays);
        recyclerview.setAdapter(mAdapter);
    }
}
