/*
 * Binds each category entry to a card showing up to three comma-separated samples as vertical
 * text, an icon and either a go arrow or a lock badge. The unlock state comes from LockUtil for
 * the scene "lsrw_"+cid and sets the text colour, icon variant and badge. Tapping an unlocked card
 * records the unlock and opens LsrwCardActivity with the cid. Tapping a locked card shows either a
 * VIP float or an unlock float that offers a rewarded ad or VIP. After a VIP purchase the activity
 * runs a stored runnable that opens the card and clears the lock type on every item.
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
import com.lz.localgamelscs.activity.LsrwCardActivity;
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

public class LsrwAdapter extends CommonAdapter<LsrwClassBean.ItemsBean> {
    /**
     * Typed as IndexActivity, not Context, because the click handlers need its getmFrameFloat()
     * overlay and setmRunnableAfterBuyVip() hook.
     */
    private IndexActivity mActivity;
    public LsrwAdapter(IndexActivity context, int layoutId, List<LsrwClassBean.ItemsBean> datas) {
        super(context, layoutId, datas);
        mActivity=context;
    }

    @Override
    protected void convert(ViewHolder holder, LsrwClassBean.ItemsBean itemsBean, int position) {

        TextView  tvShiLi1= holder.getView(R.id.tv_shili1);
        TextView  tvShiLi2= holder.getView(R.id.tv_shili2);
        TextView  tvShiLi3= holder.getView(R.id.tv_shili3);
        String shili = itemsBean.getShili();
        if(!TextUtils.isEmpty(shili)){
            // The one-argument decode uses the platform default charset, and split drops trailing
            // empty parts. "ab,cd" gives two samples, while a string of only commas such as ","
            // gives a zero-length array and falls to the else branch that hides all three views.
            String[] split = URLDecoder.decode(shili).split(",");
            if(split!=null&&split.length>0){
                //设置第一个
                tvShiLi1.setVisibility(View.VISIBLE);
                // Joins the characters with newlines so the sample reads vertically, e.g. "abc"
                // becomes "a\nb\nc".
                char[] chars1 = split[0].toCharArray();
                String text1="";
                for (int i = 0; i < chars1.length; i++) {
                    char aChar = chars1[i];
                    if(i==0){
                        text1=text1+aChar;
                    }else{
                        text1=text1+"\n"+aChar;
                    }
                }
                tvShiLi1.setText(text1);
                if(split.length>1){
                    //设置第二个
                    tvShiLi2.setVisibility(View.VISIBLE);
                    char[] chars2 = split[1].toCharArray();
                    String text2="";
                    for (int i = 0; i < chars2.length; i++) {
                        char aChar = chars2[i];
                        if(i==0){
                            text2=text2+aChar;
                        }else{
                            text2=text2+"\n"+aChar;
                        }
                    }
                    tvShiLi2.setText(text2);
                }else{
                    // Rows are recycled, so every branch must set each view's visibility
                    // explicitly; a short entry would otherwise keep a sample from an earlier
                    // item.
                    tvShiLi2.setVisibility(View.GONE);
                    tvShiLi3.setVisibility(View.GONE);
                }
                if(split.length>2){
                    //设置第三个
                    tvShiLi3.setVisibility(View.VISIBLE);
                    char[] chars3 = split[2].toCharArray();
                    String text3="";
                    for (int i = 0; i < chars3.length; i++) {
                        char aChar = chars3[i];
                        if(i==0){
                            text3=text3+aChar;
                        }else{
                            text3=text3+"\n"+aChar;
                        }
                    }
                    tvShiLi3.setText(text3);
                }else{
                    tvShiLi3.setVisibility(View.GONE);
                }
            }else{
                tvShiLi1.setVisibility(View.GONE);
                tvShiLi2.setVisibility(View.GONE);
                tvShiLi3.setVisibility(View.GONE);
            }
        }else{
            tvShiLi1.setVisibility(View.GONE);
            tvShiLi2.setVisibility(View.GONE);
            tvShiLi3.setVisibility(View.GONE);
        }

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivGo = holder.getView(R.id.iv_go);
        ImageView ivLock = holder.getView(R.id.iv_lock);
        String icon = itemsBean.getIcon();
        String icon_s = itemsBean.getIcon_s();
        String cid = itemsBean.getCid();
        String cname = itemsBean.getCname();
        final String locktype=itemsBean.getLocktype();
        // The lock scene key is "lsrw_" plus the category id. It is both checked here and written
        // by intoDetail, so each category unlocks on its own.
        final String lockScene="lsrw_"+cid;
        //查看是否解锁
        boolean bl = LockUtil.checkUnLockStatus(mContext, lockScene, locktype);
        if(bl){
            tvShiLi1.setTextColor(Color.parseColor("#474542"));
            tvShiLi2.setTextColor(Color.parseColor("#474542"));
            tvShiLi3.setTextColor(Color.parseColor("#474542"));
            ivGo.setVisibility(View.VISIBLE);
            ivLock.setVisibility(View.INVISIBLE);
            if(!TextUtils.isEmpty(icon)){
                GlideUtil.loadBitmap(mContext,ivIcon,URLDecoder.decode(icon));
            }else{
                ivIcon.setImageDrawable(null);
            }
        }else{
            tvShiLi1.setTextColor(Color.parseColor("#a19e98"));
            tvShiLi2.setTextColor(Color.parseColor("#a19e98"));
            tvShiLi3.setTextColor(Color.parseColor("#a19e98"));
            ivGo.setVisibility(View.INVISIBLE);
            ivLock.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(icon_s)){
                GlideUtil.loadBitmap(mContext,ivIcon,URLDecoder.decode(icon_s));
            }else{
                ivIcon.setImageDrawable(null);
            }
            //显示锁的样式
            if("2".equals(locktype)){
                ivLock.setImageResource(R.mipmap.public_icon_vip);
            }else{
                ivLock.setImageResource(R.mipmap.public_icon_ad);
            }
        }

        final FrameLayout flItem = holder.getView(R.id.fl_item);
        // Shared by every unlock path. It stores the scene as unlocked before starting
        // LsrwCardActivity with the cid.
        Runnable  intoDetail=new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene,true);
                //进入详情页
                Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                intent.putExtra("cid",cid);
                mActivity.startActivity(intent);
            }
        };
        // The lock decision reads ivLock's visibility, which was set by the last bind or by an ad
        // success, rather than asking LockUtil again.
        flItem.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                //解锁逻辑判断
                if(ivLock.getVisibility()==View.VISIBLE){
                    //显示解锁弹层
                    if("2".equals(locktype)){
                        // The float's button only hands the activity a runnable and dispatches a
                        // "czVip" click; the runnable runs later, when the activity invokes it
                        // after purchase.
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... v) {
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        intoDetail.run();
                                        //刷新列表
                                        if(mDatas!=null&&mDatas.size()>0){
                                            for (LsrwClassBean.ItemsBean itemsBean : mDatas) {
                                                // A purchase unlocks the whole list. Each item's
                                                // lock type is set to "0" and notifyDataSetChanged
                                                // rebinds every row, so the next checkUnLockStatus
                                                // call receives the new type.
                                                itemsBean.setLocktype("0");//全部解锁
                                            }
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity,clickBean);
                            }
                        });
                    }else{
                        FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            // Guards against starting a second rewarded ad while one is in
                            // progress. A new listener is built per click, and the flag is cleared
                            // on both success and failure.
                            private boolean isShowAd;
                            @Override
                            public void onClick(Object... v) {
                                if(v!=null&&v.length>0){
                                    // The first argument selects the action: 0 plays a rewarded
                                    // ad, 1 goes to VIP purchase, and other values do nothing.
                                    int type=(int)v[0];
                                    if(type==0){
                                        //看广告解锁
                                        if(isShowAd)return;
                                        isShowAd=true;
                                        AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                                // Closes the unlock float by hiding the shared
                                                // overlay and removing its contents.
                                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                                mActivity.getmFrameFloat().removeAllViews();
                                                //刷新当前激励解锁的条目
                                                tvShiLi1.setTextColor(Color.parseColor("#474542"));
                                                tvShiLi2.setTextColor(Color.parseColor("#474542"));
                                                tvShiLi3.setTextColor(Color.parseColor("#474542"));
                                                ivGo.setVisibility(View.VISIBLE);
                                                ivLock.setVisibility(View.INVISIBLE);
                                                if(!TextUtils.isEmpty(icon)){
                                                    GlideUtil.loadBitmap(mContext,ivIcon,URLDecoder.decode(icon));
                                                }else{
                                                    ivIcon.setImageDrawable(null);
                                                }
                                                //存储当前ad解锁了
                                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene,true);
                                                intoDetail.run();
                                                isShowAd=false;
                                                if(adSuccessBean!=null){
                                                    //进行接口通知
                                                    String  codeid= adSuccessBean.getCodeid();
                                                    String  adType= adSuccessBean.getType();
                                                    int  clickCnt=adSuccessBean.getClickCnt();
                                                    // The ad report uses the lock scene with "_js"
                                                    // appended, along with the ad type, code id and
                                                    // click count.
                                                    GameActionUpLoadUtil.submitAdAction(mActivity,lockScene+"_js",adType,codeid,clickCnt);
                                                }
                                            }
                                            @Override
                                            public void playFailed(AdErrorBean adErrorBean) {
                                                isShowAd=false;
                                                if(adErrorBean!=null){
                                                    //错误码为-1时不提示
                                                    if(adErrorBean.getErrorCode()!=-1){
                                                        ToastUtils.showShortToast("广告加载失败");
                                                    }
                                                }
                                            }
                                            @Override
                                            public void playShow(AdShowBean adShowBean) {
                                            }
                                        });
                                    }else if(type==1){
                                        //开通vip
                                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                intoDetail.run();
                                                //刷新列表
                                                if(mDatas!=null&&mDatas.size()>0){
                                                    for (LsrwClassBean.ItemsBean itemsBean : mDatas) {
                                                        itemsBean.setLocktype("0");//全部解锁
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(mActivity,clickBean);
                                    }
                                }
                            }
                        });
                    }
                }else{
                    // Already unlocked, so the card opens directly.
                    intoDetail.run();
                }
            }
        });
    }
}
