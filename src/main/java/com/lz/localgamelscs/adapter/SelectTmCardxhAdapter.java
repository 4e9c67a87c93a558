/*
 * Binds each Integer to a level card. Values above mIntUnLockCnt show the lock background with no
 * text. The value equal to mIntCurrentxh shows the current background and its number in a
 * highlight color. Other unlocked values show the normal background and their number.
 * setmIntCurrentxh only stores the value, so the list must be notified before it redraws.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectTmCardxhAdapter extends CommonAdapter<Integer> {
    private int mIntUnLockCnt ;//已解锁的最大等级
    private int mIntCurrentxh ;//当前等级

    public void setmIntCurrentxh(int mIntCurrentxh) {
        this.mIntCurrentxh = mIntCurrentxh;
    }

    public SelectTmCardxhAdapter(Context context, int layoutId, List<Integer> datas, int intUnLockCnt,int intCurrentxh) {
        super(context, layoutId, datas);
        this.mIntUnLockCnt = intUnLockCnt;
        this.mIntCurrentxh = intCurrentxh;
    }

    @Override
    protected void convert(ViewHolder holder, final Integer intxh, int position) {
        TextView tvLevel = holder.getView(R.id.tv_level);
        ImageView ivCurrentBg = holder.getView(R.id.iv_current_level_bg);
        ImageView ivLockBg = holder.getView(R.id.iv_lock_level_bg);
        ImageView ivNormalBg = holder.getView(R.id.iv_noraml_level_bg);


        // With mIntUnLockCnt 3 and mIntCurrentxh 2, item 2 gets the current look, items 1 and 3
        // get the normal look, and item 4 is locked.
        if (intxh <= mIntUnLockCnt){
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(intxh+"");
            if (intxh == mIntCurrentxh){
                ivCurrentBg.setVisibility(View.VISIBLE);
                ivLockBg.setVisibility(View.GONE);
                ivNormalBg.setVisibility(View.GONE);
                tvLevel.setTextColor(Color.parseColor("#c77a42"));
            }else{
                ivCurrentBg.setVisibility(View.GONE);
                ivLockBg.setVisibility(View.GONE);
                ivNormalBg.setVisibility(View.VISIBLE);
                tvLevel.setTextColor(Color.parseColor("#474342"));
            }
        }else {
            // Text is cleared because a recycled holder may still show an earlier number.
            tvLevel.setText("");
            ivCurrentBg.setVisibility(View.GONE);
            ivLockBg.setVisibility(View.VISIBLE);
            ivNormalBg.setVisibility(View.GONE);
        }
    }
}
