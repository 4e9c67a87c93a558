/*
 * Builds a home page from three independent form POSTs to one endpoint, each distinguished only by
 * its "action" parameter and fired every time onPageVisible runs, after an optional version check.
 * Each query has its own busy flag that stops a second request while one is pending, and the
 * callbacks reset it on each normal exit. The lssj and lsrw queries also keep the last raw reply
 * and skip rendering when an identical one arrives; the zxxl query re-renders every time. Replies
 * are parsed with Gson: status 0 fills the views, and any other status goes to
 * RequestFailStausUtil. The lsrw section fills up to five fixed slots inline, while the zxxl
 * section fills up to three slots through setZxxlItemData, which gates its study and exercise
 * buttons behind a lock check, a VIP float or a rewarded ad before starting an activity.
 */
package com.lz.localgamelscs.fragment;

import android.content.Intent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.activity.LsrwCardActivity;
import com.lz.localgamelscs.activity.NnjrDetailActivity;
import com.lz.localgamelscs.activity.StudyCardActivity;
import com.lz.localgamelscs.activity.ZxxlListActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.LsrwListBean;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.bean.ZxxlListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.GlideUtils.GlideUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.LockUtil;
import com.lz.localgamelscs.utils.PageUtils;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 功能：首页
 */
public class FragmentIndex extends BaseLazyFragment {

    /**
     * Outer container of the lsrw section; initView hides it, and it is shown only once a
     * non-empty item list arrives.
     */
    private LinearLayout mLinearLsrwContent;
    /**
     * Fixed zxxl card slots; slot 1, 2 and 3 show items 0, 1 and 2 of the reply, and any further
     * items are ignored here.
     */
    private FrameLayout mFrameZxxl1, mFrameZxxl2, mFrameZxxl3;
    private ImageView mImageIconZxxl1, mImageIconZxxl2, mImageIconZxxl3;
    private TextView mTextTitleZxxl1, mTextTitleZxxl2, mTextTitleZxxl3;
    private TextView mTextDesZxxl1, mTextDesZxxl2, mTextDesZxxl3;
    /**
     * Overlay drawn over a zxxl card while it is locked; setZxxlItemData hides it when the card is
     * unlocked or an ad unlock succeeds.
     */
    private View mViewZxxlZheZhao1, mViewZxxlZheZhao2, mViewZxxlZheZhao3;
    /**
     * Study and exercise buttons of each zxxl card; their listeners are replaced on every render
     * by setZxxlItemData.
     */
    private TextView mTextZxxlStudy1, mTextZxxlStudy2, mTextZxxlStudy3;
    private TextView mTextZxxlExe1, mTextZxxlExe2, mTextZxxlExe3;
    /**
     * Tappable frame holding the lssj block; it is hidden when the reply has no intro or a
     * non-zero status.
     */
    private FrameLayout mFrameLssjToday;
    private TextView mTextTodayMonth;
    private TextView mTextTodayDay;
    private TextView mTextTodaySjName;
    private TextView mTextTodaySjContent;
    /**
     * Five fixed lsrw slots paired by number with the head images and name views below; slot n
     * shows reply item n-1.
     */
    private FrameLayout mFrameLsrw1, mFrameLsrw2, mFrameLsrw3, mFrameLsrw4, mFrameLsrw5;
    private ImageView mImageLsrwHead1, mImageLsrwHead2, mImageLsrwHead3, mImageLsrwHead4, mImageLsrwHead5;
    private TextView mTextLsrwName1, mTextLsrwName2, mTextLsrwName3, mTextLsrwName4, mTextLsrwName5;
    private LinearLayout mLinearZxxlContent;

    /**
     * Runs the version check only when the activity allows it, then starts all three queries. The
     * replies arrive asynchronously, so the sections can fill in any order, and a query that is
     * still pending is not sent again.
     */
    @Override
    protected void onPageVisible() {
        //版本号检测
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        queryLstodayIndex();

        queryLsrwIndex();

        //查询知行训练
        queryZxxlClass();
    }

    /**
     * Layout inflated for this page; every id looked up in initView must exist in it.
     */
    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * Looks up every view once, and attaches the shared mClickListener to the static buttons. The
     * repeated per-slot views are only stored here, because their listeners depend on reply data
     * and are set when a reply is rendered.
     */
    @Override
    protected void initView(View view) {
        mFrameLssjToday = view.findViewById(R.id.fl_lssj_today);
        mTextTodayMonth = view.findViewById(R.id.tv_today_month);
        mTextTodayDay = view.findViewById(R.id.tv_today_day);
        mTextTodaySjName = view.findViewById(R.id.tv_today_sjname);
        mTextTodaySjContent = view.findViewById(R.id.tv_history_today_detail);


        TextView textZhlxStudy = view.findViewById(R.id.tv_zhonghe_study);
        textZhlxStudy.setOnClickListener(mClickListener);
        TextView textZhlxExe = view.findViewById(R.id.tv_zhonghe_exe);
        textZhlxExe.setOnClickListener(mClickListener);

        mLinearZxxlContent = view.findViewById(R.id.ll_zxxl_content);
        // The section starts hidden so an empty or failed zxxl reply never shows blank cards.
        mLinearZxxlContent.setVisibility(View.GONE);
        TextView textMoreZxxl = view.findViewById(R.id.tv_more_zxxl);
        textMoreZxxl.setOnClickListener(mClickListener);
        mFrameZxxl1 = view.findViewById(R.id.fl_zxxl1);
        mFrameZxxl2 = view.findViewById(R.id.fl_zxxl2);
        mFrameZxxl3 = view.findViewById(R.id.fl_zxxl3);
        mImageIconZxxl1 = view.findViewById(R.id.iv_zxxl_icon1);
        mImageIconZxxl2 = view.findViewById(R.id.iv_zxxl_icon2);
        mImageIconZxxl3 = view.findViewById(R.id.iv_zxxl_icon3);
        mTextTitleZxxl1 = view.findViewById(R.id.tv_zxxl_title1);
        mTextTitleZxxl2 = view.findViewById(R.id.tv_zxxl_title2);
        mTextTitleZxxl3 = view.findViewById(R.id.tv_zxxl_title3);
        mTextDesZxxl1 = view.findViewById(R.id.tv_zxxl_des1);
        mTextDesZxxl2 = view.findViewById(R.id.tv_zxxl_des2);
        mTextDesZxxl3 = view.findViewById(R.id.tv_zxxl_des3);
        mViewZxxlZheZhao1 = view.findViewById(R.id.view_zxxl_zhezhao1);
        mViewZxxlZheZhao2 = view.findViewById(R.id.view_zxxl_zhezhao2);
        mViewZxxlZheZhao3 = view.findViewById(R.id.view_zxxl_zhezhao3);
        mTextZxxlStudy1 = view.findViewById(R.id.tv_zxxl_study1);
        mTextZxxlStudy2 = view.findViewById(R.id.tv_zxxl_study2);
        mTextZxxlStudy3 = view.findViewById(R.id.tv_zxxl_study3);
        mTextZxxlExe1 = view.findViewById(R.id.tv_zxxl_exe1);
        mTextZxxlExe2 = view.findViewById(R.id.tv_zxxl_exe2);
        mTextZxxlExe3 = view.findViewById(R.id.tv_zxxl_exe3);

        mLinearLsrwContent = view.findViewById(R.id.ll_lsrw_content);
        // Hidden for the same reason as the zxxl container; queryLsrwIndex makes it visible only
        // when items exist.
        mLinearLsrwContent.setVisibility(View.GONE);
        TextView textMoreLsrw = view.findViewById(R.id.tv_more_lsrw);
        textMoreLsrw.setOnClickListener(mClickListener);
        mFrameLsrw1 = view.findViewById(R.id.fl_lsrw1);
        mFrameLsrw2 = view.findViewById(R.id.fl_lsrw2);
        mFrameLsrw3 = view.findViewById(R.id.fl_lsrw3);
        mFrameLsrw4 = view.findViewById(R.id.fl_lsrw4);
        mFrameLsrw5 = view.findViewById(R.id.fl_lsrw5);
        mImageLsrwHead1 = view.findViewById(R.id.iv_head_lsrw1);
        mImageLsrwHead2 = view.findViewById(R.id.iv_head_lsrw2);
        mImageLsrwHead3 = view.findViewById(R.id.iv_head_lsrw3);
        mImageLsrwHead4 = view.findViewById(R.id.iv_head_lsrw4);
        mImageLsrwHead5 = view.findViewById(R.id.iv_head_lsrw5);
        mTextLsrwName1 = view.findViewById(R.id.tv_lsrw1_name);
        mTextLsrwName2 = view.findViewById(R.id.tv_lsrw2_name);
        mTextLsrwName3 = view.findViewById(R.id.tv_lsrw3_name);
        mTextLsrwName4 = view.findViewById(R.id.tv_lsrw4_name);
        mTextLsrwName5 = view.findViewById(R.id.tv_lsrw5_name);

        ImageView iVipView = view.findViewById(R.id.iv_go_vip);
        iVipView.setOnClickListener(mClickListener);

        // Adds the library's over-scroll bounce effect to the page's ScrollView.
        ScrollView scrollView = view.findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    /**
     * Busy flag for queryLstodayIndex; true from sending until the callback finishes.
     */
    private boolean mBooleanGetLssjToday;
    /**
     * Raw text of the last lssj reply; an identical later reply is ignored because the views
     * already show it.
     */
    private String mStringLssj;

    //查询历史上的今天数据
    private void queryLstodayIndex() {
        // A request is already pending, so this call is dropped rather than queued.
        if (mBooleanGetLssjToday) {
            return;
        }
        mBooleanGetLssjToday = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLstodayIndex");
        // Form POST through the shared HttpUtil singleton; the reply comes back through
        // requestSuccess or requestFailure.
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(final String result) throws Exception {
                // The cache is stored before the status is checked, so a repeated identical error
                // reply is also skipped and its error handler runs only for the first copy.
                if (!TextUtils.isEmpty(mStringLssj) && mStringLssj.equals(result)) {
                    mBooleanGetLssjToday = false;
                    return;
                }
                mStringLssj = result;
                // A reply that Gson cannot parse throws out of requestSuccess before the busy flag
                // is reset.
                ShiJianBean shiJianBean = mGson.fromJson(result, ShiJianBean.class);
                if (shiJianBean.getStatus() == 0) {
                    final String intro = shiJianBean.getIntro();
                    // An empty intro hides the whole block even if a title is present.
                    if (TextUtils.isEmpty(intro)) {
                        mFrameLssjToday.setVisibility(View.GONE);
                        mBooleanGetLssjToday = false;
                        return;
                    }
                    mFrameLssjToday.setVisibility(View.VISIBLE);

                    // The displayed month and day come from the device clock, not from the reply.
                    // Calendar.MONTH is zero based, so March gives 2 + 1 = 3, shown as "03"; day 5
                    // shows as "05" and day 12 as "12".
                    Calendar calendar = Calendar.getInstance();
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);
                    if (month < 10) {
                        mTextTodayMonth.setText("0" + month);
                    } else {
                        mTextTodayMonth.setText("" + month);
                    }
                    if (date < 10) {
                        mTextTodayDay.setText("0" + date);
                    } else {
                        mTextTodayDay.setText("" + date);
                    }

                    // Title and intro arrive URL-encoded, so URLDecoder turns %XX sequences and
                    // '+' back into text; a missing title clears the view instead of leaving the
                    // previous one.
                    String title = shiJianBean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        mTextTodaySjName.setText(URLDecoder.decode(title));
                    } else {
                        mTextTodaySjName.setText("");
                    }
                    mTextTodaySjContent.setText(URLDecoder.decode(intro));
                    // Deferred with post because getLayout and getLineCount are only meaningful
                    // after the view has laid out the new text; run directly, the layout could
                    // still be null.
                    mTextTodaySjContent.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout layout = mTextTodaySjContent.getLayout();
                            TextPaint paint = mTextTodaySjContent.getPaint();
                            String text = mTextTodaySjContent.getText().toString();
                            // With one or two lines the full text stays as set; only longer text
                            // is shortened.
                            if (mTextTodaySjContent.getLineCount() < 3) {
                                return;
                            }
                            if (layout != null && paint != null && !TextUtils.isEmpty(text)) {
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                // Keeps the first laid-out line whole and rebuilds the second,
                                // dropping every later line. A second line longer than 10
                                // characters loses its last 8 and gets " ... >>" appended, so a
                                // 20-character line becomes 12 characters plus the 7-character
                                // marker. A second line of 10 characters or fewer is kept as is,
                                // without any marker.
                                String firstLine = text.subSequence(layout.getLineStart(0), layout.getLineEnd(0)).toString();
                                String secondLine = text.subSequence(layout.getLineStart(1), layout.getLineEnd(1)).toString();
                                sb.append(firstLine);
                                if (secondLine.length() > 10) {
                                    String shortSecondLine = "" + secondLine.subSequence(0, secondLine.length() - 8);
                                    sb.append(shortSecondLine + " ... >>");
                                } else {
                                    sb.append(secondLine);
                                }
                                mTextTodaySjContent.setText(sb);
                            }
                        }
                    });

                    // The listener is replaced on each rendered reply, so the tap always opens the
                    // detail screen with the sjid from the latest reply.
                    mFrameLssjToday.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            Intent intent = new Intent(mActivity, NnjrDetailActivity.class);
                            intent.putExtra("sjid", shiJianBean.getSjid());
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    // Non-zero status hides the block before the shared error handler takes over.
                    mFrameLssjToday.setVisibility(View.GONE);

                    //服务器异常处理
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

                mBooleanGetLssjToday = false;
            }

            // Network failure only resets the flag and shows a toast; the block keeps whatever it
            // showed before, and the cached reply is untouched, so the next identical reply is
            // still skipped.
            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanGetLssjToday = false;

                ToastUtils.showShortToast("请检查当前网络!");
            }
        });

    }

    /**
     * Busy flag and last-reply cache for queryLsrwIndex; they work like the lssj pair above.
     */
    private boolean mBooleanGetLsrwToday;
    private String mStringLsrw;

    //查询历史人物
    private void queryLsrwIndex() {
        // A pending request makes this call a no-op.
        if (mBooleanGetLsrwToday) {
            return;
        }
        mBooleanGetLsrwToday = true;

        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLsrwCardIndex");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(final String result) throws Exception {
                // An unchanged reply leaves all five slots exactly as the previous render set
                // them.
                if (!TextUtils.isEmpty(mStringLsrw) && mStringLsrw.equals(result)) {
                    mBooleanGetLsrwToday = false;
                    return;
                }
                mStringLsrw = result;

                // Declared final because the click listeners below read items from this reply
                // later.
                final LsrwListBean lsrwListBean = mGson.fromJson(result, LsrwListBean.class);
                if (lsrwListBean.getStatus() == 0) {
                    final List<LsrwListBean.ItemsBean> items = lsrwListBean.getItems();
                    // A null or empty list hides the whole section and resets the flag before
                    // returning, because the reset at the end of the method is not reached.
                    if (items == null || items.size() <= 0) {
                        mLinearLsrwContent.setVisibility(View.GONE);
                        mBooleanGetLsrwToday = false;
                        return;
                    }
                    // Slot 1 is always shown once the list is non-empty; the checks below handle
                    // slots 2 to 5.
                    mLinearLsrwContent.setVisibility(View.VISIBLE);
                    mFrameLsrw1.setVisibility(View.VISIBLE);
                    String name1 = items.get(0).getName();
                    String headurl1 = items.get(0).getHeadurl();
                    // The listener captures the items list and reads index 0 when tapped, so it
                    // opens the card of this reply even if later replies change the list.
                    mFrameLsrw1.setOnClickListener(new CustClickListener() {
                        @Override
                        protected void onViewClick(View v) {
                            Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                            intent.putExtra("cid", items.get(0).getCid());
                            intent.putExtra("cardxh", items.get(0).getCardxh());
                            mActivity.startActivity(intent);
                        }
                    });

                    // Puts each character of the decoded name on its own line for vertical
                    // display: "ABC" becomes "A\nB\nC". A one-character name gets no newline,
                    // because none is added after the last character.
                    if (!TextUtils.isEmpty(name1)) {
                        char[] nameChars = URLDecoder.decode(name1).toCharArray();
                        String targetName = "";
                        for (int i = 0; i < nameChars.length; i++) {
                            targetName += nameChars[i];
                            if (i != nameChars.length - 1) {
                                targetName += "\n";
                            }
                        }
                        mTextLsrwName1.setText(targetName);
                    } else {
                        mTextLsrwName1.setText("");
                    }

                    // An empty head URL clears the image, so a slot never keeps the picture from
                    // an earlier reply.
                    if (!TextUtils.isEmpty(headurl1)) {
                        GlideUtil.loadCircleBitmap(mActivity, mImageLsrwHead1, URLDecoder.decode(headurl1));
                    } else {
                        mImageLsrwHead1.setImageDrawable(null);
                    }

                    // Each later slot is filled only when the list reaches it. When it does not,
                    // this slot and every slot after it are made INVISIBLE and unclickable in one
                    // step. INVISIBLE keeps their space, so the visible slots stay in place. With
                    // 3 items, slots 1 to 3 show, the slot-4 branch hides slots 4 and 5, and the
                    // slot-5 branch hides slot 5 again.
                    if (items.size() > 1) {
                        mFrameLsrw2.setVisibility(View.VISIBLE);
                        mFrameLsrw2.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                                intent.putExtra("cid", items.get(1).getCid());
                                intent.putExtra("cardxh", items.get(1).getCardxh());
                                mActivity.startActivity(intent);
                            }
                        });
                        // The slot is made clickable again because an earlier, shorter reply may
                        // have turned it off.
                        mFrameLsrw2.setClickable(true);
                        String name2 = items.get(1).getName();
                        String headurl2 = items.get(1).getHeadurl();

                        if (!TextUtils.isEmpty(name2)) {
                            char[] nameChars = URLDecoder.decode(name2).toCharArray();
                            String targetName = "";
                            for (int i = 0; i < nameChars.length; i++) {
                                targetName += nameChars[i];
                                if (i != nameChars.length - 1) {
                                    targetName += "\n";
                                }
                            }
                            mTextLsrwName2.setText(targetName);
                        } else {
                            mTextLsrwName2.setText("");
                        }
                        if (!TextUtils.isEmpty(headurl2)) {
                            GlideUtil.loadCircleBitmap(mActivity, mImageLsrwHead2, URLDecoder.decode(headurl2));
                        } else {
                            mImageLsrwHead2.setImageDrawable(null);
                        }
                    } else {
                        // A single item leaves only slot 1; the checks for slots 3 to 5 below then
                        // also fail and reapply the same hidden state.
                        mFrameLsrw2.setVisibility(View.INVISIBLE);
                        mFrameLsrw3.setVisibility(View.INVISIBLE);
                        mFrameLsrw4.setVisibility(View.INVISIBLE);
                        mFrameLsrw5.setVisibility(View.INVISIBLE);

                        mFrameLsrw2.setClickable(false);
                        mFrameLsrw3.setClickable(false);
                        mFrameLsrw4.setClickable(false);
                        mFrameLsrw5.setClickable(false);
                    }

                    // Same pattern as slot 2, for item index 2.
                    if (items.size() > 2) {
                        mFrameLsrw3.setVisibility(View.VISIBLE);
                        mFrameLsrw3.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                                intent.putExtra("cid", items.get(2).getCid());
                                intent.putExtra("cardxh", items.get(2).getCardxh());
                                mActivity.startActivity(intent);
                            }
                        });
                        mFrameLsrw3.setClickable(true);
                        String name3 = items.get(2).getName();
                        String headurl3 = items.get(2).getHeadurl();
                        if (!TextUtils.isEmpty(name3)) {
                            char[] nameChars = URLDecoder.decode(name3).toCharArray();
                            String targetName = "";
                            for (int i = 0; i < nameChars.length; i++) {
                                targetName += nameChars[i];
                                if (i != nameChars.length - 1) {
                                    targetName += "\n";
                                }
                            }
                            mTextLsrwName3.setText(targetName);
                        } else {
                            mTextLsrwName3.setText("");
                        }
                        if (!TextUtils.isEmpty(headurl3)) {
                            GlideUtil.loadCircleBitmap(mActivity, mImageLsrwHead3, URLDecoder.decode(headurl3));
                        } else {
                            mImageLsrwHead3.setImageDrawable(null);
                        }
                    } else {
                        mFrameLsrw3.setVisibility(View.INVISIBLE);
                        mFrameLsrw4.setVisibility(View.INVISIBLE);
                        mFrameLsrw5.setVisibility(View.INVISIBLE);

                        mFrameLsrw3.setClickable(false);
                        mFrameLsrw4.setClickable(false);
                        mFrameLsrw5.setClickable(false);
                    }

                    // Same pattern for item index 3; the else branch only needs to cover slots 4
                    // and 5.
                    if (items.size() > 3) {
                        mFrameLsrw4.setVisibility(View.VISIBLE);
                        mFrameLsrw4.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                                intent.putExtra("cid", items.get(3).getCid());
                                intent.putExtra("cardxh", items.get(3).getCardxh());
                                mActivity.startActivity(intent);
                            }
                        });
                        mFrameLsrw4.setClickable(true);
                        String name4 = items.get(3).getName();
                        String headurl4 = items.get(3).getHeadurl();
                        if (!TextUtils.isEmpty(name4)) {
                            char[] nameChars = URLDecoder.decode(name4).toCharArray();
                            String targetName = "";
                            for (int i = 0; i < nameChars.length; i++) {
                                targetName += nameChars[i];
                                if (i != nameChars.length - 1) {
                                    targetName += "\n";
                                }
                            }
                            mTextLsrwName4.setText(targetName);
                        } else {
                            mTextLsrwName4.setText("");
                        }
                        if (!TextUtils.isEmpty(headurl4)) {
                            GlideUtil.loadCircleBitmap(mActivity, mImageLsrwHead4, URLDecoder.decode(headurl4));
                        } else {
                            mImageLsrwHead4.setImageDrawable(null);
                        }
                    } else {
                        mFrameLsrw4.setVisibility(View.INVISIBLE);
                        mFrameLsrw5.setVisibility(View.INVISIBLE);

                        mFrameLsrw4.setClickable(false);
                        mFrameLsrw5.setClickable(false);
                    }

                    // Last slot; a sixth or later item in the reply is never displayed.
                    if (items.size() > 4) {
                        mFrameLsrw5.setVisibility(View.VISIBLE);
                        mFrameLsrw5.setOnClickListener(new CustClickListener() {
                            @Override
                            protected void onViewClick(View v) {
                                Intent intent = new Intent(mActivity, LsrwCardActivity.class);
                                intent.putExtra("cid", items.get(4).getCid());
                                intent.putExtra("cardxh", items.get(4).getCardxh());
                                mActivity.startActivity(intent);
                            }
                        });
                        mFrameLsrw5.setClickable(true);
                        String name5 = items.get(4).getName();
                        String headurl5 = items.get(4).getHeadurl();
                        if (!TextUtils.isEmpty(name5)) {
                            char[] nameChars = URLDecoder.decode(name5).toCharArray();
                            String targetName = "";
                            for (int i = 0; i < nameChars.length; i++) {
                                targetName += nameChars[i];
                                if (i != nameChars.length - 1) {
                                    targetName += "\n";
                                }
                            }
                            mTextLsrwName5.setText(targetName);
                        } else {
                            mTextLsrwName5.setText("");
                        }
                        if (!TextUtils.isEmpty(headurl5)) {
                            GlideUtil.loadCircleBitmap(mActivity, mImageLsrwHead5, URLDecoder.decode(headurl5));
                        } else {
                            mImageLsrwHead5.setImageDrawable(null);
                        }
                    } else {
                        mFrameLsrw5.setVisibility(View.INVISIBLE);

                        mFrameLsrw5.setClickable(false);
                    }


                } else {
                    // A non-zero status leaves the section visible or hidden as before and passes
                    // the raw reply to the shared error handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

                // Reached only after the status branch completes, which frees queryLsrwIndex for
                // the next visible page.
                mBooleanGetLsrwToday = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Failure resets the flag and shows a toast; the section is not changed.
                mBooleanGetLsrwToday = false;

                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Busy flag for queryZxxlClass. There is no reply cache, so every reply re-renders the cards
     * and reads each card's lock state again.
     */
    private boolean mBooleanGetZxxlData;

    //查询知行训练列表
    private void queryZxxlClass() {
        // A pending request makes this call a no-op.
        if (mBooleanGetZxxlData) {
            return;
        }
        mBooleanGetZxxlData = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryZxxlClass");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(final String result) throws Exception {
                // Parsed without comparing to a previous reply, unlike the other two queries.
                ZxxlListBean zxxlListBean = mGson.fromJson(result, ZxxlListBean.class);
                if (zxxlListBean.getStatus() == 0) {
                    List<ZxxlListBean.ItemsBean> items = zxxlListBean.getItems();
                    // A null or empty list hides the section and resets the flag before the early
                    // return.
                    if (items == null || items.size() <= 0) {
                        mLinearZxxlContent.setVisibility(View.GONE);
                        mBooleanGetZxxlData = false;
                        return;
                    }
                    mLinearZxxlContent.setVisibility(View.VISIBLE);

                    // Item 0 always fills slot 1; setZxxlItemData also handles a null item by
                    // hiding its frame.
                    ZxxlListBean.ItemsBean itemsBean1 = items.get(0);
                    setZxxlItemData(itemsBean1, mFrameZxxl1, mTextTitleZxxl1, mTextDesZxxl1, mImageIconZxxl1, mTextZxxlStudy1, mTextZxxlExe1, mViewZxxlZheZhao1);

                    // One item hides slots 2 and 3 with GONE, so they collapse instead of keeping
                    // their space as the lsrw slots do. Two items fill slot 2, and the next check
                    // hides slot 3.
                    if (items.size() > 1) {
                        ZxxlListBean.ItemsBean itemsBean2 = items.get(1);
                        setZxxlItemData(itemsBean2, mFrameZxxl2, mTextTitleZxxl2, mTextDesZxxl2, mImageIconZxxl2, mTextZxxlStudy2, mTextZxxlExe2, mViewZxxlZheZhao2);
                    } else {
                        mFrameZxxl2.setVisibility(View.GONE);

                        mFrameZxxl3.setVisibility(View.GONE);
                    }

                    if (items.size() > 2) {
                        ZxxlListBean.ItemsBean itemsBean3 = items.get(2);
                        setZxxlItemData(itemsBean3, mFrameZxxl3, mTextTitleZxxl3, mTextDesZxxl3, mImageIconZxxl3, mTextZxxlStudy3, mTextZxxlExe3, mViewZxxlZheZhao3);
                    } else {
                        mFrameZxxl3.setVisibility(View.GONE);
                    }
                } else {
                    //服务器异常处理
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

                // Reset after either status branch so the next onPageVisible can query again.
                mBooleanGetZxxlData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Failure only resets the flag and shows a toast; the cards keep their previous
                // content.
                mBooleanGetZxxlData = false;

                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Fills one zxxl card slot and wires its two buttons. The lock state is computed once here and
     * captured by both listeners, so an unlock made later through a button only changes their
     * behaviour after this method runs again for the card. Both buttons share the same lock key,
     * so unlocking through either one unlocks both.
     */
    private void setZxxlItemData(final ZxxlListBean.ItemsBean itemsBean, FrameLayout frameZxxl, TextView titleView, TextView desView,
                                 final ImageView ivIcon, final TextView studyView, final TextView exeView, final View viewZheZhao) {
        // A null list element hides its slot; otherwise the slot is shown and all of its parts are
        // rewritten below.
        if (itemsBean == null) {
            frameZxxl.setVisibility(View.GONE);
            return;
        }
        frameZxxl.setVisibility(View.VISIBLE);
        // Missing title or description becomes an empty string, so stale text from a reused slot
        // is cleared.
        String name = itemsBean.getTitle();
        if (!TextUtils.isEmpty(name)) {
            name = URLDecoder.decode(name);
        } else {
            name = "";
        }
        titleView.setText(name);

        String des = itemsBean.getDes();
        if (!TextUtils.isEmpty(des)) {
            des = URLDecoder.decode(des);
        } else {
            des = "";
        }
        desView.setText(des);

        final String cid = itemsBean.getCid();
        final String locktype = itemsBean.getLocktype();
        // Lock key built from the item id: cid "12" gives "zxxl_12". The same key with "_js"
        // appended, here "zxxl_12_js", names the ad action reported after a rewarded unlock.
        final String lockScene = "zxxl_" + cid;
        // Lock state comes from LockUtil.checkUnLockStatus using the key and the item's lock type;
        // only the boolean result is used here.
        final boolean isUnLock = LockUtil.checkUnLockStatus(mActivity, lockScene, locktype);
        final String icon = itemsBean.getIcon();
        final String icon_s = itemsBean.getIcon_s();

        // An unlocked card hides its overlay and loads icon; a locked card shows the overlay and
        // loads icon_s. An empty URL for the chosen icon clears the image.
        if (isUnLock) {
            viewZheZhao.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(icon)) {
                GlideUtil.loadBitmap(mActivity, ivIcon, URLDecoder.decode(icon));
            } else {
                ivIcon.setImageDrawable(null);
            }
        } else {
            viewZheZhao.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(icon_s)) {
                GlideUtil.loadBitmap(mActivity, ivIcon, URLDecoder.decode(icon_s));
            } else {
                ivIcon.setImageDrawable(null);
            }
        }
        // Shared by the direct click, the VIP callback and the ad-success path. It writes the
        // unlock flag before starting StudyCardActivity with the card's cid, so a card that was
        // reached through purchase or ad is stored as unlocked.
        final Runnable startStudyRunnable = new Runnable() {
            @Override
            public void run() {
                //保存解锁状态
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                Intent intent = new Intent(mActivity, StudyCardActivity.class);
                intent.putExtra("cid", cid);
                mActivity.startActivity(intent);
            }
        };
        // Three routes: an unlocked card starts study at once; lock type "2" only offers the VIP
        // float; any other locked type offers the unlock float with an ad or VIP choice.
        studyView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (!isUnLock) {
                    if ("2".equals(locktype)) {
                        //vip课程
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startStudyRunnable.run();
                                    }
                                });

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity, clickBean);
                            }
                        });
                        return;
                    }

                    FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {

                        // Per-float guard: while a rewarded ad is pending, further taps on the ad
                        // option are ignored. It is reset on both success and failure.
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... objects) {
                            // A callback without arguments is ignored. objects[0] must be an
                            // Integer, because the cast to int unboxes it: 0 selects the ad, 1
                            // selects VIP, and any other value does nothing.
                            if (objects == null || objects.length <= 0) {
                                return;
                            }

                            int type = (int) objects[0];
                            if (type == 0) {
                                //激励广告
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;

                                // Rewarded ad through AdPlayUtil; the results come back through
                                // the three AdPlayStatus methods below.
                                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        // After the ad, the float frame is closed and emptied, and
                                        // the card is redrawn in its unlocked state by loading the
                                        // full icon and hiding the overlay, before study starts.
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        if (!TextUtils.isEmpty(icon)) {
                                            GlideUtil.loadBitmap(mActivity, ivIcon, URLDecoder.decode(icon));
                                        } else {
                                            ivIcon.setImageDrawable(null);
                                        }

                                        viewZheZhao.setVisibility(View.GONE);
                                        // Calls TiLiUtil.clearTili with key "tl_zxlx"; the
                                        // exercise button's ad path uses the same key.
                                        TiLiUtil.clearTili(mActivity, "tl_zxlx");

                                        //保存解锁状态
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                                        //开始学习
                                        startStudyRunnable.run();

                                        // The guard is reset only after the study activity has
                                        // been started.
                                        isShowAd = false;

                                        // Reports the ad's code id, type and click count under the
                                        // lock key plus "_js"; a null bean skips the report but
                                        // the unlock has already happened.
                                        if (bean != null) {
                                            final String codeId = bean.getCodeid();
                                            final String adType = bean.getType();
                                            final int clickCnt = bean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(mActivity, lockScene + "_js", adType, codeId, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        isShowAd = false;

                                        // Error code -1 stays silent, and any other code shows a
                                        // toast; a null bean shows nothing. The card stays locked
                                        // in both cases.
                                        if (bean != null) {
                                            if (bean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }

                                    // Nothing is done when the ad is shown; only the outcome
                                    // matters here.
                                    @Override
                                    public void playShow(AdShowBean bean) {

                                    }
                                });
                            } else if (type == 1) {
                                // Same VIP hand-off as the lock type "2" route, reached from the
                                // unlock float instead.
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startStudyRunnable.run();
                                    }
                                });

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity, clickBean);
                            }
                        }
                    });
                    return;
                }

                // Only unlocked cards reach this line; the locked paths return earlier.
                startStudyRunnable.run();
            }
        });

        // Card name passed only to the exercise screen; the study screen receives just the cid.
        final String cname = itemsBean.getCname();
        // Exercise counterpart of startStudyRunnable. It writes the same unlock key, then starts
        // DtActivity with mtype "zxlx", the cid and the card name.
        final Runnable startLxRunnable = new Runnable() {
            @Override
            public void run() {
                //保存解锁状态
                SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                Intent intent = new Intent(mActivity, DtActivity.class);
                intent.putExtra("mtype", "zxlx");
                intent.putExtra("cid", cid);
                intent.putExtra("cname", cname);
                mActivity.startActivity(intent);
            }
        };
        // Mirrors the study button with the exercise runnable. The ad path clears the same
        // "tl_zxlx" key and reports the ad under the same action name, so a maintainer changing
        // one button's flow must keep the two in step.
        exeView.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (!isUnLock) {
                    // Lock type "2" again only offers the VIP float, here resuming with
                    // startLxRunnable after purchase.
                    if ("2".equals(locktype)) {
                        //vip课程
                        FloatShowUtil.showCzvipFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startLxRunnable.run();
                                    }
                                });

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity, clickBean);
                            }
                        });
                        return;
                    }

                    FloatShowUtil.showUnLockFloat(mActivity, mActivity.getmFrameFloat(), new IOnBtnClick() {

                        // Separate guard from the study button's float, so each float callback
                        // tracks only its own pending ad.
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... objects) {
                            if (objects == null || objects.length <= 0) {
                                return;
                            }

                            // Same argument rule as the study float: an Integer 0 plays the ad, 1
                            // takes the VIP route, and other values are ignored.
                            int type = (int) objects[0];
                            if (type == 0) {
                                //激励广告
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;

                                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        // Success closes the float and redraws the card as
                                        // unlocked before the exercise starts, matching the study
                                        // path step for step.
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        if (!TextUtils.isEmpty(icon)) {
                                            GlideUtil.loadBitmap(mActivity, ivIcon, URLDecoder.decode(icon));
                                        } else {
                                            ivIcon.setImageDrawable(null);
                                        }

                                        viewZheZhao.setVisibility(View.GONE);
                                        TiLiUtil.clearTili(mActivity, "tl_zxlx");

                                        //保存解锁状态
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(lockScene, true);

                                        //开始练习
                                        startLxRunnable.run();

                                        // Reset after the exercise activity has been started.
                                        isShowAd = false;

                                        // Reported under the same "_js" action name as the study
                                        // path, since both use the card's single lock key.
                                        if (bean != null) {
                                            final String codeId = bean.getCodeid();
                                            final String adType = bean.getType();
                                            final int clickCnt = bean.getClickCnt();
                                            GameActionUpLoadUtil.submitAdAction(mActivity, lockScene + "_js", adType, codeId, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        isShowAd = false;

                                        if (bean != null) {
                                            // Error code -1 is silent; other codes toast, and the
                                            // card stays locked.
                                            if (bean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void playShow(AdShowBean bean) {

                                    }
                                });
                            } else if (type == 1) {
                                // VIP route from the unlock float; the exercise resumes through
                                // the stored runnable.
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        startLxRunnable.run();
                                    }
                                });

                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mActivity, clickBean);
                            }
                        }
                    });
                    return;
                }

                // Only unlocked cards reach this line; the locked paths return earlier.
                startLxRunnable.run();
            }
        });
    }

    /**
     * Dispatcher for the static buttons wired in initView. When mAntiShake.check returns true for
     * the view, the click is dropped before any id is tested.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        // Starts the combined study with cid "0" rather than a card id from a reply.
        if (id == R.id.tv_zhonghe_study) {
            Intent intent = new Intent(mActivity, StudyCardActivity.class);
            intent.putExtra("cid", "0");
            startActivity(intent);
        } else if (id == R.id.tv_zhonghe_exe) {
            // Combined exercise uses mtype "zhlx" and passes no cid, unlike the per-card "zxlx"
            // launch.
            Intent intent = new Intent(mActivity, DtActivity.class);
            intent.putExtra("mtype", "zhlx");
            mActivity.startActivity(intent);
        } else if (id == R.id.tv_more_lsrw) {
            // Hands over to PageUtils.selectPage with IndexActivity.MENU_SHILIAO and "0" instead
            // of starting an activity.
            PageUtils.selectPage(mActivity, IndexActivity.MENU_SHILIAO, "0");
        } else if (id == R.id.tv_more_zxxl) {
            Intent intent = new Intent(mActivity, ZxxlListActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_go_vip) {
            // Passes null where the card paths pass their launch runnable, so a runnable that an
            // earlier locked card stored on the activity does not carry over to this plain VIP
            // purchase.
            mActivity.setmRunnableAfterBuyVip(null);

            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        }
    }

    /**
     * Field initializer, so the listener exists before initView attaches it. One instance serves
     * every static button, and onPageViewClick separates them by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

}
