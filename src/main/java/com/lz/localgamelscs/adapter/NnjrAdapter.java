/*
 * Binds ShiJianBean items as timeline nodes, using the same end-of-list connector rules as
 * LssjListAdapter. It shows the year with an optional label chosen by gytype, plus the URL-decoded
 * title and intro. Tapping the detail area opens NnjrDetailActivity with only the item's sjid, and
 * does nothing when sjid is empty.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.NnjrDetailActivity;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class NnjrAdapter extends CommonAdapter<ShiJianBean> {

    public NnjrAdapter(Context context, int layoutId, List<ShiJianBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ShiJianBean shiJianBean, int position) {
        View viewLine1 = holder.getView(R.id.view_line1);
        View viewLine2 = holder.getView(R.id.view_line2);
        View viewBottomJiange = holder.getView(R.id.view_bottom_jiange);

        // Single item: no connectors and a bottom spacer. First: no upper line. Last: no lower
        // line plus spacer. Middle: both lines, no spacer. For 4 items, positions 1 and 2 take the
        // last branch only when position equals 3.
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
        TextView tvGyq = holder.getView(R.id.tv_gyq);
        LinearLayout llYear = holder.getView(R.id.ll_year);
        final String year = shiJianBean.getYear();
        final String gytype = shiJianBean.getGytype();
        if (!TextUtils.isEmpty(year)) {
            // gytype "-1" shows the 公元前 label before the year; since the label's text is set only
            // here, the other branch must hide it or recycled views would keep it.
            if("-1".equals(gytype)){
                tvGyq.setVisibility(View.VISIBLE);
                tvGyq.setText("公元前");
            }
            else {
                // Any other gytype hides the label; the year is parsed as an int here, so a
                // non-numeric year throws NumberFormatException.
                if(Integer.parseInt(year)<1000)
                    tvGyq.setVisibility(View.GONE);
                else
                    tvGyq.setVisibility(View.GONE);
            }

            // The year is shown as stored, without URL decoding, unlike title and intro.
            tvYear.setText(year);
            llYear.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the year block's space so rows stay aligned when a
            // year is missing.
            llYear.setVisibility(View.INVISIBLE);
        }

        TextView tvTitle = holder.getView(R.id.tv_title);
        final String title = shiJianBean.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(URLDecoder.decode(title));
        } else {
            tvTitle.setText("");
        }

        TextView tvContent = holder.getView(R.id.tv_content);
        final String content = shiJianBean.getIntro();
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(URLDecoder.decode(content));
        } else {
            tvContent.setText("");
        }

        LinearLayout llGoDetail = holder.getView(R.id.ll_go_detail);
        final String sjid = shiJianBean.getSjid();
        llGoDetail.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // An empty sjid makes the tap a no-op; only the id is passed on, not the title or
                // content.
                if(TextUtils.isEmpty(sjid))
                    return;

                Intent intent = new Intent(mContext, NnjrDetailActivity.class);
                intent.putExtra("sjid", sjid);
                mContext.startActivity(intent);
            }
        });
    }

}
