/*
 * Shows one category's cards as a swipeable deck, loading them page by page from a server and
 * resuming at the last card read. getCardData posts a queryLsrwCardPage request for a card number,
 * merges the returned cards into mListData (appending or prepending by direction) and refreshes
 * mCardView, whose callbacks ask for earlier or later pages as the user moves. When the server
 * marks the next page as locked, an ad card or a vip card goes at the end. Unlocking through a
 * rewarded ad or a vip payment reloads from the card after the last content card.
 * mBooleanIsGetCardData lets only one load run at a time, and mRunnableAfterBuyVip must be set
 * before the payment flow so that onActivityResult can run it.
 */
package com.lz.localgamelscs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnSuccess;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.TextFormatUtil;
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

/**
 * 历史人物调词大表
 */
public class LsrwCardActivity extends BaseActivity {


    /**
     * Backing list shared with the CardView adapter. getCardData changes it in place and then
     * calls notifyDataSetChanged. It holds content cards, plus any ad or vip lock cards appended
     * at the end.
     */
    private List<CardBean> mListData;
    private CardView mCardView;
    /**
     * Set before each request and cleared in both the success and failure callbacks. While it is
     * true, further getCardData calls are dropped, not queued.
     */
    private boolean mBooleanIsGetCardData;//标记是否正在加载数据
    private FrameLayout mFrameFloat;
    /**
     * Comes from the "cid" intent extra. It is sent with every request and is also part of the
     * preference key and the ad report tag.
     */
    private String mStringCid;
    /**
     * For example, cid "12" gives the key "key_cardxh_lsrw_12".
     */
    private String mStringCardXhKey;//分类对应的Sp的key值
    /**
     * Last position reported by CardView. A previous-page load uses it to keep the same card in
     * view after cards are inserted in front of it.
     */
    private int mIntRecycCurrentIndex;
    private ImageView mImageLast;
    private ImageView mImageNext;
    /**
     * Parsed from the last successful page response. It stays 0 until then, and the card picker
     * needs it to be positive.
     */
    private int mIntTotalCnt;//总共的卡牌数量
    private int mIntUnlockCnt;//解锁的卡牌数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsrw_card);
        initView();
    }

    /**
     * A single listener shared by the back button, both arrows and the card-list button, so all of
     * them go through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //cid
        mStringCid = getIntent().getStringExtra("cid");
        // finish() does not return, so the setup below still runs. getCardData then exits early
        // because the cid is empty.
        if (TextUtils.isEmpty(mStringCid)) {
            finish();
        }

        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setOnClickListener(mClickListener);

        mFrameFloat = findViewById(R.id.fl_float);

        LinearLayout linearLayout = findViewById(R.id.ll_show_cardxh_list);
        linearLayout.setOnClickListener(mClickListener);

        mImageLast = findViewById(R.id.iv_last_card);
        mImageNext = findViewById(R.id.iv_next_card);
        mImageLast.setOnClickListener(mClickListener);
        mImageNext.setOnClickListener(mClickListener);

        // The key depends on the cid, so each category remembers its own last card.
        mStringCardXhKey = "key_cardxh_lsrw_" + mStringCid;

        mCardView = findViewById(R.id.card_view);
        mListData = new ArrayList<>();
        // Each CardBean picks one of these three layouts through getResLayout. Every bean is cast
        // to CardInfoBean because getCardData only ever inserts CardInfoBean objects.
        int[] layoutIds = new int[]{R.layout.item_lsrw_card, R.layout.item_ad_card, R.layout.item_vip_card};
        mCardView.setAdapter(layoutIds, mListData, new OnItemStatusChange() {

            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
                int resLayout = cardBean.getResLayout();
                if (resLayout == R.layout.item_lsrw_card) {//更新文案的卡牌item
                    setCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_ad_card) {//领取文案的广告item
                    setAdCardData(holder, (CardInfoBean) cardBean, position);
                } else if (resLayout == R.layout.item_vip_card) {//领取文案的vip item
                    setVipCardData(holder, (CardInfoBean) cardBean, position);
                }
            }

            @Override
            public void onItemPositionChanged(int position, boolean isSilent) {
                super.onItemPositionChanged(position, isSilent);
                mIntRecycCurrentIndex = position;
                // Silent position changes update the index and arrows but are not saved as the
                // reading position. The saved value is the card's own number, not the list
                // position.
                if (!isSilent && mListData != null && mListData.size() > position) {
                    //记录卡牌的序号
                    SharedPreferencesUtil.getInstance(LsrwCardActivity.this).setCardXh(mStringCardXhKey, Integer.parseInt(mListData.get(position).getCardxh()));
                }
                // The left arrow gets one image at position 0 and another elsewhere. The right
                // arrow does the same for the last list entry, which may be a lock card.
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
            public void onLoadLastPage(int cardxh) {
                super.onLoadLastPage(cardxh);
                //上一页
                getCardData(cardxh, false, null);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                super.onLoadNextPage(cardxh);
                //下一页
                getCardData(cardxh, true, null);
            }
        });

        // An explicit "cardxh" extra wins over the saved position. Either value must parse as a
        // decimal integer, or parseInt throws.
        String cardxh = getIntent().getStringExtra("cardxh");
        if (TextUtils.isEmpty(cardxh)) {
            //跳转到选择卡牌时，上次看的地方（取出 序号）
            cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey) + "";
        }
        int cardXh = Integer.parseInt(cardxh);

        // The first load runs with isNext true on an empty list. Afterwards the deck jumps to the
        // requested card if the returned page contains it, and stays at position 0 if it does not.
        getCardData(cardXh, true, new IOnSuccess() {
            @Override
            public void onSuccess() {
                int selectPosition = -1;
                //直达到上次看到的那张卡牌位置
                for (int i = 0; i < mListData.size(); i++) {
                    String xh = mListData.get(i).getCardxh();
                    if ((cardXh + "").equals(xh)) {
                        selectPosition = i;
                        break;
                    }
                }
                if (selectPosition >= 0) {
                    mCardView.scrollToPosition(selectPosition);
                }
            }
        });

    }


    private void setCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {

        TextView textView = holder.getView(R.id.tv_name);
        String name = cardInfoBean.getName();
        // Name, description and intro arrive URL-encoded. An empty or null field shows as blank
        // text instead of being decoded.
        textView.setText(TextUtils.isEmpty(name) ? "" : URLDecoder.decode(name));

        textView = holder.getView(R.id.tv_des);
        String des = cardInfoBean.getDes();
        textView.setText(TextUtils.isEmpty(des) ? "" : URLDecoder.decode(des));

        textView = holder.getView(R.id.tv_content);
        String content = cardInfoBean.getIntro();
        if (!TextUtils.isEmpty(content)) {
            // Formatting of the intro is delegated to TextFormatUtil, which is passed these fixed
            // layout arguments.
            TextFormatUtil.setStoryText(this, textView, URLDecoder.decode(content), 7, 35, 0, 0, true);
        } else {
            textView.setText("");
        }

        ScrollView scrollView = holder.getView(R.id.scrollview);
        // Recycled holders keep their old scroll offset, so each bind returns the intro to the
        // top.
        scrollView.setScrollY(0);
    }

    /**
     * 设置广告卡牌数据
     */
    private void setAdCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        TextView tvAddCnt = holder.getView(R.id.tv_ad_add_cnt);
        String ad_unlock_cnt = cardInfoBean.getAd_unlock_cnt();
        // Both counts display "0" when the server sent nothing.
        tvAddCnt.setText(TextUtils.isEmpty(ad_unlock_cnt) ? "0" : ad_unlock_cnt);
        TextView tvTotalCnt = holder.getView(R.id.tv_total_cnt);
        String total_cnt = cardInfoBean.getTotal_cnt();
        tvTotalCnt.setText(TextUtils.isEmpty(total_cnt) ? "0" : total_cnt);

        TextView tvAd = holder.getView(R.id.tv_see_ad);
        tvAd.setOnClickListener(new CustClickListener() {
            // Each bind creates a new listener, so this flag guards only this card's button. It
            // stops a second ad from starting while one is playing or its unlock request is still
            // pending.
            private boolean isShowAd;//标记是否正在展示广告 防抖

            @Override
            protected void onViewClick(View v) {
                if (isShowAd) {
                    return;
                }
                isShowAd = true;
                AdPlayUtil.getInstance(LsrwCardActivity.this).playJlAd(LsrwCardActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean showBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccess) {
                        //提交解锁次数
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "addUnlockCardCnt");//历史人物调词表
                        map.put("mtype", "lsrw");//历史人物调词表
                        map.put("cid", mStringCid);
                        // The raw per-ad unlock count from the page response is sent back
                        // unchanged.
                        map.put("unlock_cnt", ad_unlock_cnt);

                        HttpUtil.getInstance().postFormRequest(LsrwCardActivity.this, "https://app.cards.example//miniapp/lscs/lscs.ashx", map, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                                if (status == 0) {
                                    //提交成功后，重新获取(顺延) 最后解锁的卡牌出来
                                    if (mListData != null) {
                                        // Walks back from the end to find the last card that
                                        // CardUtil.isUnlockCard does not flag, skipping the lock
                                        // card at the tail.
                                        for (int i = mListData.size() - 1; i >= 0; i--) {
                                            CardBean cardBean = mListData.get(i);
                                            int resLayout = cardBean.getResLayout();
                                            if (!CardUtil.isUnlockCard(resLayout)) { //解锁卡
                                                String cardxh = cardBean.getCardxh();
                                                if (!TextUtils.isEmpty(cardxh)) {
                                                    // If the last content card is number 30, this loads
                                                    // from 31 as a next page. The old lock card is
                                                    // removed and the newly unlocked cards are appended.
                                                    getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(LsrwCardActivity.this, result);
                                }
                                // Reset only after the response is handled, so the button stays
                                // blocked for the whole ad-plus-request round trip.
                                isShowAd = false;
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                isShowAd = false;
                                ToastUtils.showShortToast("\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc");
                            }
                        });

                        if (adSuccess != null) {
                            String codeid = adSuccess.getCodeid();
                            String type = adSuccess.getType();
                            int clickCnt = adSuccess.getClickCnt();

                            //用户看广告上报
                            GameActionUpLoadUtil.submitAdAction(LsrwCardActivity.this, "jiesuo_lsrw_card_" + mStringCid, type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        isShowAd = false;
                        // An error code of -1 clears the flag without showing a toast.
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                        }
                    }
                });

            }
        });

        TextView tvVip = holder.getView(R.id.tv_czvip);
        tvVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Stores the reload step before the purchase click. It runs later from
                // onActivityResult, and only if the payment reports success.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //充值成功后，重新获取(顺延) 最后解锁的卡牌出来
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) { //解锁卡
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });

                // The purchase itself is started through ClickUtil with the "czVip" method.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(LsrwCardActivity.this, clickBean);
            }
        });
    }


    /**
     * 设置会员卡牌数据
     */
    private void setVipCardData(ViewHolder holder, CardInfoBean cardInfoBean, int position) {
        TextView tvVip = holder.getView(R.id.tv_czvip);
        tvVip.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Same reload-after-payment behaviour as the vip button on the ad card.
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //充值成功后，重新获取(顺延) 最后解锁的卡牌出来
                        if (mListData != null) {
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) { //解锁卡
                                    String cardxh = cardBean.getCardxh();
                                    if (!TextUtils.isEmpty(cardxh)) {
                                        getCardData(Integer.parseInt(cardxh) + 1, true, null);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });

                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(LsrwCardActivity.this, clickBean);
            }
        });
    }

    private void getCardData(int cardxh, boolean isNext, IOnSuccess listener) {
        // A load is dropped if another is running or if there is no cid. In that case its listener
        // never fires.
        if (mBooleanIsGetCardData) return;
        if (TextUtils.isEmpty(mStringCid)) return;

        mBooleanIsGetCardData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryLsrwCardPage");//历史人物调词表
        map.put("cid", mStringCid);
        map.put("cardxh", cardxh + "");
        HttpUtil.getInstance().postFormRequest(this, "https://app.cards.example//miniapp/lscs/lscs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // The response is parsed with the Gson instance inherited from BaseActivity.
                CardInfoListBean listBean = mGson.fromJson(result, CardInfoListBean.class);

                if (listBean.getStatus() == 0) {

                    // Empty count fields become 0, which keeps the card picker closed.
                    mIntTotalCnt = TextUtils.isEmpty(listBean.getTotal_cnt()) ? 0 : Integer.parseInt(listBean.getTotal_cnt());
                    mIntUnlockCnt = TextUtils.isEmpty(listBean.getUnlock_cnt()) ? 0 : Integer.parseInt(listBean.getUnlock_cnt());

                    //加载下一页且数据不为空时，移除末尾的锁定卡牌
                    if (isNext && mListData.size() > 0) {
                        CardBean lastCardBean = mListData.get(mListData.size() - 1);
                        int lastResLayout = lastCardBean.getResLayout();
                        if (CardUtil.isUnlockCard(lastResLayout)) {
                            mListData.remove(lastCardBean);
                        }
                    }

                    int selectPosition = -1;
                    List<CardInfoBean> items = listBean.getItems();
                    // Both bounds stay -1 when the list is empty, so for a first load no card with
                    // a non-negative number is filtered out.
                    int minCardxh = -1;
                    int maxCardxh = -1;

                    try {
                        //遍历获取已存在的 序号 最大值和最小值
                        if (mListData.size() > 0) {
                            CardBean firstCardBean = mListData.get(0);
                            CardBean lastContentCardBean = null;
                            for (int i = mListData.size() - 1; i >= 0; i--) {
                                CardBean cardBean = mListData.get(i);
                                int resLayout = cardBean.getResLayout();
                                if (!CardUtil.isUnlockCard(resLayout)) { //解锁卡
                                    lastContentCardBean = cardBean;
                                    break;
                                }
                            }
                            // The lower bound is read from the first list entry, and the upper
                            // bound from the last entry that CardUtil.isUnlockCard does not flag.
                            minCardxh = Integer.parseInt(firstCardBean.getCardxh());

                            if (lastContentCardBean != null) {
                                maxCardxh = Integer.parseInt(lastContentCardBean.getCardxh());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (items != null) {
                        //先判断如果添加的卡牌的序号在 最小值和最大值之间 就不再添加
                        List<CardInfoBean> tempInfoBeans = new ArrayList<>();
                        for (CardInfoBean item : items) {
                            int itemCardxh = Integer.parseInt(item.getCardxh());
                            // With cards 10–19 already loaded, a response of 15–24 adds only
                            // 20–24. This prevents duplicates when pages overlap.
                            if (itemCardxh >= minCardxh && itemCardxh <= maxCardxh) {
                                continue;
                            }
                            item.setResLayout(R.layout.item_lsrw_card);
                            item.setTotal_cnt(listBean.getTotal_cnt());
                            item.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                            tempInfoBeans.add(item);

                        }

                        //下一页加载
                        if (isNext) {
                            //加在集合尾部
                            mListData.addAll(tempInfoBeans);
                        } else { //上一页加载 滚动到 刚加载的数据size对应的position
                            mListData.addAll(0, tempInfoBeans);
                            // If the user is at index 2 and 5 cards are prepended, the same card
                            // is now at index 7, so the deck scrolls there.
                            selectPosition = mIntRecycCurrentIndex + tempInfoBeans.size();
                        }
                    }


                    //判断page是否需要锁定: 1.广告锁  2.vip锁
                    String nextpage_locktype = listBean.getNextpage_locktype();

                    // Type "1" adds an ad lock card and type "2" adds a vip lock card. Any other
                    // value adds nothing, leaving the deck open-ended.
                    if ("1".equals(nextpage_locktype) || "2".equals(nextpage_locktype)) { //1,2  添加一张锁的卡牌类型
                        CardInfoBean cardInfoBean = new CardInfoBean();
                        cardInfoBean.setResLayout("1".equals(nextpage_locktype) ? R.layout.item_ad_card : R.layout.item_vip_card);
                        cardInfoBean.setTotal_cnt(listBean.getTotal_cnt());
                        cardInfoBean.setAd_unlock_cnt(listBean.getAd_unlock_cnt());
                        mListData.add(cardInfoBean);

                    }

                    // The list is refreshed before scrolling, so the target position exists. The
                    // listener runs last, after the data is in place.
                    mCardView.notifyDataSetChanged();
                    if (selectPosition >= 0) {
                        //保持停留在当前查看的卡牌上
                        mCardView.scrollToPosition(selectPosition);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }


                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(LsrwCardActivity.this, result);
                }

                mBooleanIsGetCardData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetCardData = false;
                ToastUtils.showShortToast("\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc");
            }
        });

    }

    private void onPageViewClick(View view) {
        // Repeated clicks are dropped whenever mAntiShake.check returns true.
        if (mAntiShake.check(view)) return;

        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_last_card) { //上一页

            if (mCardView == null) return;
            mCardView.lastPage();
        } else if (id == R.id.iv_next_card) { //下一页

            if (mCardView == null) return;
            mCardView.nextPage();
        } else if (id == R.id.ll_show_cardxh_list) {

            // The picker opens only after a successful load has set positive totals.
            if (mIntTotalCnt <= 0 || mIntUnlockCnt <= 0) return;
            if (TextUtils.isEmpty(mStringCardXhKey)) return;
            //选择卡牌弹窗
            int cardxh = SharedPreferencesUtil.getInstance(this).getCardXh(mStringCardXhKey);

            // The picker starts at the saved card number and is limited by the unlocked and total
            // counts. Each branch of the callback hides and clears the float container.
            FloatShowUtil.showSelectLsrwCardFloat(this, mFrameFloat, mIntUnlockCnt, cardxh, mIntTotalCnt, mStringCid, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        // The picked card number must arrive as an Integer in the first argument.
                        int selectCardxh = (int) objects[0];
                        if (mListData == null) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            return;
                        }
                        //如果当前数据集合中 有就 定位到当前数据卡牌位置
                        for (int i = 0; i < mListData.size(); i++) {
                            CardBean cardBean = mListData.get(i);
                            //非解锁卡牌类型  直接跳 到指定位置
                            if (!CardUtil.isUnlockCard(cardBean.getResLayout())
                                    && (selectCardxh + "").equals(cardBean.getCardxh())) {
                                mCardView.scrollToPosition(i);
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                return;
                            }
                        }

                        //清空 掉原数据 换成选中的卡牌对应的内容 定位 到指定位置
                        // While a page is loading the pick waits, so the float stays open for
                        // another tap.
                        if (mBooleanIsGetCardData) return;
                        // Otherwise the deck is emptied and reloaded starting from the picked
                        // card, as if it were a first load.
                        mListData.clear();
                        mCardView.notifyDataSetChanged();
                        getCardData(selectCardxh, true, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                int selectPosition = -1;
                                //定位到选中的那张卡牌位置
                                for (int i = 0; i < mListData.size(); i++) {
                                    String xh = mListData.get(i).getCardxh();
                                    if ((selectCardxh + "").equals(xh)) {
                                        selectPosition = i;
                                        break;
                                    }
                                }
                                if (selectPosition >= 0) {
                                    mCardView.scrollToPosition(selectPosition);
                                }

                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                            }
                        });
                    } else {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });

        }
    }


    /**
     * A one-shot action run after a successful vip payment. Setting it again replaces any earlier
     * action that has not run yet.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Only request code 1 with RESULT_OK and a true "paysuccess" extra triggers the stored
        // action.
        if (1 == requestCode && resultCode == RESULT_OK) {
            boolean isSuccess = data.getBooleanExtra("paysuccess", false);
            if (isSuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running, so a later payment result cannot replay it.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
