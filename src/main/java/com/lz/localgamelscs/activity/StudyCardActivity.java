/*
 * Shows a paged deck of study cards for the category id passed in the intent, loading each page
 * from a form POST and merging it into one list that a CardView adapter reads. Pages are appended
 * or prepended around the cards already held, and card numbers already in range are skipped; a
 * page may end with one lock card (ad or VIP) that stands before the next page. A rewarded ad, or
 * a VIP payment reported through onActivityResult, reloads from the card after the last normal
 * card. The card the user lands on is saved per category so the deck resumes there. A single
 * in-flight flag allows only one page request at a time.
 */
package com.lz.localgamelscs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnSuccess;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.GlideUtils.GlideUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.localgamelscs.view.cardview.CardBean;
import com.lz.localgamelscs.view.cardview.CardInfoBean;
import com.lz.localgamelscs.view.cardview.CardInfoListBean;
import com.lz.localgamelscs.view.cardview.CardUtil;
import com.lz.localgamelscs.view.cardview.CardView;
import com.lz.localgamelscs.view.cardview.OnItemStatusChange;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class StudyCardActivity extends BaseActivity {
    /**
     * mStringClass_icon holds the URL-encoded header icon from the latest successful page, and
     * every normal card shows it. mStringCardXhKey is the preferences key for the resume card
     * number.
     */
    private String mStringCid, mStringCardXhKey, mStringClass_icon;
    /**
     * The two counts come from the latest successful page, and the picker stays closed while
     * either is zero or less. mIntRecycCurrentIndex is the adapter position last reported by the
     * card view, used to keep the same card in view after a prepend.
     */
    private int mIntTotalCnt, mIntUnlockCnt, mIntRecycCurrentIndex;
    private CardView mCardView;
    /**
     * The same list instance is given to the adapter and changed in place before
     * notifyDataSetChanged, so it must never be replaced. Normal cards are kept in ascending
     * card-number order, and a lock card can appear only as the last element.
     */
    private List<CardBean> mListData;
    private ImageView mImageLast, mImageNext;
    private FrameLayout mFrameFloat;
    /**
     * Set when a page request starts and cleared in both request callbacks; while it is set,
     * getCardData returns at once and drops the caller's onSuccess.
     */
    private boolean mBooleanIsGetCardData;
    /**
     * Holds the one pending reload after a VIP purchase; onActivityResult runs it once and then
     * clears it.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsrw_card);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // A cid is required, and getCardData also returns early on an empty cid, so no request is
        // sent without one.
        mStringCid = getIntent().getStringExtra("cid");
        if (TextUtils.isEmpty(mStringCid)) {
            finish();
        }
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        LinearLayout llTmList = findViewById(R.id.ll_show_cardxh_list);
        llTmList.setOnClickListener(mClickListener);
        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // The key includes the cid, so each category keeps its own resume position.
        mStringCardXhKey = "key_cardxh_dati_" + mStringCid;
        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Three layouts are registered: a normal card, an ad lock card and a VIP lock card.
        // onCardItemConvert picks the binder from the resLayout each bean carries.
        int[] layouts = {R.layout.item_dt_card, R.layout.item_ad_card, R.layout.item_vip_card};
        mCardView.setAdapter(layouts, mListData, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                int resLayout = cardBean.getResLayout();
                // The casts hold because getCardData only ever adds CardInfoBean instances to the
                // list.
                if (resLayout == R.layout.item_dt_card) {
                    setCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_ad_card) {
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_vip_card) {
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isSilent) {
                super.onItemPositionChanged(position, isSilent);
                // Recorded even for silent moves, because the prepend logic in getCardData needs
                // the real current index.
                mIntRecycCurrentIndex = position;
                // Silent moves are not saved. Only a card the user actually lands on becomes the
                // resume point.
                if (!isSilent && mListData != null && mListData.size() > position) {
                    SharedPreferencesUtil.getInstance(StudyCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                }
                // Each arrow turns grey at its end of the list. For example, with 11 items (10
                // cards and a trailing lock card), position 10 greys the right arrow and position
                // 0 greys the left.
                if (position == 0) {
                    mImageLast.setImageResource(R.mipmap.zsk_next_l_g);
                } else {
                    mImageLast.setImageResource(R.mipmap.zsk_next_l_n);
                }
                if (mListData != null && mListData.size() > 0 && position == mListData.size() - 1) {
                    mImageNext.setImageResource(R.mipmap.zsk_next_r_g);
                } else {
                    mImageNext.setImageResource(R.mipmap.zsk_next_r_n);
                }
            }

            @Override
            public void onLoadLastPage(int lastPageCardxh) {
                super.onLoadLastPage(lastPageCardxh);
                getCardData(lastPageCardxh, false, null);
            }

            @Override
            public void onLoadNextPage(int nextPageCardxh) {
                super.onLoadNextPage(nextPageCardxh);
                // isNext true appends, and first drops any trailing lock card.
                getCardData(nextPageCardxh, true, null);
            }
        });
        // The saved card number is sent as the first page request, so the server returns the page
        // that holds it.
        int cardXh = SharedPreferencesUtil.getInstance(StudyCardActivity.this).getCardXh(mStringCardXhKey);
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int jumpIndex = -1;
                for (int i = 0; i < mListData.size(); i++) {
                    CardBean cardBean = mListData.get(i);
                    String cardxh = cardBean.getCardxh();
                    // Numbers are compared as strings, so the server's cardxh must be plain
                    // decimal text for the match to succeed. If nothing matches, the deck stays at
                    // position 0.
                    if (("" + cardXh).equals(cardxh)) {
                        jumpIndex = i;
                        break;
                    }
                }
                if (jumpIndex >= 0) {
                    mCardView.scrollToPosition(jumpIndex);
                }
            }
        });
    }

    /**
     * Binds a normal card: the header icon, "number/total", the question, and an answer hidden
     * behind a reveal button. Server text arrives URL-encoded and is decoded before display, and
     * an empty field shows as blank.
     */
    private void setCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        ImageView ivTopIcon = holder.getView(R.id.iv_top_icon);
        if (!TextUtils.isEmpty(mStringClass_icon)) {
            GlideUtil.loadBitmap(StudyCardActivity.this, ivTopIcon, URLDecoder.decode(mStringClass_icon));
        } else {
            // Holders are recycled, so the icon is cleared or an earlier card's image would stay.
            ivTopIcon.setImageDrawable(null);
        }
        TextView tvCardxh = holder.getView(R.id.tv_cardxh);
        String cardxh = cardInfoBean.getCardxh();
        tvCardxh.setText(TextUtils.isEmpty(cardxh) ? "" : URLDecoder.decode(cardxh));
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String totalCnt = cardInfoBean.getTotal_cnt();
        tvTotalCnt.setText("/" + (TextUtils.isEmpty(totalCnt) ? "" : URLDecoder.decode(totalCnt)));
        TextView tvTm = holder.getView(R.id.tv_tm);
        String timu = cardInfoBean.getTimu();
        tvTm.setText(TextUtils.isEmpty(timu) ? "" : URLDecoder.decode(timu));
        LinearLayout llAnswer = holder.getView(R.id.ll_answer);
        TextView tvAnswer = holder.getView(R.id.tv_answer);
        String answer = cardInfoBean.getAnswer();
        tvAnswer.setText(TextUtils.isEmpty(answer) ? "" : URLDecoder.decode(answer));
        TextView tvSeeAnswer = holder.getView(R.id.tv_see_answer);
        // A new listener is set on every bind and captures this bean, so the reveal state is
        // stored on the card being shown and not on an older one.
        tvSeeAnswer.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                llAnswer.setVisibility(View.VISIBLE);
                tvSeeAnswer.setVisibility(View.GONE);
                cardInfoBean.setShowAnswer(true);
            }
        });
        // Both views are set on every bind, because a recycled holder may carry the other state.
        // The showAnswer flag on the bean restores the reveal when the user scrolls back.
        if (cardInfoBean.isShowAnswer()) {
            llAnswer.setVisibility(View.VISIBLE);
            tvSeeAnswer.setVisibility(View.GONE);
        } else {
            llAnswer.setVisibility(View.GONE);
            tvSeeAnswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the ad lock card: how many cards one ad unlocks, the total count (each "0" when
     * missing), an ad button and a VIP button.
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvAdAddCnt = holder.getView(R.id.tv_ad_add_cnt);
        String ad_unlock_cnt = cardBean.getAd_unlock_cnt();
        tvAdAddCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);
        TextView tvSeeAd = holder.getView(R.id.tv_see_ad);
        tvSeeAd.setOnClickListener(new CustClickListener() {
            // The flag lives in this listener instance, and a new instance is made on every bind.
            // It is reset on request success, request failure and ad play failure.
            private boolean isShowAd;

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                // A successful play first asks the server to add unlocks, then reports the ad
                // event. The report does not wait for the unlock result.
                AdPlayUtil.getInstance(StudyCardActivity.this).playJlAd(StudyCardActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        //请求接口啊增加解锁张数
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "addUnlockCardCnt");
                        params.put("mtype", "zsk");
                        params.put("cid", mStringCid);
                        // unlock_cnt is the per-ad count copied onto the card from the page
                        // response.
                        params.put("unlock_cnt", ad_unlock_cnt);
                        HttpUtil.getInstance().postFormRequest(StudyCardActivity.this, "https://app.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                if (status == 0) {
                                    //增加成功
                                    if (mListData != null) {
                                        // The walk runs from the end, skipping the lock card, to
                                        // find the last normal card. The next page is then
                                        // requested from that number plus one; for example, a last
                                        // card of 20 requests 21 with isNext true, and getCardData
                                        // removes the old lock card before appending.
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean cardBean = mListData.get(i);
                                            if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                                String cardxh = cardBean.getCardxh();
                                                if (!TextUtils.isEmpty(cardxh)) {
                                                    getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(StudyCardActivity.this, result);
                                }
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("请检查当前网络");
                            }
                        });
                        if (bean != null) {
                            String adCodeId = bean.getCodeid();
                            String adType = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            // The action label joins a fixed prefix with the cid, so ad events can
                            // be told apart per category.
                            GameActionUpLoadUtil.submitAdAction(StudyCardActivity.this, "jiesuo_zsk_card_" + mStringCid, adType, adCodeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        isShowAd = false;
                        if (bean != null) {
                            // An error code of -1 shows no toast, and every other code shows the
                            // load-failed toast.
                            if (bean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean bean) {

                    }
                });
            }
        });
        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The reload is stored before the purchase flow opens, so it is in place when the
                // result returns to onActivityResult. It uses the same last-normal-card-plus-one
                // reload as an ad unlock.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(StudyCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Binds the VIP-only lock card, whose only control is the purchase button. The purchase and
     * the reload after payment work as on the ad card.
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardBean, int position) {
        TextView tvCzvip = holder.getView(R.id.tv_czvip);
        tvCzvip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(StudyCardActivity.this, clickBean);
            }
        });
    }

    /**
     * Requests the page for cardXh and merges it into mListData. isNext chooses append or prepend,
     * and on append any trailing lock card is dropped first. onSuccess runs only on status 0,
     * after the list is notified and any scroll is done.
     */
    private void getCardData(int cardXh, boolean isNext, IOnSuccess onSuccess) {
        if (mBooleanIsGetCardData) {
            return;
        }
        if (TextUtils.isEmpty(mStringCid)) {
            return;
        }
        // Set before the call, so a second call made before the response arrives is ignored.
        mBooleanIsGetCardData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryZskCardPage");
        params.put("cid", mStringCid);
        params.put("cardxh", cardXh + "");
        HttpUtil.getInstance().postFormRequest(StudyCardActivity.this, "https://app.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                CardInfoListBean cardInfoListBean = mGson.fromJson(result, CardInfoListBean.class);
                if (cardInfoListBean.getStatus() == 0) {
                    mStringClass_icon = cardInfoListBean.getClass_icon();
                    // Empty totals count as 0, and the picker then stays closed.
                    mIntTotalCnt = TextUtils.isEmpty(cardInfoListBean.getTotal_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(cardInfoListBean.getUnlock_cnt()) ? 0 : Integer.parseInt(cardInfoListBean.getUnlock_cnt());
                    //首先移除掉原来的最后一条数据
                    if (isNext && mListData.size() > 0) {
                        CardBean cardBean = mListData.get(mListData.size() - 1);
                        if (CardUtil.isUnlockCard(cardBean.getResLayout())) {
                            mListData.remove(cardBean);
                        }
                    }
                    //然后找到合理的位置插入最新的数据
                    int minCardxh = -1;
                    int maxCardxh = -1;
                    try {
                        if (mListData.size() > 0) {
                            CardBean firstNormalCardInfo = mListData.get(0);
                            CardBean lastNormalCardInfo = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                    lastNormalCardInfo = cardBean;
                                    break;
                                }
                            }
                            minCardxh = Integer.parseInt(firstNormalCardInfo.getCardxh());
                            if (lastNormalCardInfo != null) {
                                maxCardxh = Integer.parseInt(lastNormalCardInfo.getCardxh());
                            } else {
                                maxCardxh = -1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // With maxCardxh at -1 the range is empty, so after a parse failure no page
                        // item is skipped.
                        maxCardxh = -1;
                    }
                    int willScrollTo = -1;
                    List<CardInfoBean> resultList = cardInfoListBean.getItems();
                    if (resultList != null) {
                        List<CardInfoBean> realList = new ArrayList<>();
                        for (CardInfoBean item : resultList) {
                            // Each item kept gets the normal layout, and the page-level total and
                            // per-ad counts are copied onto it so the binders can read them from
                            // the bean.
                            int cardxh = Integer.parseInt(item.getCardxh());
                            if (cardxh >= minCardxh && cardxh <= maxCardxh) {
                                continue;
                            } else {
                                item.setResLayout(R.layout.item_dt_card);
                                item.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                                item.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                                realList.add(item);
                            }
                        }
                        if (isNext) {
                            mListData.addAll(realList);
                        } else {
                            mListData.addAll(0, realList);
                            // A prepend pushes the current card down by the number of cards
                            // inserted. For example, from index 0 with 10 cards added, the scroll
                            // goes to 10 and the same card stays in view.
                            willScrollTo = mIntRecycCurrentIndex + realList.size();
                        }
                    }
                    String nextpage_locktype = cardInfoListBean.getNextpage_locktype();
                    // A value of "1" appends an ad lock card and "2" a VIP lock card; any other
                    // value adds no lock card. The lock card carries the counts but no card
                    // number.
                    if ("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)) {
                        boolean isAd = "1".equals(nextpage_locktype);
                        CardInfoBean lastData = new CardInfoBean();
                        lastData.setResLayout(isAd ? R.layout.item_ad_card : R.layout.item_vip_card);
                        lastData.setTotal_cnt(cardInfoListBean.getTotal_cnt());
                        lastData.setAd_unlock_cnt(cardInfoListBean.getAd_unlock_cnt());
                        mListData.add(lastData);
                    }
                    // The adapter is notified once, after all changes, and the scroll comes after
                    // it so the position refers to the updated list.
                    mCardView.notifyDataSetChanged();
                    if (willScrollTo >= 0) {
                        mCardView.scrollToPosition(willScrollTo);
                    }
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(StudyCardActivity.this, result);
                }
                // Cleared after both the success and the error-status branch, so the next page can
                // load.
                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * One shared listener serves the back button, both arrows and the picker row; each tap goes to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View v) {
        // The click is ignored whenever mAntiShake.check returns true for the view.
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.iv_last_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.lastPage();
        } else if (vId == R.id.iv_next_card) {
            if (mCardView == null) {
                return;
            }
            mCardView.nextPage();
        } else if (vId == R.id.ll_show_cardxh_list) {
            // The picker needs both counts from a loaded page; before the first successful load it
            // does nothing.
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0) {
                return;
            }
            if (TextUtils.isEmpty(mStringCardXhKey)) {
                return;
            }
            int selectedCardxh = SharedPreferencesUtil.getInstance(StudyCardActivity.this).getCardXh(mStringCardXhKey);
            // The picker opens with the saved card preselected. Its callback passes the chosen
            // card number as the first value, or no values when it is dismissed.
            FloatShowUtil.showSelectTmCardFloat(this, mFrameFloat, mIntUnlockCnt, selectedCardxh, mIntTotalCnt, new IOnBtnClick() {
                @Override
                public void onClick(Object... value) {
                    if (value != null && value.length > 0) {
                        //选择了题目
                        int selectCardxh = (int) value[0];
                        if (mListData == null) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            return;
                        }
                        // If the chosen card is already loaded as a normal card, the deck only
                        // scrolls there and closes the float, with no request.
                        for (int i = 0; i < mListData.size(); i++) {
                            CardBean cardBean = mListData.get(i);
                            if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                                if (("" + selectCardxh).equals(cardBean.getCardxh())) {
                                    mCardView.scrollToPosition(i);
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    return;
                                }
                            }
                        }
                        // Clearing first makes the duplicate range empty, so the new page is taken
                        // whole and is not merged with distant cards. While a page is loading the
                        // pick waits, so the float stays open for another tap.
                        if (mBooleanIsGetCardData) {
                            return;
                        }
                        mListData.clear();
                        mCardView.notifyDataSetChanged();
                        // Reloads from the chosen number, then finds it in the new list, scrolls
                        // to it and closes the float.
                        getCardData(selectCardxh, true, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                int willScrollTo = -1;
                                for (int i = 0; i < mListData.size(); i++) {
                                    CardBean cardBean = mListData.get(i);
                                    String cardxh = cardBean.getCardxh();
                                    if (("" + selectCardxh).equals(cardxh)) {
                                        willScrollTo = i;
                                        break;
                                    }
                                }
                                if (willScrollTo >= 0) {
                                    mCardView.scrollToPosition(willScrollTo);
                                }
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        });
                    } else {
                        //未选择题目
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });
        }
    }


    /**
     * Only one pending action is held, so a later tap on either purchase button replaces the
     * earlier one.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data nothing runs, and the pending reload stays stored for a later result.
        if (data == null) {
            return;
        }
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                //支付成功
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
