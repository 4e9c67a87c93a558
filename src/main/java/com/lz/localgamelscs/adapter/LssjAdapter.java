/*
 * Binds each category item into a list cell. It splits the decoded shili field on commas into up
 * to three vertical text columns, then picks colours, icon and badge from whether LockUtil reports
 * the "lssj_" + cid scene unlocked. Tapping an unlocked cell (lock icon not visible) opens
 * LssjListActivity with cid and cname. Tapping a locked cell shows a float in the activity's float
 * frame, which unlocks either through a rewarded ad from AdPlayUtil or through the czVip click
 * flow, whose completion runnable is handed to IndexActivity. Both paths store the unlock through
 * SharedPreferencesUtil before opening the list.
 */
package com.lz.localgamelscs.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.LssjListActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.LsrwClassBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.GlideUtils.GlideUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.LockUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class LssjAdapter extends CommonAdapter<LsrwClassBean.ItemsBean> {

    /**
     * Host activity kept alongside mContext because the click flows need its float frame
     * (getmFrameFloat) and its after-purchase runnable setter.
     */
    private IndexActivity mActivity;

    public LssjAdapter(IndexActivity context, int layoutId, List<LsrwClassBean.ItemsBean> datas) {
        super(context, layoutId, datas);

        this.mActivity = context;
    }

    /**
     * Called by CommonAdapter for each bound position; cells are recycled, so every branch below
     * sets visibility, text colour, image and click listener explicitly to avoid leftovers from
     * the previous item.
     */
    @Override
    protected void convert(ViewHolder holder, final LsrwClassBean.ItemsBean itemsBean, int position) {
        TextView tvShiLi1 = holder.getView(R.id.tv_shili1);
        TextView tvShiLi2 = holder.getView(R.id.tv_shili2);
        TextView tvShiLi3 = holder.getView(R.id.tv_shili3);

        String shili = itemsBean.getShili();
        if (!TextUtils.isEmpty(shili)) {
            // Decoding happens before the split, so an encoded comma also acts as a separator.
            shili = URLDecoder.decode(shili);
            String[] strShiList = shili.split(",");
            // split drops trailing empty strings, so a value of only commas such as "," gives an
            // empty array and takes the else branch that hides all three columns.
            if (strShiList != null && strShiList.length > 0) {
                tvShiLi1.setVisibility(View.VISIBLE);

                // Each character goes on its own line, stacking the text vertically: the piece
                // "abc" becomes "a\nb\nc". An empty piece leaves the column visible but blank.
                String strShiLi1 = strShiList[0];
                char[] strArray1 = strShiLi1.toCharArray();
                String catText1 = "";
                for (int i = 0; i < strArray1.length; i++) {
                    char c = strArray1[i];

                    if (i == 0) {
                        catText1 += c;
                    } else {
                        catText1 += "\n" + c;
                    }
                }
                tvShiLi1.setText(catText1);

                if (strShiList.length > 1) {
                    tvShiLi2.setVisibility(View.VISIBLE);

                    String strShiLi2 = strShiList[1];
                    char[] strArray2 = strShiLi2.toCharArray();
                    String catText2 = "";
                    for (int i = 0; i < strArray2.length; i++) {
                        char c = strArray2[i];

                        if (i == 0) {
                            catText2 += c;
                        } else {
                            catText2 += "\n" + c;
                        }
                    }
                    tvShiLi2.setText(catText2);
                } else {
                    // With a single piece the second and third columns are both hidden here; the
                    // length check below hides the third one again.
                    tvShiLi2.setVisibility(View.GONE);
                    tvShiLi3.setVisibility(View.GONE);
                }

                if (strShiList.length > 2) {
                    tvShiLi3.setVisibility(View.VISIBLE);

                    String strShiLi3 = strShiList[2];
                    char[] strArray3 = strShiLi3.toCharArray();
                    String catText3 = "";
                    for (int i = 0; i < strArray3.length; i++) {
                        char c = strArray3[i];

                        if (i == 0) {
                            catText3 += c;
                        } else {
                            catText3 += "\n" + c;
                        }
                    }
                    tvShiLi3.setText(catText3);
                } else {
                    tvShiLi3.setVisibility(View.GONE);
                }
            } else {
                tvShiLi1.setVisibility(View.GONE);
                tvShiLi2.setVisibility(View.GONE);
                tvShiLi3.setVisibility(View.GONE);
            }
        } else {
            tvShiLi1.setVisibility(View.GONE);
            tvShiLi2.setVisibility(View.GONE);
            tvShiLi3.setVisibility(View.GONE);
        }

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivGo = holder.getView(R.id.iv_go);
        ImageView ivLock = holder.getView(R.id.iv_lock);

        final String icon = itemsBean.getIcon();
        final String icon_s = itemsBean.getIcon_s();
        final String cid = itemsBean.getCid();
        final String cname = itemsBean.getCname();
        final String locktype = itemsBean.getLocktype();

        // The same key is checked by LockUtil, written by setUnLock and, with "_js" appended, sent
        // in the ad report, so changing it changes which stored unlocks are recognised.
        final String lockScene = "lssj_" + cid;
        // This initial lock check decides the cell's look; the lock icon visibility set in each
        // branch is what the click handler later reads to tell locked from unlocked.
        if (LockUtil.checkUnLockStatus(mContext, lockScene, locktype)) {
            //解锁

            tvShiLi1.setTextColor(Color.parseColor("#474542"));
            tvShiLi2.setTextColor(Color.parseColor("#474542"));
            tvShiLi3.setTextColor(Color.parseColor("#474542"));

            ivGo.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.INVISIBLE);

            // Unlocked cells load icon and locked cells load icon_s; a missing URL clears the
            // drawable so a recycled cell does not keep the previous picture.
            if (!TextUtils.isEmpty(icon)) {
                GlideUtil.loadBitmap(mContext, ivIcon, URLDecoder.decode(icon));
            } else {
                ivIcon.setImageDrawable(null);
            }
        } else {
            //上锁

            tvShiLi1.setTextColor(Color.parseColor("#a19e98"));
            tvShiLi2.setTextColor(Color.parseColor("#a19e98"));
            tvShiLi3.setTextColor(Color.parseColor("#a19e98"));

            ivGo.setVisibility(View.INVISIBLE);
            ivLock.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(icon_s)) {
                GlideUtil.loadBitmap(mContext, ivIcon, URLDecoder.decode(icon_s));
            } else {
                ivIcon.setImageDrawable(null);
            }

            // locktype "2" gets the VIP badge and, on tap, the recharge float; any other value,
            // including null, gets the ad badge and the ad-or-VIP float.
            if("2".equals(locktype))
                ivLock.setImageResource(R.mipmap.public_icon_vip);
            else
                ivLock.setImageResource(R.mipmap.public_icon_ad);
        }

        FrameLayout flItem = holder.getView(R.id.fl_item);
        // Shared by every path into the list: it marks the scene unlocked before starting
        // LssjListActivity, so even a tap on an already unlocked cell writes the flag again.
        final Runnable intoDetail = new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                Intent intent = new Intent(mContext, LssjListActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("cname", cname);
                mContext.startActivity(intent);
            }
        };
        flItem.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Lock state is read from the badge visibility rather than from LockUtil, so after
                // a successful ad repaints this cell in place, the next tap goes straight to
                // intoDetail.
                if(ivLock.getVisibility()==View.VISIBLE) {
                    //锁定
                    if("2".equals(locktype)){
                        //点击解锁VIP
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objs) {
                                //会员中心
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        intoDetail.run();

                                        // Guards against a null or empty data list before the loop
                                        // and the full refresh.
                                        if(mDatas!=null&&mDatas.size()>0){
                                            for (LsrwClassBean.ItemsBean bean:mDatas) {
                                                bean.setLocktype("0");
                                            }

                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity, clickBean);
                            }
                        });
                    }
                    else {
                        //广告解锁或开通会员
                        FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            // Per-listener flag set before requesting an ad and cleared on success
                            // or failure, so further taps with type 0 while an ad is pending
                            // return early instead of requesting another.
                            private boolean isShowAd;

                            @Override
                            public void onClick(Object... objs) {
                                if(objs!=null&&objs.length>0) {
                                    // The first argument selects the option and must be an
                                    // Integer: 0 plays a rewarded ad, 1 goes to the VIP flow; any
                                    // other value, or no arguments, does nothing.
                                    int type = (int) objs[0];
                                    if(type==0) {
                                        if(isShowAd)
                                            return;

                                        //广告解锁
                                        isShowAd = true;
                                        AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                // Hides and empties the shared float frame before
                                                // the list opens.
                                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                                mActivity.getmFrameFloat().removeAllViews();

                                                // Repaints the captured views with the unlocked look
                                                // directly instead of calling notifyDataSetChanged.
                                                tvShiLi1.setTextColor(Color.parseColor("#474542"));
                                                tvShiLi2.setTextColor(Color.parseColor("#474542"));
                                                tvShiLi3.setTextColor(Color.parseColor("#474542"));

                                                ivGo.setVisibility(View.VISIBLE);
                                                ivLock.setVisibility(View.INVISIBLE);

                                                if (!TextUtils.isEmpty(icon)) {
                                                    GlideUtil.loadBitmap(mContext, ivIcon, URLDecoder.decode(icon));
                                                } else {
                                                    ivIcon.setImageDrawable(null);
                                                }

                                                // Stores the unlock here; intoDetail writes the same
                                                // flag again just before starting the activity.
                                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                                                intoDetail.run();

                                                // Cleared after navigation so the float listener can
                                                // request another ad.
                                                isShowAd = false;

                                                // The ad action is reported only when a success bean
                                                // arrives, under the scene key plus "_js", with the
                                                // bean's type, code id and click count.
                                                if(adSuccessBean!=null) {
                                                    String codeId = adSuccessBean.getCodeid();
                                                    String adType = adSuccessBean.getType();
                                                    int clickCnt = adSuccessBean.getClickCnt();

                                                    //上传广告行为
                                                    GameActionUpLoadUtil.submitAdAction(mActivity, lockScene + "_js", adType, codeId, clickCnt);
                                                }
                                            }

                                            @Override
                                            public void playShow(AdShowBean adShowBean) {

                                            }

                                            @Override
                                            public void playFailed(AdErrorBean adErrorBean) {
                                                isShowAd = false;

                                                // The error code -1 and a null error bean produce no
                                                // toast; any other code shows the load-failure
                                                // toast.
                                                if(adErrorBean!=null&&adErrorBean.getErrorCode()!=-1){
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }
                                        });
                                    }
                                    else if(type==1) {
                                        //会员中心
                                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                intoDetail.run();

                                                if(mDatas!=null&&mDatas.size()>0){
                                                    for (LsrwClassBean.ItemsBean bean:mDatas) {
                                                        bean.setLocktype("0");
                                                    }

                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(mActivity, clickBean);
                                    }
                                }
                            }
                        });
                    }
                }
                else {
                    // Unlocked cell: open the list directly.
                    intoDetail.run();
                }
            }
        });
    }

}
