/*
 * Binds ShiJianBean items as nodes of a vertical timeline. Connector lines above and below each
 * node are hidden at the ends of the list, and the time, name and content fields are URL-decoded
 * into their text views. Tapping the detail area opens LssjDetailActivity with the three undecoded
 * field values, but only when the item's content is non-empty.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.LssjDetailActivity;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class LssjListAdapter extends CommonAdapter<ShiJianBean> {

    public LssjListAdapter(Context context, int layoutId, List<ShiJianBean> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Recycled holders are reset on every bind: visibilities and texts are set in every branch.
     */
    @Override
    protected void convert(ViewHolder holder, ShiJianBean shiJianBean, int position) {
        View viewLine1 = holder.getView(R.id.view_line1);
        View viewLine2 = holder.getView(R.id.view_line2);
        View viewBottomJiange = holder.getView(R.id.view_bottom_jiange);

        // Connector choice by position: a single item hides both lines and shows the bottom
        // spacer; the first hides only the upper line; the last hides the lower line and shows the
        // spacer; the rest show both. With 3 items, position 0 gives upper line INVISIBLE and
        // spacer GONE, and position 2 gives lower line INVISIBLE and spacer VISIBLE. INVISIBLE
        // keeps the line's space, while GONE collapses the spacer.
        if(mDatas.size()==1){
            viewLine1.setVisibility(View.INVISIBLE);
            viewLine2.setVisibility(View.INVISIBLE);

            viewBottomJiange.setVisibility(View.VISIBLE);
        }
        else if(position == 0){
            viewLine1.setVisibility(View.INVISIBLE);
            viewLine2.setVisibility(View.VISIBLE);

            viewBottomJiange.setVisibility(View.GONE);
        }
        else if(position == mDatas.size()-1){
            viewLine1.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.INVISIBLE);

            viewBottomJiange.setVisibility(View.VISIBLE);
        }
        else {
            viewLine1.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.VISIBLE);

            viewBottomJiange.setVisibility(View.GONE);
        }

        TextView tvYear = holder.getView(R.id.tv_year);
        final String sjtime = shiJianBean.getSjtime();
        // A null or empty field sets "" so a recycled view drops the previous item's text; the
        // same rule applies to name and content below.
        if (!TextUtils.isEmpty(sjtime)) {
            tvYear.setText(URLDecoder.decode(sjtime));
        } else {
            tvYear.setText("");
        }

        TextView tvTitle = holder.getView(R.id.tv_title);
        final String sjname = shiJianBean.getSjname();
        if (!TextUtils.isEmpty(sjname)) {
            tvTitle.setText(URLDecoder.decode(sjname));
        } else {
            tvTitle.setText("");
        }

        TextView tvContent = holder.getView(R.id.tv_content);
        final String sjcon = shiJianBean.getSjcon();
        if (!TextUtils.isEmpty(sjcon)) {
            tvContent.setText(URLDecoder.decode(sjcon));
        } else {
            tvContent.setText("");
        }

        LinearLayout llGoDetail = holder.getView(R.id.ll_go_detail);
        llGoDetail.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Items without content do nothing on tap.
                if(TextUtils.isEmpty(sjcon))
                    return;

                Intent intent = new Intent(mContext, LssjDetailActivity.class);
                // The extras carry the values as read from the bean, before URL decoding, so
                // receivers get the encoded form.
                intent.putExtra("sjcon", sjcon);
                intent.putExtra("sjtime", sjtime);
                intent.putExtra("sjname", sjname);
                mContext.startActivity(intent);
            }
        });
    }

}
