/*
 * Binds one CtbBean per row and styles it by its mtype. zhlx rows are tall cards with a dot and a
 * fixed title, and every other type gets a shorter card that shows its cname. A section header
 * appears above a zxlx row only when the row directly before it is zhlx. Tapping a card opens
 * DtActivity with the row's mtype, cid and cname, plus isFromCtb set to true.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.bean.CtbBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.view.FitSizeFrameLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CtbAdapter extends CommonAdapter<CtbBean> {

    public CtbAdapter(Context context, int layoutId, List<CtbBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CtbBean ctbBean, int position) {
        LinearLayout llTitle = holder.getView(R.id.ll_title);
        String mtype = ctbBean.getMtype();
        // For the types [zhlx, zxlx, zxlx], the header is visible at position 1 and gone at
        // positions 0 and 2. Every branch sets the visibility explicitly because row holders are
        // reused.
        if ("zxlx".equals(mtype) && position > 0) {
            if ("zhlx".equals(mDatas.get(position - 1).getMtype())) {
                llTitle.setVisibility(View.VISIBLE);
            } else {
                llTitle.setVisibility(View.GONE);
            }
        } else {
            llTitle.setVisibility(View.GONE);
        }
        ImageView ivDot = holder.getView(R.id.iv_dot);
        TextView tvCname = holder.getView(R.id.tv_cname);
        View viewJiange = holder.getView(R.id.view_jiange);
        FitSizeFrameLayout fsflContent = holder.getView(R.id.fl_content);
        // The params object is changed in place and then passed back with setLayoutParams below so
        // that the new height takes effect.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) fsflContent.getLayoutParams();
        if ("zhlx".equals(mtype)) {
            fsflContent.setCornerRadius(getSize(1.0f));
            contentParams.height = ScreenUtils.dp2px(mContext, 98);
            ivDot.setVisibility(View.VISIBLE);
            tvCname.setTextColor(Color.parseColor("#cc762d"));
            tvCname.setText("历史综合训练");
            viewJiange.setVisibility(View.GONE);
        } else {
            //个性化的四个角的圆角矩形
            fsflContent.setFourCornerRadius(getSize(20.0f), getSize(1.0f), getSize(1.0f), getSize(1.0f));
            contentParams.height = ScreenUtils.dp2px(mContext, 70);
            ivDot.setVisibility(View.GONE);
            tvCname.setTextColor(Color.parseColor("#474542"));
            String cname = ctbBean.getCname();
            if (!TextUtils.isEmpty(cname)) {
                tvCname.setText(cname);
            } else {
                // Empty text is set explicitly so that a recycled row never shows the previous
                // row's name.
                tvCname.setText("");
            }
            viewJiange.setVisibility(View.VISIBLE);
        }
        fsflContent.setLayoutParams(contentParams);
        TextView tvCnt = holder.getView(R.id.tv_cnt);
        String cnt = ctbBean.getCnt();
        if (!TextUtils.isEmpty(cnt)) {
            tvCnt.setText(cnt);
        } else {
            tvCnt.setText("");
        }
        fsflContent.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(mContext, DtActivity.class);
                intent.putExtra("mtype", ctbBean.getMtype());
                intent.putExtra("cid", ctbBean.getCid());
                intent.putExtra("cname", ctbBean.getCname());
                intent.putExtra("isFromCtb", true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Converts a dp size to pixels through the screen-fitting conversion in ScreenUtils.
     */
    private int getSize(float size) {
        return ScreenUtils.getFitScreenSizeDp2Px(mContext, size);
    }
}
