/*
 * Binds person entries to rows showing the URL-decoded name and intro, with blanks for empty
 * values. Tapping a row opens LsrwDetailActivity with the entry's name, des and intro passed as
 * received, still URL-encoded, so the detail screen must do its own decoding.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.LsrwDetailActivity;
import com.lz.localgamelscs.bean.LsrwListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 人物列表的适配器
 */
public class LsrwListAdapter extends CommonAdapter<LsrwListBean.ItemsBean> {
    public LsrwListAdapter(Context context, int layoutId, List<LsrwListBean.ItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final LsrwListBean.ItemsBean itemsBean, int position) {


        TextView tvName = holder.getView(R.id.tv_name);
        // Sets a 93-unit minimum width, scaled to the screen by ScreenUtils, so names line up
        // across rows.
        tvName.setMinWidth(ScreenUtils.getFitScreenSizeDp2Px(mContext,93.0F));
        String name = itemsBean.getName();
        if(!TextUtils.isEmpty(name)){
            tvName.setText(URLDecoder.decode(name));
        }else{
            tvName.setText("");
        }
        final TextView tvContent = holder.getView(R.id.tv_content);
        String intro = itemsBean.getIntro();
        if(!TextUtils.isEmpty(intro)){
            tvContent.setText(URLDecoder.decode(intro));
        }else{
            tvContent.setText("");
        }
        final FrameLayout flItem = holder.getView(R.id.fl_item);
        flItem.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                //进入界面
                Intent intent = new Intent(mContext, LsrwDetailActivity.class);
                // The raw bean values are passed, not the decoded text shown in this row.
                intent.putExtra("name",itemsBean.getName());
                intent.putExtra("des",itemsBean.getDes());
                intent.putExtra("intro",itemsBean.getIntro());
                mContext.startActivity(intent);
            }
        });
    }
}
