/*
 * Shows one multiple-choice question with up to four options lettered A to D, lets the player pick
 * one, and reports a pass or a failure to an IOnLevelStatus listener. The host sets the cid, the
 * scene key, the listener and the DtActivity, then calls setLevelData for each question.
 * setLevelData clears the previous level and fills in the text, and a layout pass then scales the
 * options down to fit. A single flag, mBooleanCanLevelClick, gates every option, reveal and close
 * tap. The answer panel is shown for free, by spending the TiLi count of mStringTsScene, or
 * through a float in DtActivity that offers a rewarded ad or a VIP purchase.
 */
package com.lz.localgamelscs.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.TmBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnLevelStatus;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.net.URLDecoder;

/**
 * Inflates view_xzt into itself and keeps the per-level state that the click handlers read.
 */
public class XztView extends FrameLayout {


    private TextView mTextQuestion;


    private LinearLayout mLinearOptionsArea;

    private FrameLayout mFrameOptionA;
    private FitSizeTextView mTextOptionA;
    private ImageView mImageRightOptionA;
    private ImageView mImageErrorOptionA;

    private FrameLayout mFrameOptionB;
    private FitSizeTextView mTextOptionB;
    private ImageView mImageRightOptionB;
    private ImageView mImageErrorOptionB;

    private FrameLayout mFrameOptionC;
    private FitSizeTextView mTextOptionC;
    private ImageView mImageRightOptionC;
    private ImageView mImageErrorOptionC;

    private FrameLayout mFrameOptionD;
    private FitSizeTextView mTextOptionD;
    private ImageView mImageRightOptionD;
    private ImageView mImageErrorOptionD;

    private FrameLayout mFrameTsShowArea;
    private TextView mTextTsAnswer;

    private LinearLayout mLinearTsBtn;
    private ImageView mImageTsAdIcon;

    /**
     * Its height is the space the options area may take; fitScreenOptions compares the options
     * area against it.
     */
    private FrameLayout mFrameMaxOptionHeight;


    /**
     * Values accepted by setOptionStatus; any other value leaves both marks as they are.
     */
    private static final int status_normal = 0;
    private static final int status_right = 1;
    private static final int status_error = 2;

    /**
     * False from clearLevel until setLevelData finishes, and false again right after any choice.
     * After a wrong choice the reset runnable turns it back on; after a right one it stays off
     * until the next setLevelData. It also stays off when setLevelData gets a null bean.
     */
    private boolean mBooleanCanLevelClick;
    /**
     * The pending reset of a wrong choice's mark; a new level cancels it.
     */
    private Runnable mRunnableResetWrong;
    /**
     * True once the answer panel was paid for on this level, whether by TiLi, by an ad or by VIP,
     * so later reveals cost nothing. Only clearLevel resets it.
     */
    private boolean mBooleanHasCutTsTili;

    /**
     * Copied from the TmBean and passed unchanged to the listener. mStringCid comes from its
     * setter and is not touched by clearLevel.
     */
    private String mStringTid;
    private String mStringTmtype;
    private String mStringLevel;
    private String mStringCid;
    /**
     * The correct letter, compared with "A" to "D" using a case-sensitive equals, so "b" matches
     * no option. It is also shown raw in the answer panel.
     */
    private String mStringAnswer;
    private String mStringTsScene;

    private IOnLevelStatus iOnLevelStatus;

    /**
     * Dereferenced on the paid reveal path and in the ad and VIP callbacks, so it must be set
     * before a reveal tap while the ad icon is visible.
     */
    private DtActivity mDtActivity;

    public void setmStringCid(String mStringCid) {
        this.mStringCid = mStringCid;
    }

    /**
     * Set this before setLevelData, because clearLevel passes it to TiLiUtil.hasTili to decide
     * whether the ad icon shows.
     */
    public void setmStringTsScene(String mStringTsScene) {
        this.mStringTsScene = mStringTsScene;
    }

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    public void setmDtActivity(DtActivity mDtActivity) {
        this.mDtActivity = mDtActivity;
    }

    public XztView(Context context) {
        this(context, null);
    }

    public XztView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so initView runs exactly once per instance.
     */
    public XztView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated without a parent and then added as the only child. The four option
     * frames, the close icon and the reveal button all share mClickListener, and onPageViewClick
     * tells them apart by id.
     */
    private void initView() {
        View viewRoot = View.inflate(getContext(), R.layout.view_xzt, null);


        mTextQuestion = viewRoot.findViewById(R.id.tv_question);

        mLinearOptionsArea = viewRoot.findViewById(R.id.ll_options_area);

        mFrameOptionA = viewRoot.findViewById(R.id.fl_optiona);
        mTextOptionA = viewRoot.findViewById(R.id.tv_optiona);
        // The 35 is passed through ScreenUtils.getFitScreenSizePx2Px so the minimum height scales
        // with the screen. The same is done for every option.
        mTextOptionA.setMinHeight(ScreenUtils.getFitScreenSizePx2Px(getContext(), 35));
        mImageRightOptionA = viewRoot.findViewById(R.id.iv_optiona_right);
        mImageErrorOptionA = viewRoot.findViewById(R.id.iv_optiona_error);
        mFrameOptionA.setOnClickListener(mClickListener);

        mFrameOptionB = viewRoot.findViewById(R.id.fl_optionb);
        mTextOptionB = viewRoot.findViewById(R.id.tv_optionb);
        mTextOptionB.setMinHeight(ScreenUtils.getFitScreenSizePx2Px(getContext(), 35));
        mImageRightOptionB = viewRoot.findViewById(R.id.iv_optionb_right);
        mImageErrorOptionB = viewRoot.findViewById(R.id.iv_optionb_error);
        mFrameOptionB.setOnClickListener(mClickListener);

        mFrameOptionC = viewRoot.findViewById(R.id.fl_optionc);
        mTextOptionC = viewRoot.findViewById(R.id.tv_optionc);
        mTextOptionC.setMinHeight(ScreenUtils.getFitScreenSizePx2Px(getContext(), 35));
        mImageRightOptionC = viewRoot.findViewById(R.id.iv_optionc_right);
        mImageErrorOptionC = viewRoot.findViewById(R.id.iv_optionc_error);
        mFrameOptionC.setOnClickListener(mClickListener);

        mFrameOptionD = viewRoot.findViewById(R.id.fl_optiond);
        mTextOptionD = viewRoot.findViewById(R.id.tv_optiond);
        mTextOptionD.setMinHeight(ScreenUtils.getFitScreenSizePx2Px(getContext(), 35));
        mImageRightOptionD = viewRoot.findViewById(R.id.iv_optiond_right);
        mImageErrorOptionD = viewRoot.findViewById(R.id.iv_optiond_error);
        mFrameOptionD.setOnClickListener(mClickListener);

        mFrameTsShowArea = viewRoot.findViewById(R.id.fl_ts_show_area);
        mTextTsAnswer = viewRoot.findViewById(R.id.tv_ts_answer);

        ImageView imageCloseTs = viewRoot.findViewById(R.id.iv_close_ts);
        imageCloseTs.setOnClickListener(mClickListener);

        mLinearTsBtn = viewRoot.findViewById(R.id.ll_ts_btn);
        mImageTsAdIcon = viewRoot.findViewById(R.id.iv_ts_ad_icon);
        mLinearTsBtn.setOnClickListener(mClickListener);

        mFrameMaxOptionHeight = viewRoot.findViewById(R.id.fl_options_max_height_container);


        // With no parent at inflation, the root's XML layout params are dropped, so MATCH_PARENT
        // params are given here.
        addView(viewRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads one question: it cancels any pending wrong-answer reset, clears the old level, copies
     * the bean's fields, fills the views and only then enables clicks.
     */
    public void setLevelData(TmBean bean) {
        // Without this, a reset from the previous level could fire later, clear a mark and enable
        // clicks on the new level too early.
        removeCallbacks(mRunnableResetWrong);
        clearLevel();

        if (bean == null) {
            return;
        }

        mStringTid = bean.getTid();
        mStringTmtype = bean.getTmtype();
        mStringLevel = bean.getLv();

        // Undoes the scale a previous fitScreenOptions may have applied, so the next measurement
        // starts from full size.
        mLinearOptionsArea.setScaleX(1.0f);
        mLinearOptionsArea.setScaleY(1.0f);

        mStringAnswer = bean.getAnswer();

        String timu = bean.getTimu();
        if (!TextUtils.isEmpty(timu)) {
            // The one-argument URLDecoder.decode uses the platform default charset and turns '+'
            // into a space, so "a+b" displays as "a b".
            mTextQuestion.setText(URLDecoder.decode(timu));
        }

        // An empty option hides its frame, so the layout collapses and that letter cannot be
        // tapped.
        String optiona = bean.getOptiona();
        if (!TextUtils.isEmpty(optiona)) {
            mFrameOptionA.setVisibility(View.VISIBLE);
            mTextOptionA.setText(URLDecoder.decode(optiona));
        } else {
            mFrameOptionA.setVisibility(View.GONE);
            mTextOptionA.setText("");
        }

        String optionb = bean.getOptionb();
        if (!TextUtils.isEmpty(optionb)) {
            mFrameOptionB.setVisibility(View.VISIBLE);
            mTextOptionB.setText(URLDecoder.decode(optionb));
        } else {
            mFrameOptionB.setVisibility(View.GONE);
            mTextOptionB.setText("");
        }

        String optionc = bean.getOptionc();
        if (!TextUtils.isEmpty(optionc)) {
            mFrameOptionC.setVisibility(View.VISIBLE);
            mTextOptionC.setText(URLDecoder.decode(optionc));
        } else {
            mFrameOptionC.setVisibility(View.GONE);
            mTextOptionC.setText("");
        }

        String optiond = bean.getOptiond();
        if (!TextUtils.isEmpty(optiond)) {
            mFrameOptionD.setVisibility(View.VISIBLE);
            mTextOptionD.setText(URLDecoder.decode(optiond));
        } else {
            mFrameOptionD.setVisibility(View.GONE);
            mTextOptionD.setText("");
        }


        // The answer letter is shown as-is, without URL decoding.
        if (!TextUtils.isEmpty(mStringAnswer)) {
            mTextTsAnswer.setText(mStringAnswer);
        }


        // The scaling runs on the next layout pass, after this method returns.
        fitScreenOptions();


        // Enabled last, so no tap can act on half-filled content.
        mBooleanCanLevelClick = true;

    }


    /**
     * Adds a one-shot layout listener that shrinks the options area uniformly when it is taller
     * than mFrameMaxOptionHeight. For example, maxH 600 and optionsH 800 give a scale of 0.75,
     * with the pivot at the top centre. A scale does not change the measured height, so
     * mFrameMaxOptionHeight keeps its size.
     */
    private void fitScreenOptions() {


        mLinearOptionsArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed first, so each call handles exactly one layout and the scale change
                // cannot trigger it again.
                mLinearOptionsArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxH = mFrameMaxOptionHeight.getHeight();
                int optionsH = mLinearOptionsArea.getHeight();

                if (optionsH > maxH) {
                    float allScale = maxH * 1.0f / optionsH;
                    mLinearOptionsArea.setPivotX(mLinearOptionsArea.getWidth() / 2);
                    mLinearOptionsArea.setPivotY(0);
                    mLinearOptionsArea.setScaleX(allScale);
                    mLinearOptionsArea.setScaleY(allScale);
                }

            }
        });
    }


    /**
     * 设置 选项正误 显示
     *
     * @param whitchOption
     */
    private void setOptionStatus(String whitchOption, int status) {
        // An unknown or empty letter leaves both images null, and the check below then makes the
        // call do nothing.
        ImageView imageError = null;
        ImageView imageRight = null;
        if ("A".equals(whitchOption)) {
            imageError = mImageErrorOptionA;
            imageRight = mImageRightOptionA;
        } else if ("B".equals(whitchOption)) {
            imageError = mImageErrorOptionB;
            imageRight = mImageRightOptionB;
        } else if ("C".equals(whitchOption)) {
            imageError = mImageErrorOptionC;
            imageRight = mImageRightOptionC;
        } else if ("D".equals(whitchOption)) {
            imageError = mImageErrorOptionD;
            imageRight = mImageRightOptionD;
        }

        if (imageError != null && imageRight != null) {
            switch (status) {
                case status_normal:
                    imageError.setVisibility(View.GONE);
                    imageRight.setVisibility(View.GONE);
                    break;
                case status_right:
                    imageError.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                    break;
                case status_error:
                    imageError.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.GONE);
                    break;
            }
        }

    }


    /**
     * 清除 关卡
     */
    private void clearLevel() {
        // Disables clicks before anything else. It resets the marks and the panel visibility and
        // recomputes the ad icon, but it leaves mStringCid and mStringTsScene as they are.
        this.mBooleanCanLevelClick = false;

        this.mBooleanHasCutTsTili = false;

        mStringTid = "";
        mStringTmtype = "";
        mStringLevel = "";

        mStringAnswer = "";

        mTextQuestion.setText("");

        mTextOptionA.setText("");
        mTextOptionB.setText("");
        mTextOptionC.setText("");
        mTextOptionD.setText("");

        setOptionStatus("A", status_normal);
        setOptionStatus("B", status_normal);
        setOptionStatus("C", status_normal);
        setOptionStatus("D", status_normal);

        mLinearOptionsArea.setVisibility(View.VISIBLE);

        mFrameTsShowArea.setVisibility(View.GONE);
        mTextTsAnswer.setText("");
        mLinearTsBtn.setVisibility(View.VISIBLE);
        // The icon's visibility records the TiLi state. Hidden means the next reveal spends TiLi
        // directly; shown means the reveal opens the float.
        if (TiLiUtil.hasTili(getContext(), mStringTsScene)) {
            mImageTsAdIcon.setVisibility(View.GONE);
        } else {
            mImageTsAdIcon.setVisibility(View.VISIBLE);
        }

    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View viewClick) {
            onPageViewClick(viewClick);
        }
    };

    /**
     * Dispatches by view id; the reveal and close branches check the click gate themselves, and
     * clickOption checks it too.
     */
    private void onPageViewClick(View viewClick) {
        int resId = viewClick.getId();
        if (resId == R.id.fl_optiona) {
            clickOption("A");
        } else if (resId == R.id.fl_optionb) {
            clickOption("B");
        } else if (resId == R.id.fl_optionc) {
            clickOption("C");
        } else if (resId == R.id.fl_optiond) {
            clickOption("D");
        } else if (resId == R.id.ll_ts_btn) {
            // Blocks the reveal after a choice until the reset runs, or until the next level after
            // a right answer.
            if (!mBooleanCanLevelClick) {
                return;
            }
            if (mBooleanHasCutTsTili) {
                mLinearTsBtn.setVisibility(View.GONE);
                mFrameTsShowArea.setVisibility(View.VISIBLE);
            } else {

                // The icon state set by clearLevel or by ad success is used here instead of asking
                // TiLiUtil again.
                if (mImageTsAdIcon.getVisibility() != View.VISIBLE) {
                    TiLiUtil.cutTili(getContext(), mStringTsScene);
                    mLinearTsBtn.setVisibility(View.GONE);
                    mFrameTsShowArea.setVisibility(View.VISIBLE);

                    mBooleanHasCutTsTili = true;
                    return;
                }


                // The float's callback reports the user's pick in values[0]: 0 plays an ad and 1
                // starts the VIP purchase. Any other value does nothing.
                FloatShowUtil.showTiShiFloat(getContext(), mDtActivity.getmFrameFloat(), mStringTsScene, new IOnBtnClick() {

                    // Stops a second tap from starting another ad while one is pending; success
                    // and failure both clear it.
                    private boolean isShowAd;

                    @Override
                    public void onClick(Object... values) {
                        if (values != null && values.length > 0) {
                            // values[0] must be an Integer, because the cast unboxes it.
                            int flag = (int) values[0];
                            if (flag == 0) {
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;
                                // The cast requires this view's context to be an Activity.
                                AdPlayUtil.getInstance(getContext()).playJlAd((Activity) getContext(), new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playShow(AdShowBean bean) {

                                    }

                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        // Closes the float, calls TiLiUtil.clearTili and then
                                        // cutTili for the scene, and recomputes the ad icon from
                                        // hasTili after those two calls.
                                        mDtActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mDtActivity.getmFrameFloat().removeAllViews();

                                        TiLiUtil.clearTili(getContext(), mStringTsScene);
                                        TiLiUtil.cutTili(getContext(), mStringTsScene);

                                        if (TiLiUtil.hasTili(getContext(), mStringTsScene)) {
                                            mImageTsAdIcon.setVisibility(View.GONE);
                                        } else {
                                            mImageTsAdIcon.setVisibility(View.VISIBLE);
                                        }

                                        mBooleanHasCutTsTili = true;

                                        mLinearTsBtn.setVisibility(View.GONE);
                                        mFrameTsShowArea.setVisibility(View.VISIBLE);

                                        isShowAd = false;
                                        // Reports the ad under the tag "xzt_ts" with its type,
                                        // code id and click count.
                                        if (bean != null) {
                                            String codeId = bean.getCodeid();
                                            String type = bean.getType();
                                            int clickCnt = bean.getClickCnt();

                                            GameActionUpLoadUtil.submitAdAction(getContext(), "xzt_ts", type, codeId, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        isShowAd = false;
                                        if (bean != null) {
                                            // An error code of -1 closes the attempt silently; any
                                            // other code also shows a short toast.
                                            if (bean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }
                                });
                            } else if (flag == 1) {
                                // The runnable is handed to DtActivity before the "czVip" click is
                                // sent through ClickUtil, and DtActivity decides when to run it.
                                // It opens the panel and hides the ad icon without calling
                                // TiLiUtil.
                                mDtActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDtActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mDtActivity.getmFrameFloat().removeAllViews();

                                        mImageTsAdIcon.setVisibility(View.GONE);
                                        mBooleanHasCutTsTili = true;

                                        mLinearTsBtn.setVisibility(View.GONE);
                                        mFrameTsShowArea.setVisibility(View.VISIBLE);
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(mDtActivity, clickBean);
                            }
                        }
                    }
                });

            }
        } else if (resId == R.id.iv_close_ts) {
            // Closing only swaps the panels back. mBooleanHasCutTsTili stays true, so reopening
            // the panel on this level is free.
            if (!mBooleanCanLevelClick) {
                return;
            }
            mLinearTsBtn.setVisibility(View.VISIBLE);
            mFrameTsShowArea.setVisibility(View.GONE);
            mLinearOptionsArea.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点击选项
     *
     * @param whitchOption
     */
    private void clickOption(String whitchOption) {
        // Ignores taps when no answer is loaded or clicks are gated, then closes the gate at once
        // so a fast double tap counts once. For example, with answer "C", tapping "C" shows the
        // right mark and calls passLevel, and clicks stay off until the next level.
        if (TextUtils.isEmpty(whitchOption) || TextUtils.isEmpty(mStringAnswer)) {
            return;
        }
        if (!mBooleanCanLevelClick) {
            return;
        }
        mBooleanCanLevelClick = false;
        if (mStringAnswer.equals(whitchOption)) {
            SoundPoolUtil.getInstance().playFillOk(getContext());
            setOptionStatus(whitchOption, status_right);

            if (iOnLevelStatus != null) {
                iOnLevelStatus.passLevel(mStringTid, mStringCid, mStringTmtype, mStringLevel);
            }

        } else {

            setOptionStatus(whitchOption, status_error);
            if (iOnLevelStatus != null) {
                iOnLevelStatus.failedLevel(mStringTid, mStringCid, mStringTmtype, mStringLevel);
            }
            // A wrong choice shows its error mark for 1500 ms. After that the mark is cleared and
            // clicks are accepted again, unless a new level was loaded first.
            postDelayed(mRunnableResetWrong = new Runnable() {
                @Override
                public void run() {
                    setOptionStatus(whitchOption, status_normal);
                    mBooleanCanLevelClick = true;
                }
            }, 1500);
            SoundPoolUtil.getInstance().playFillError(getContext());

        }
    }
}
