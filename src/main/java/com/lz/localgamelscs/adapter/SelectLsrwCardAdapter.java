/*
 * Binds each Integer to one card in a RecyclerView list, in one of three looks. A value above
 * mIntUnLockCnt is drawn locked, with no text. The value equal to mIntCurrentxh gets the current
 * look, and every other unlocked value gets the normal look. Unlocked cards take a label from
 * mListLsrw at the same position and write it vertically. Neither setter refreshes the list, so
 * callers must notify the adapter after calling one.
 */
package com.lz.localgamelscs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.LsrwListBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class SelectLsrwCardAdapter extends CommonAdapter<Integer> {
    private int mIntUnLockCnt ;//已解锁的最大等级
    private int mIntCurrentxh ;//当前等级
    /**
     * Labels are read by adapter position; if the list is null or shorter than the data list,
     * those cards show empty text.
     */
    private List<LsrwListBean.ItemsBean> mListLsrw;

    public void setmListLsrw(List<LsrwListBean.ItemsBean> mListLsrw) {
        this.mListLsrw = mListLsrw;
    }

    public void setmIntCurrentxh(int mIntCurrentxh) {
        this.mIntCurrentxh = mIntCurrentxh;
    }

    public SelectLsrwCardAdapter(Context context, int layoutId, List<Integer> datas, int intUnLockCnt,int intCurrentxh) {
        super(context, layoutId, datas);
        this.mIntUnLockCnt = intUnLockCnt;
        this.mIntCurrentxh = intCurrentxh;
    }

    /**
     * Holders are reused, so every branch sets all backgrounds and icons explicitly, and nothing
     * from a previous item stays on screen.
     */
    @Override
    protected void convert(ViewHolder holder, final Integer intxh, int position) {
        TextView tvName = holder.getView(R.id.tv_cname);
        ImageView ivCurrentBg = holder.getView(R.id.iv_current_level_bg);
        ImageView ivLockBg = holder.getView(R.id.iv_lock_level_bg);
        ImageView ivNormalBg = holder.getView(R.id.iv_noraml_level_bg);
        ImageView iv_top_icon = holder.getView(R.id.iv_top_icon);
        ImageView iv_lock_icon = holder.getView(R.id.iv_lock_icon);

        // For example, with mIntUnLockCnt 5, items 1 to 5 take this branch and item 6 is locked.
        if (intxh <= mIntUnLockCnt){
            tvName.setVisibility(View.VISIBLE);
            if (mListLsrw != null){
                if (position < mListLsrw.size()) {
                    // The label is looked up by position, not by the value intxh, so both lists
                    // must be in the same order.
                    String cname = mListLsrw.get(position).getName();
                    String cnameReal = "";
                    if (TextUtils.isEmpty(cname)) {
                        cnameReal = "";
                    } else {
                        cnameReal = URLDecoder.decode(cname);
                    }

                    // Pads the label to at least three characters: empty becomes three spaces, "A"
                    // becomes "A  " and "AB" becomes "A B".
                    if (cnameReal.length() == 0) {
                        cnameReal = "   ";
                    } else if (cnameReal.length() == 1) {
                        cnameReal = cnameReal + "  ";
                    } else if (cnameReal.length() == 2) {
                        cnameReal = cnameReal.charAt(0) + " " + cnameReal.charAt(1);
                    }

                    // Puts a newline between characters, so "A B" becomes three lines: A, a space,
                    // then B.
                    char[] c = cnameReal.toCharArray();
                    String cNew = "";
                    for (int i = 0; i < c.length; i++) {
                        cNew += c[i];
                        if (i != c.length - 1) {
                            cNew += "\n";
                        }
                    }
                    tvName.setText(cNew);
                }else{
                    tvName.setText("");
                }
            }else{
                tvName.setText("");
            }

            if (intxh == mIntCurrentxh){
                ivCurrentBg.setVisibility(View.VISIBLE);
                ivLockBg.setVisibility(View.GONE);
                ivNormalBg.setVisibility(View.GONE);
                tvName.setTextColor(Color.parseColor("#4a786b"));
                iv_lock_icon.setVisibility(View.GONE);
                iv_top_icon.setImageResource(R.mipmap.zsk_list_top_pr);
            }else{
                ivCurrentBg.setVisibility(View.GONE);
                ivLockBg.setVisibility(View.GONE);
                ivNormalBg.setVisibility(View.VISIBLE);
                tvName.setTextColor(Color.parseColor("#474342"));
                iv_lock_icon.setVisibility(View.GONE);
                iv_top_icon.setImageResource(R.mipmap.zsk_list_top);
            }
        }else {
            // Text is cleared because a reused holder may still show an earlier label.
            tvName.setText("");
            ivCurrentBg.setVisibility(View.GONE);
            ivLockBg.setVisibility(View.VISIBLE);
            ivNormalBg.setVisibility(View.GONE);
            iv_lock_icon.setVisibility(View.VISIBLE);
            iv_top_icon.setImageResource(R.mipmap.zsk_list_top_sz);

        }
    }
}
