/*
 * Binds the day numbers of one month page of a calendar grid. The host sets the page's month with
 * setmIntPageMonth and must call resumeCurrentDate so today's month and day are known. The
 * selected month and day are read from IndexActivity on every bind. Each day is styled plain,
 * filled (selected) or accent-coloured (today), and a tap reports the page month and day to
 * IOnDateSelect. Only month numbers are compared; no year is tracked.
 */
package com.lz.localgamelscs.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnDateSelect;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.view.TextMidBlodTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class RiLiAdapter extends CommonAdapter<Integer> {

    private IndexActivity mActivity;

    /**
     * 1-based month shown by this page, matched against the activity's selection and
     * mIntCurrentMonth.
     */
    private int mIntPageMonth;

    /**
     * Today's 1-based month (Calendar.MONTH + 1) and day of month; both stay 0 until
     * resumeCurrentDate runs, so no cell is treated as today before that.
     */
    private int mIntCurrentMonth;
    private int mIntCurrentDay;

    private IOnDateSelect iOnDateSelect;

    public void setmIntPageMonth(int mIntPageMonth) {
        this.mIntPageMonth = mIntPageMonth;
    }

    /**
     * Rereads the clock on each call; cells already bound keep their old style until they are
     * bound again.
     */
    public void resumeCurrentDate() {
        Calendar c = Calendar.getInstance();
        mIntCurrentMonth = c.get(Calendar.MONTH)+1;
        mIntCurrentDay = c.get(Calendar.DATE);
    }

    public void setiOnDateSelect(IOnDateSelect iOnDateSelect) {
        this.iOnDateSelect = iOnDateSelect;
    }

    public RiLiAdapter(IndexActivity context, int layoutId, List<Integer> datas) {
        super(context, layoutId, datas);

        mActivity = context;
    }

    /**
     * Recycled cells are fully restyled: every branch sets both the text colour and the
     * background.
     */
    @Override
    protected void convert(ViewHolder holder, final Integer day, int position) {
        TextMidBlodTextView tvDay = holder.getView(R.id.tv_day);
        tvDay.setText(day+"");

        int intSelectMonth = mActivity.getmIntSelectMonth();
        int intSelectDay = mActivity.getmIntSelectDay();

        // Three cases. The page is neither the selected nor the current month: all days plain. The
        // selection is in another month than today: the selected day on its page is filled and
        // today on the current page gets accent text. The selection is in today's month, so this
        // page is that month: see below. Example: today is 3/10 and the selection is 5/2; page 5
        // fills day 2, page 3 gives day 10 accent text, and page 4 is all plain.
        if (!(mIntPageMonth == intSelectMonth || mIntPageMonth == mIntCurrentMonth)) {
            //往前往后页

            tvDay.setTextColor(Color.parseColor("#474542"));
            tvDay.setBackgroundColor(Color.parseColor("#00000000"));
        } else if(intSelectMonth != mIntCurrentMonth){
            //选中非当前

            if (mIntPageMonth == intSelectMonth && day == intSelectDay) {
                //选中某天

                tvDay.setTextColor(Color.parseColor("#fdfcf9"));
                tvDay.setBackgroundColor(Color.parseColor("#c47235"));
                tvDay.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 2));
            }
            else if(mIntPageMonth==mIntCurrentMonth&&day == mIntCurrentDay){
                //显示当前日期

                tvDay.setTextColor(Color.parseColor("#c47235"));
                tvDay.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                tvDay.setTextColor(Color.parseColor("#474542"));
                tvDay.setBackgroundColor(Color.parseColor("#00000000"));
            }
        } else {
            //选中当前

            if(day == mIntCurrentDay || day == intSelectDay){
                // Here the page is today's month. A day is filled if it is the selected day, or if
                // it is today while today is also the selected day; today with a different
                // selected day gets accent text. Example: today 10 and selected 15 fill day 15 and
                // give day 10 accent text, while today 10 and selected 10 fill day 10 only.
                if(mIntCurrentDay == intSelectDay || day == intSelectDay){
                    tvDay.setTextColor(Color.parseColor("#fdfcf9"));
                    tvDay.setBackgroundColor(Color.parseColor("#c47235"));
                    tvDay.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 2));
                }
                else{
                    tvDay.setTextColor(Color.parseColor("#c47235"));
                    tvDay.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            else{
                tvDay.setTextColor(Color.parseColor("#474542"));
                tvDay.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }

        FrameLayout flDay = holder.getView(R.id.fl_day);
        flDay.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (iOnDateSelect != null) {
                    // Reports the page's month, not the activity's current selection; a listener
                    // set after binding is still seen because the field is read at tap time.
                    iOnDateSelect.onDateSelect(mIntPageMonth, day);
                }
            }
        });
    }

}
