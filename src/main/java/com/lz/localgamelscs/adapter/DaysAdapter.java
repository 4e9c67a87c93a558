/*
 * Lists day numbers, each shown with a 日 suffix. The day that equals IndexActivity's selected day
 * gets a filled, rounded background, and every other day gets a transparent one. Tapping a day
 * passes it to setSelectDay on the activity, which keeps the selection.
 */
package com.lz.localgamelscs.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.view.FitSizeTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 日期选择列表
 */
public class DaysAdapter extends CommonAdapter<Integer> {

    private IndexActivity mActivity;

    public DaysAdapter(IndexActivity activity, int layoutId, List<Integer> datas) {
        super(activity, layoutId, datas);
        mActivity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, final Integer day, int position) {
        FitSizeTextView tvDay = holder.getView(R.id.tv_day);
        tvDay.setText(day + "日");
        // The comparison uses the int value, so a boxed Integer day matches the selected day even
        // when it is a different object.
        if (mActivity.getmIntSelectDay() == day.intValue()) {
            tvDay.setBackgroundColor(Color.parseColor("#c47235"));
            tvDay.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 2));
        } else {
            tvDay.setBackgroundColor(Color.parseColor("#00000000"));
        }
        FrameLayout flDay = holder.getView(R.id.fl_day);
        flDay.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The captured day is the value bound to this row, not the row's position.
                mActivity.setSelectDay(day);
            }
        });
    }
}
