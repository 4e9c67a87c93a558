/*
 * Shows items with a decoded title, description and icon, plus two buttons that open a study
 * screen or an exercise screen for the item's cid. Lock state comes from LockUtil for the scene
 * "zxxl_" plus cid and the item's locktype. A locked row shows an overlay and the icon_s image.
 * Pressing a button on a locked row opens a float in the activity's frame. For locktype "2" the
 * float offers only VIP; otherwise it can play a rewarded ad or lead to VIP. The VIP path leaves a
 * runnable on the activity, which launches the screen and rebinds every row.
 */
package com.lz.localgamelscs.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.StudyCardActivity;
import com.lz.localgamelscs.activity.ZxxlListActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.ZxxlListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.GlideUtils.GlideUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.LockUtil;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class ZxxlAdapter extends CommonAdapter<ZxxlListBean.ItemsBean> {
    /**
     * Typed as the concrete activity because the click paths need its float frame and its
     * after-VIP runnable slot, and it starts the next screens.
     */
    private ZxxlListActivity mActivity;
    public ZxxlAdapter(ZxxlListActivity context, int layoutId, List<ZxxlListBean.ItemsBean> datas) {
        super(context, layoutId, datas);
        this.mActivity = context;
    }

    /**
     * Runs on every bind. The listeners set here replace those of the row's previous item, so each
     * captured cid, locktype and icon belongs to the item now shown.
     */
    @Override
    protected void convert(ViewHolder holder, final ZxxlListBean.ItemsBean bean, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        String title = bean.getTitle();
        // Null or empty text is shown as empty without decoding; other text is URL-decoded with
        // the platform default charset.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : URLDecoder.decode(title));

        TextView tvDes = holder.getView(R.id.tv_des);
        String des = bean.getDes();
        tvDes.setText(TextUtils.isEmpty(des) ? "" : URLDecoder.decode(des));

        final ImageView ivIcon = holder.getView(R.id.iv_icon);
        final View viewZheZhao = holder.getView(R.id.view_zxxl_zhezhao);

        TextView tvStudy = holder.getView(R.id.tv_zxxl_study);
        TextView tvExe = holder.getView(R.id.tv_zxxl_exe);

        // lockScene is built from cid, so both buttons of a row check and store the same key.
        final String cid = bean.getCid();
        final String locktype = bean.getLocktype();
        //锁定场景
        final String lockScene = "zxxl_" + cid;
        //检查锁状态
        final boolean isUnLock = LockUtil.checkUnLockStatus(mContext,lockScene,locktype);

        final String icon = bean.getIcon();
        final String icon_s = bean.getIcon_s();
        // If the icon URL is missing, the image is cleared, so a recycled view does not keep a
        // previous item's icon.
        if(isUnLock){
            //已解锁
            viewZheZhao.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(icon)) {

                GlideUtil.loadBitmap(mContext,ivIcon,URLDecoder.decode(icon));
            }else{
                ivIcon.setImageDrawable(null);
            }
        }else{
            //未解锁
            viewZheZhao.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(icon_s)){
                GlideUtil.loadBitmap(mContext,ivIcon, URLDecoder.decode(icon_s));
            }else{
                ivIcon.setImageDrawable(null);
            }
        }

        // Stores the unlock flag under lockScene, then opens StudyCardActivity with the item's
        // cid.
        final Runnable startStudyRunnable = new Runnable() {
            @Override
            public void run() {
                //解锁
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);
                Intent intent = new Intent(mActivity, StudyCardActivity.class);
                intent.putExtra("cid",cid);
                mActivity.startActivity(intent);

            }
        };

        tvStudy.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {

                // Checks the lock again at click time instead of reusing isUnLock, because the row
                // may have been unlocked after it was bound.
                if (!LockUtil.checkUnLockStatus(mContext,lockScene,locktype)){
                    // locktype "2" gets only the VIP float; any other value gets the float with an
                    // ad option.
                    if ("2".equals(locktype)) {
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... lsObjs) {
                                // The runnable is only stored here. When the activity runs it
                                // after a VIP purchase, it opens the study screen, then sets every
                                // item's locktype to "0" and redraws the whole list.
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startStudyRunnable.run();
                                        //全部解锁
                                        if (mDatas != null && mDatas.size() > 0) {
                                            // Changing locktype on the shared bean objects means
                                            // the rebind from notifyDataSetChanged runs the lock
                                            // check with the new type for every row.
                                            for (ZxxlListBean.ItemsBean bean : mDatas) {
                                                bean.setLocktype("0");
                                            }

                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                // The "czVip" click is sent only after the runnable is registered,
                                // so the runnable is in place before any purchase completes.
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mContext, clickBean);
                            }
                        });
                    } else {
                        FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            // A new flag exists for each shown float; it stops repeated presses
                            // from starting a second ad while one is pending.
                            boolean isShowAd = false;

                            @Override
                            public void onClick(Object... lsObjs) {
                                // A null or empty argument list does nothing. The first argument
                                // must be an Integer, since any other type throws at the cast.
                                // Code 0 plays an ad, code 1 takes the VIP route, and other codes
                                // are ignored.
                                if (lsObjs != null && lsObjs.length > 0) {
                                    int resultCode = (int) lsObjs[0];
                                    if (resultCode == 0) {
                                        if (isShowAd) return;
                                        isShowAd = true;
                                        // The outcome arrives in one of the callbacks below. Both
                                        // success and failure clear isShowAd, so the button works
                                        // again afterwards.
                                        AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playSuccess(AdSuccessBean successBean) {
                                                //播放广告成功
                                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                                // Closes and empties the float, then updates this
                                                // row's overlay and icon in place, without
                                                // refreshing the whole list.
                                                mActivity.getmFrameFloat().removeAllViews();
                                                viewZheZhao.setVisibility(View.GONE);
                                                if (!TextUtils.isEmpty(icon)) {
                                                    GlideUtil.loadBitmap(mContext, ivIcon, URLDecoder.decode(icon));
                                                } else {
                                                    ivIcon.setImageDrawable(null);
                                                }
                                                //清除体力
                                                TiLiUtil.clearTili(mActivity,"tl_zxlx");
                                                //解锁
                                                SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                                // Opens the study screen; the runnable stores the
                                                // unlock flag again, as it does on every path.
                                                startStudyRunnable.run();
                                                isShowAd = false;
                                                if (successBean != null){
                                                    String codeId = successBean.getCodeid();
                                                    String adType = successBean.getType();
                                                    int clickCnt = successBean.getClickCnt();
                                                    // Reports the ad under lockScene plus "_js", with
                                                    // the type, code id and click count from the
                                                    // callback; nothing is reported when successBean is
                                                    // null.
                                                    GameActionUpLoadUtil.submitAdAction(mContext,lockScene+"_js",adType,codeId,clickCnt);
                                                }

                                            }

                                            @Override
                                            public void playFailed(AdErrorBean errorBean) {
                                                isShowAd = false;
                                                //播放广告失败，错误码 -1 时不提示
                                                if (errorBean != null && errorBean.getErrorCode() != -1) {
                                                    // A null errorBean or error code -1 shows no toast;
                                                    // any other code shows this failure toast.
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }

                                            // Nothing is done when the ad starts showing.
                                            @Override
                                            public void playShow(AdShowBean showBean) {
                                            }
                                        });

                                    } else if (resultCode == 1) {
                                        //成功解锁后执行该操作
                                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                startStudyRunnable.run();
                                                //全部解锁
                                                if (mDatas != null && mDatas.size() > 0) {
                                                    for (ZxxlListBean.ItemsBean bean : mDatas) {
                                                        bean.setLocktype("0");
                                                    }

                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        // resultCode 1 takes the same route as locktype "2": the
                                        // after-purchase runnable is registered first, then the
                                        // "czVip" click is sent.
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(mActivity, clickBean);
                                    }
                                }
                            }
                        });
                    }

                    // Stops here, so a locked row opens its screen only from the ad or VIP
                    // callbacks.
                    return;
                }

                // The row is already unlocked, so the study screen opens at once.
                startStudyRunnable.run();

            }
        });

        // Read at bind time and passed to the exercise screen together with cid.
        final String cname = bean.getCname();

        // Like startStudyRunnable, but opens DtActivity with mtype "zxlx", cid and cname.
        final Runnable startLxRunnable = new Runnable() {
            @Override
            public void run() {
                //解锁
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);
                Intent intent = new Intent(mActivity, DtActivity.class);
                intent.putExtra("mtype","zxlx");
                intent.putExtra("cid",cid);
                intent.putExtra("cname",cname);

                mContext.startActivity(intent);

            }
        };


        // The exercise button repeats the study button's lock handling step for step, but runs
        // startLxRunnable.
        tvExe.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {

                // Rechecked on each press, for the same reason as on the study button.
                if (!LockUtil.checkUnLockStatus(mContext,lockScene,locktype)){
                    if ("2".equals(locktype)) {
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... lsObjs) {
                                // Registered before the "czVip" click below, so the activity
                                // already holds it when a purchase completes.
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startLxRunnable.run();
                                        //全部解锁
                                        if (mDatas != null && mDatas.size() > 0) {
                                            for (ZxxlListBean.ItemsBean bean : mDatas) {
                                                bean.setLocktype("0");
                                            }

                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mContext, clickBean);
                            }
                        });
                    } else {
                        FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            boolean isShowAd = false;

                            @Override
                            public void onClick(Object... lsObjs) {
                                if (lsObjs != null && lsObjs.length > 0) {
                                    int resultCode = (int) lsObjs[0];
                                    if (resultCode == 0) {
                                        // Ignores presses while an ad for this float is pending.
                                        if (isShowAd) return;
                                        isShowAd = true;
                                        AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                            @Override
                                            public void playSuccess(AdSuccessBean successBean) {
                                                //播放广告成功
                                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                                mActivity.getmFrameFloat().removeAllViews();
                                                viewZheZhao.setVisibility(View.GONE);
                                                if (!TextUtils.isEmpty(icon)) {
                                                    GlideUtil.loadBitmap(mContext, ivIcon, URLDecoder.decode(icon));
                                                } else {
                                                    ivIcon.setImageDrawable(null);
                                                }
                                                //清除体力
                                                TiLiUtil.clearTili(mActivity,"tl_zxlx");
                                                //解锁
                                                SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                                // Before this launch, the exercise path clears the
                                                // same "tl_zxlx" value and stores the same unlock
                                                // flag as the study path.
                                                startLxRunnable.run();
                                                isShowAd = false;
                                                if (successBean != null){
                                                    String codeId = successBean.getCodeid();
                                                    String adType = successBean.getType();
                                                    int clickCnt = successBean.getClickCnt();
                                                    // Uses the same scene key as the study path, so the
                                                    // report does not say which button unlocked the row.
                                                    GameActionUpLoadUtil.submitAdAction(mContext,lockScene+"_js",adType,codeId,clickCnt);
                                                }


                                            }

                                            @Override
                                            public void playFailed(AdErrorBean errorBean) {
                                                isShowAd = false;
                                                //播放广告失败，错误码 -1 时不提示
                                                if (errorBean != null && errorBean.getErrorCode() != -1) {
                                                    // Shown only when errorBean is present and its code
                                                    // is not -1.
                                                    ToastUtils.showShortToast("广告加载失败");
                                                }
                                            }

                                            @Override
                                            public void playShow(AdShowBean showBean) {
                                            }
                                        });

                                    } else if (resultCode == 1) {
                                        //成功解锁后执行该操作
                                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                startLxRunnable.run();
                                                //全部解锁
                                                if (mDatas != null && mDatas.size() > 0) {
                                                    for (ZxxlListBean.ItemsBean bean : mDatas) {
                                                        bean.setLocktype("0");
                                                    }

                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        // Same VIP route as resultCode 1 on the study button,
                                        // launching the exercise screen after purchase.
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(mActivity, clickBean);
                                    }
                                }
                            }
                        });

                    }

                    // Locked rows stop here and wait for an ad or VIP callback.
                    return;
                }

                // Unlocked rows open the exercise screen directly.
                startLxRunnable.run();

            }
        });

    }
}
