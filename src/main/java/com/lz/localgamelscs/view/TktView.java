/*
 * Runs a fill-in-the-characters puzzle: setLevelData turns a TmBean into a row of top answer slots
 * and a shuffled grid of bottom character tiles, then wires click handlers on both. Tapping a slot
 * selects it, and tapping a tile moves that tile's character into the selected slot and selects
 * the next empty slot. When every slot holds a character the row is checked against the answer,
 * animated, and reported to IOnLevelStatus; a wrong row can be reset after two seconds through the
 * injected Handler. A hint button reveals the whole answer, paid for through TiLiUtil, a rewarded
 * ad or a VIP purchase in DtActivity. The flag mBooleanCanClick, shared by every handler, blocks
 * input while a level loads, after a correct row and while a wrong row waits for its reset.
 */
package com.lz.localgamelscs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import com.lz.localgamelscs.utils.LayoutParamsUtil;
import com.lz.localgamelscs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the inflated view_tkt_tm layout as its single child; the set* methods inject the handler,
 * activity, scene and listener, and these should be in place before the first setLevelData,
 * because the result, hint and reset paths use them.
 */
public class TktView extends FrameLayout {

    /**
     * Values 0 to 6 describe top slots (QuestionGrid) and 7 and 8 describe bottom tiles
     * (AnswerGrids); the two groups share one int range, so no value has two meanings.
     */
    public static final int grid_question_status_default_fill = 0;
    public static final int grid_question_status_clear = 1;
    public static final int grid_question_status_filled = 2;
    public static final int grid_question_status_right = 3;
    public static final int grid_question_status_error = 4;
    public static final int grid_question_status_selected = 5;
    public static final int grid_question_status_ok = 6;
    public static final int grid_answer_status_unused = 7;
    public static final int grid_answer_status_used = 8;
    /**
     * Tid, level and tmtype are copied from the TmBean, sent back through passLevel and
     * failedLevel, and blanked to "" by clearLevel; cid and the hint scene come only from their
     * setters and survive a level change.
     */
    private String mStringTid;
    private String mStringLevel;
    private String mStringTmtype;
    private String mStringCid;
    private String mStringTsScene;
    private FrameLayout mFrameTsShowArea;
    private TextView mTextTsAnswer;
    private LinearLayout mLinearTsBtn;
    private ImageView mImageTsAdIcon;
    private FrameLayout mFrameBottomGridContainer;
    /**
     * Width budget for the whole top row; slot widths are carved out of it when the answer has
     * more than four characters.
     */
    private int mIntTopGridsWidth;
    private int mIntScreenWidth;
    /**
     * Input gate: false from clearLevel until setLevelData finishes, and set false while a click
     * is handled; after a correct row it stays false until the next level, and after a wrong row
     * it stays false unless the delayed reset runs.
     */
    private boolean mBooleanCanClick;
    /**
     * True once the hint has been paid for in the current level, so reopening the answer after
     * closing it costs nothing more; clearLevel resets it.
     */
    private boolean mBooleanHasCutTsTili;
    /**
     * Routes clicks on the hint button and on the hint close icon to onPageViewClick;
     * CustClickListener wraps each click before calling onViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);

        }
    };
    private TextView mTextQuestion;
    private LinearLayout mLinearQuestionContainer;
    /**
     * Views inflated for earlier levels, reused by index, so a new level inflates only the slots
     * beyond the longest answer seen so far.
     */
    private List<View> mListAllRecyclerTopGrids = new ArrayList<>();
    /**
     * Slot models of the level on screen, in answer order; index i is checked against character i
     * of the answer.
     */
    private List<QuestionGrid> mListCurrentLevelTopGrids = new ArrayList<>();
    private List<View> mListAllRecyclerBottomGrids = new ArrayList<>();
    /**
     * Tile models of the level on screen, in the shuffled order used for layout.
     */
    private List<AnswerGrids> mListCurrentLevelBottomGrids = new ArrayList<>();
    /**
     * The one slot that the next tile tap fills; at most one slot has the selected status at a
     * time.
     */
    private QuestionGrid mGridSelected;
    /**
     * When false, a wrong full row is left on screen and clicks stay disabled until another
     * setLevelData.
     */
    private boolean resumeLevelWhenWrong = true;
    private IOnLevelStatus iOnLevelStatus;
    private DtActivity mDtActivity;
    /**
     * The result paths call postDelayed on this handler without checking it, so it must be set
     * before the player can complete a row.
     */
    private Handler mHandler;
    /**
     * The pending reset after a wrong full answer; a new level cancels it.
     */
    private Runnable mRunnableResetWrong;

    public TktView(Context context) {
        this(context, null);
    }

    public TktView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance and the layout is inflated a
     * single time.
     */
    public TktView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setResumeLevelWhenWrong(boolean resumeLevelWhenWrong) {
        this.resumeLevelWhenWrong = resumeLevelWhenWrong;
    }

    /**
     * Key passed to TiLiUtil and to the hint float; clearLevel reads it to choose whether the ad
     * icon shows, so it should be set before setLevelData.
     */
    public void setmStringTsScene(String mStringTsScene) {
        this.mStringTsScene = mStringTsScene;
    }

    public void setmStringCid(String mStringCid) {
        this.mStringCid = mStringCid;
    }

    public void setiOnLevelStatus(IOnLevelStatus iOnLevelStatus) {
        this.iOnLevelStatus = iOnLevelStatus;
    }

    /**
     * Needed by the hint flow for its float container and VIP callback; tapping hint while the ad
     * icon shows calls methods on it.
     */
    public void setmDtActivity(DtActivity mDtActivity) {
        this.mDtActivity = mDtActivity;
    }

    private void initView() {
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        // getSize scales design sizes to pixels, so 241 here and 55, 43 and 7 below all scale with
        // the screen.
        mIntTopGridsWidth = getSize(241);
        mIntScreenWidth = ScreenUtils.getScreenWidth(getContext());
        // Inflated with a null parent and added at the end of this method with MATCH_PARENT
        // params, so the root fills the view.
        View viewRoot = View.inflate(getContext(), R.layout.view_tkt_tm, null);
        mTextQuestion = viewRoot.findViewById(R.id.tv_question);
        mLinearQuestionContainer = viewRoot.findViewById(R.id.ll_question_container);
        mFrameTsShowArea = viewRoot.findViewById(R.id.fl_ts_show_area);
        mTextTsAnswer = viewRoot.findViewById(R.id.tv_ts_answer);
        ImageView imageCloseTs = viewRoot.findViewById(R.id.iv_close_ts);
        imageCloseTs.setOnClickListener(mClickListener);
        mLinearTsBtn = viewRoot.findViewById(R.id.ll_ts_btn);
        mImageTsAdIcon = viewRoot.findViewById(R.id.iv_ts_ad_icon);
        mLinearTsBtn.setOnClickListener(mClickListener);
        mFrameBottomGridContainer = viewRoot.findViewById(R.id.fl_bottom_grid_container);
        addView(viewRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * Rebuilds the whole level: clears the previous one, fills the slot row and the tile grid,
     * selects the first empty slot, attaches click handlers, and only then opens the input gate.
     */
    public void setLevelData(TmBean tmBean) {
        if (mHandler != null) {
            // Cancels a reset posted after a wrong row, so a reset that was due from the previous
            // level cannot clear or reselect slots of the new one.
            mHandler.removeCallbacks(mRunnableResetWrong);
        }
        clearLevel();
        // On a null bean the view stays cleared and mBooleanCanClick stays false, so nothing can
        // be tapped.
        if (tmBean == null) return;
        mStringTid = tmBean.getTid();
        mStringTmtype = tmBean.getTmtype();
        mStringLevel = tmBean.getLv();
        String timu = tmBean.getTimu();
        if (!TextUtils.isEmpty(timu)) {
            // Question text arrives URL-encoded; the one-argument decode uses the platform default
            // charset.
            mTextQuestion.setText(URLDecoder.decode(timu));
        }
        List<Integer> fills = tmBean.getFills();
        String answer = tmBean.getAnswer();
        if (!TextUtils.isEmpty(answer)) {
            answer = URLDecoder.decode(answer);
            mTextTsAnswer.setText(answer);
            char[] chars = answer.toCharArray();
            int gridWidth = 0;
            // Up to four characters each slot takes a fixed 55; beyond that the row width, minus
            // six-unit-plus gaps, is split evenly. With six characters in unscaled units: (241 - 5
            // * 7) / 6 = 206 / 6 = 34 by integer division.
            if (chars.length > 4) {
                gridWidth = (mIntTopGridsWidth - (chars.length - 1) * getSize(7)) / chars.length;
            } else {
                gridWidth = getSize(55);
            }
            for (int i = 0; i < chars.length; i++) {
                View viewQuestionGrid;
                if (mListAllRecyclerTopGrids.size() > i) {
                    viewQuestionGrid = mListAllRecyclerTopGrids.get(i);
                } else {
                    viewQuestionGrid = View.inflate(getContext(), R.layout.view_tkt_question_grid, null);
                    mListAllRecyclerTopGrids.add(viewQuestionGrid);
                }
                FrameLayout frameGrid = viewQuestionGrid.findViewById(R.id.fl_grid_text);
                LayoutParamsUtil.setLinearLayoutParams(frameGrid, gridWidth, gridWidth, null);
                View viewBg = viewQuestionGrid.findViewById(R.id.view_bg);
                TextView tvGrid = viewQuestionGrid.findViewById(R.id.tv_grid);
                // Font size keeps the 30-to-55 ratio of the default slot, so a 34-wide slot gets
                // 34 * 30 / 55 ≈ 18.5 px text.
                tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridWidth * 1.0f * 30 / 55);
                tvGrid.setGravity(Gravity.CENTER);
                tvGrid.setIncludeFontPadding(false);
                tvGrid.setPadding(0, 0, 0, 0);
                // A left margin goes on every slot except the first, giving exactly length - 1
                // gaps, the count subtracted in the width formula.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.leftMargin = getSize(7);
                }
                mLinearQuestionContainer.addView(viewQuestionGrid, layoutParams);
                QuestionGrid questionGrid = new QuestionGrid();
                // Each slot stores its expected character as a one-character string, the form
                // later compared with the slot's TextView text.
                questionGrid.setRightString("" + chars[i]);
                // fills lists answer indexes shown already filled; with fills [1] and a
                // four-character answer, slot 1 shows its character with status 0 while slots 0, 2
                // and 3 start empty with status 1.
                if (fills != null && fills.contains(i)) {
                    questionGrid.setStatus(grid_question_status_default_fill);
                    tvGrid.setText("" + chars[i]);
                    tvGrid.setTextColor(Color.parseColor("#474542"));
                    viewBg.setBackgroundResource(R.mipmap.play_fontbg_put);
                } else {
                    questionGrid.setStatus(grid_question_status_clear);
                    tvGrid.setText("");
                    tvGrid.setTextColor(Color.parseColor("#474542"));
                    viewBg.setBackgroundResource(R.mipmap.play_fontbg_put);
                }
                // The slot view is kept on the model so the click handlers and the reset can reach
                // its TextView and background.
                questionGrid.setView(viewQuestionGrid);
                mListCurrentLevelTopGrids.add(questionGrid);
            }
        }
        String grx = tmBean.getGrx();
        // answer characters plus the distractor characters
        String allChars = answer;
        // Each distractor character is run through decode again on its own before being appended
        // to the pool.
        if (!TextUtils.isEmpty(grx)) {
            grx = URLDecoder.decode(grx);
            char[] chars = grx.toCharArray();
            if (chars != null && chars.length > 0) {
                for (char aChar : chars) {
                    allChars += URLDecoder.decode("" + aChar);
                }
            }
        }
        char[] allCharArray = allChars.toCharArray();
        List<String> allAnswer = new ArrayList<>();
        if (allCharArray != null && allCharArray.length > 0) {
            for (char c : allCharArray) {
                allAnswer.add("" + c);
            }
        }
        // Shuffled before prefilled characters are removed, so removal takes the first matching
        // copy in shuffled order; matching copies are equal strings, so which one goes makes no
        // difference.
        Collections.shuffle(allAnswer);
        // Takes one copy of each prefilled character out of the pool, so prefilled slots get no
        // tile. For example, a four-character answer, eight distractors and two fills give 12 - 2
        // = 10 tiles.
        if (fills != null && fills.size() <= answer.length()) {
            for (int i = 0; i < fills.size(); i++) {
                Integer fillIndex = fills.get(i);
                if (fillIndex < answer.length()) {
                    if (allAnswer.contains("" + answer.charAt(fillIndex))) {
                        allAnswer.remove("" + answer.charAt(fillIndex));
                    }
                }
            }
        }
        FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) mFrameBottomGridContainer.getLayoutParams();
        // Tiles are laid out five per row; 10 tiles give row 2 and, in unscaled units, a container
        // height of 2 * 43 + 1 * 7 = 93.
        int row = (int) Math.ceil(allAnswer.size() * 1.0 / 5);
        int intGridBottomWidth = getSize(43);
        int gridGap = getSize(7);
        paramsFrame.height = row * intGridBottomWidth + (row - 1) * gridGap;
        mFrameBottomGridContainer.setLayoutParams(paramsFrame);
        int count = allAnswer.size();
        int leftStart = 0;
        // With more than one row the block is centred as a full five-wide row, so a short last row
        // starts at the left edge of that block; a single row is centred on its own width, such as
        // (screen - 3 * 43 - 2 * 7) / 2 for three tiles.
        if (row > 1) {
            leftStart = (mIntScreenWidth - 5 * intGridBottomWidth - 4 * gridGap) / 2;
        } else {
            leftStart = (mIntScreenWidth - allAnswer.size() * intGridBottomWidth - (allAnswer.size() - 1) * gridGap) / 2;
        }
        for (int i = 0; i < count; i++) {
            View viewBottomGrid;
            if (mListAllRecyclerBottomGrids.size() > i) {
                viewBottomGrid = mListAllRecyclerBottomGrids.get(i);
            } else {
                viewBottomGrid = View.inflate(getContext(), R.layout.view_tkt_bottom_grid, null);
                mListAllRecyclerBottomGrids.add(viewBottomGrid);
            }

            // Added without params, so the FrameLayout gives the tile default
            // FrameLayout.LayoutParams, which makes the cast a few lines below valid.
            mFrameBottomGridContainer.addView(viewBottomGrid);
            int line = i / 5;
            int column = i % 5;
            int left = column * (intGridBottomWidth + gridGap) + leftStart;
            int top = line * (intGridBottomWidth + gridGap);
            FrameLayout.LayoutParams paramsGrid = (FrameLayout.LayoutParams) viewBottomGrid.getLayoutParams();
            paramsGrid.width = intGridBottomWidth;
            paramsGrid.height = intGridBottomWidth;
            paramsGrid.leftMargin = left;
            paramsGrid.topMargin = top;
            viewBottomGrid.setLayoutParams(paramsGrid);
            RelativeLayout rlGrid = viewBottomGrid.findViewById(R.id.rl_grid);
            // The cast requires rl_grid's parent in view_tkt_bottom_grid to be a LinearLayout.
            LinearLayout.LayoutParams paramsRlGrid = (LinearLayout.LayoutParams) rlGrid.getLayoutParams();
            paramsRlGrid.height = intGridBottomWidth;
            paramsRlGrid.width = intGridBottomWidth;
            rlGrid.setLayoutParams(paramsRlGrid);
            TextView textView = viewBottomGrid.findViewById(R.id.tv_grid);
            textView.setText(allAnswer.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, intGridBottomWidth * 1.0f * 20 / 43);
            // Reused tiles may have been hidden when used in an earlier level, so the text and its
            // background are made visible again.
            textView.setVisibility(View.VISIBLE);
            viewBottomGrid.findViewById(R.id.iv_grid_bg2).setVisibility(View.VISIBLE);
            AnswerGrids answerGrids = new AnswerGrids();
            answerGrids.setStatus(grid_answer_status_unused);
            answerGrids.setViewGrid(viewBottomGrid);
            mListCurrentLevelBottomGrids.add(answerGrids);
        }
        // Selects the first empty slot in answer order, so a level opens ready for a tile tap
        // without the player choosing a slot.
        for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
            if (questionGrid == null) continue;
            int status = questionGrid.getStatus();
            View view = questionGrid.getView();
            if (status == grid_question_status_clear) {
                mGridSelected = questionGrid;
                view.findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_putting);
                mGridSelected.setStatus(grid_question_status_selected);
                break;
            }
        }
        for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
            if (questionGrid == null) continue;
            View view = questionGrid.getView();
            LinearLayout llContainer = view.findViewById(R.id.ll_grid_container);
            TextView textView = view.findViewById(R.id.tv_grid);
            View viewBg = view.findViewById(R.id.view_bg);
            // Slot taps ignore prefilled and already selected slots; an empty or filled slot
            // becomes the selection, and a filled one first returns its tile to the grid.
            llContainer.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (!mBooleanCanClick) {
                        return;
                    }
                    mBooleanCanClick = false;
                    int status = questionGrid.getStatus();
                    if (status == grid_question_status_default_fill || status == grid_question_status_selected) {
                        mBooleanCanClick = true;
                        return;
                    } else if (status == grid_question_status_clear || status == grid_question_status_filled) {
                        SoundPoolUtil.getInstance().playSelGrid(getContext());
                        // The previous selection is always empty, so returning it to clear status
                        // loses nothing.
                        if (mGridSelected != null) {
                            mGridSelected.getView().findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_put);
                            mGridSelected.setStatus(grid_question_status_clear);
                            mGridSelected = null;
                        }
                        // Undoes the link made by a tile tap: the tile becomes visible and unused
                        // again and the slot forgets it.
                        AnswerGrids answerGrids = questionGrid.getAnswerGrids();
                        if (answerGrids != null) {
                            View viewGrid = answerGrids.getViewGrid();
                            TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
                            viewGrid.findViewById(R.id.iv_grid_bg2).setVisibility(View.VISIBLE);
                            tvGrid.setVisibility(View.VISIBLE);
                            answerGrids.setStatus(grid_answer_status_unused);
                            questionGrid.setAnswerGrids(null);
                        }
                        textView.setText("");
                        viewBg.setBackgroundResource(R.mipmap.play_fontbg_putting);
                        questionGrid.setStatus(grid_question_status_selected);
                        mGridSelected = questionGrid;
                        mBooleanCanClick = true;
                        return;
                    } else {
                        mBooleanCanClick = true;
                        return;
                    }

                }
            });
        }
        for (AnswerGrids answerGrids : mListCurrentLevelBottomGrids) {
            if (answerGrids == null) continue;
            View viewGrid = answerGrids.getViewGrid();
            RelativeLayout rlGrid = viewGrid.findViewById(R.id.rl_grid);
            TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
            View bg2 = viewGrid.findViewById(R.id.iv_grid_bg2);
            // Tile taps fill the selected slot, hide the tile and link the two, then decide
            // between continuing, passing and failing.
            rlGrid.setOnClickListener(new CustClickListener() {
                @Override
                public void onViewClick(View v) {
                    // A used tile is hidden, so this mainly guards against a repeated tap before
                    // the view updates.
                    if (answerGrids.getStatus() == grid_answer_status_used) {
                        return;
                    }
                    if (mGridSelected == null || !mBooleanCanClick) {
                        return;
                    }
                    mBooleanCanClick = false;
                    View viewSelected = mGridSelected.getView();
                    TextView textGrid = viewSelected.findViewById(R.id.tv_grid);
                    viewSelected.findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_put);
                    textGrid.setText(tvGrid.getText().toString());
                    mGridSelected.setStatus(grid_question_status_filled);
                    bg2.setVisibility(View.INVISIBLE);
                    tvGrid.setVisibility(View.INVISIBLE);

                    answerGrids.setStatus(grid_answer_status_used);

                    mGridSelected.setAnswerGrids(answerGrids);
                    // A row counts as full when every slot is prefilled (0) or filled (2);
                    // allRight compares every slot's shown text, prefilled ones included, with its
                    // expected character.
                    boolean filledAllGrid = true;
                    boolean allRight = true;
                    for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
                        View viewGrid = questionGrid.getView();
                        String rightString = questionGrid.getRightString();
                        String answerStr = ((TextView) viewGrid.findViewById(R.id.tv_grid)).getText().toString();
                        if (TextUtils.isEmpty(answerStr) || !answerStr.equals(rightString)) {
                            allRight = false;
                        }
                        int status = questionGrid.getStatus();
                        if (status != grid_question_status_default_fill && status != grid_question_status_filled) {
                            filledAllGrid = false;
                        }
                    }
                    // The slot just filled was the only selected one, so a row that is not full
                    // always has an empty slot, and the search below always finds a new selection
                    // from the start of the row.
                    if (!filledAllGrid) {
                        mBooleanCanClick = true;
                        SoundPoolUtil.getInstance().playFillChar(getContext());
                        for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
                            int status = questionGrid.getStatus();
                            if (status == grid_question_status_clear) {
                                questionGrid.getView().findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_putting);
                                questionGrid.setStatus(grid_question_status_selected);
                                mGridSelected = questionGrid;
                                break;
                            }
                        }
                        return;
                    }
                    if (allRight) {
                        SoundPoolUtil.getInstance().playFillOk(getContext());
                        // Slot i turns to the right style i * 100 ms later, so four slots turn at
                        // 0, 100, 200 and 300 ms; the gate is not reopened, so input stays blocked
                        // after a pass.
                        for (int i = 0; i < mListCurrentLevelTopGrids.size(); i++) {
                            QuestionGrid questionGrid = mListCurrentLevelTopGrids.get(i);
                            if (questionGrid != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (questionGrid != null) {
                                            View viewGrid = questionGrid.getView();
                                            TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
                                            viewGrid.findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_right);
                                            tvGrid.setTextColor(Color.parseColor("#fdfcf9"));
                                            YoYo.with(Techniques.ZoomIn).duration(100).playOn(tvGrid);
                                        }

                                    }
                                }, i * 100);
                            }
                        }
                        // passLevel is called at once, before the staggered animations have
                        // played.
                        if (iOnLevelStatus != null) {
                            iOnLevelStatus.passLevel(mStringTid, mStringCid, mStringTmtype, mStringLevel);
                        }
                    } else {
                        // Only non-prefilled slots holding the wrong character are given the error
                        // style, but every slot shakes.
                        for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
                            View viewGrid = questionGrid.getView();
                            TextView tvGrid = viewGrid.findViewById(R.id.tv_grid);
                            View viewBgGrid = viewGrid.findViewById(R.id.view_bg);
                            String answerStr = tvGrid.getText().toString();
                            String rightString = questionGrid.getRightString();
                            if (questionGrid.getStatus() != grid_question_status_default_fill && !TextUtils.isEmpty(rightString) && !rightString.equals(answerStr)) {
                                tvGrid.setTextColor(Color.parseColor("#c94200"));
                                viewBgGrid.setBackgroundResource(R.mipmap.play_fontbg_wrong);
                            }
                            YoYo.with(Techniques.Shake).duration(100).playOn(tvGrid);
                        }
                        SoundPoolUtil.getInstance().playFillError(getContext());
                        if (resumeLevelWhenWrong) {
                            // The reset is kept in mRunnableResetWrong so setLevelData can cancel
                            // it; after 2000 ms it empties every non-prefilled slot, returns the
                            // tiles, selects the first empty slot and reopens input.
                            mHandler.postDelayed(mRunnableResetWrong = new Runnable() {
                                @Override
                                public void run() {
                                    for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
                                        int status = questionGrid.getStatus();
                                        // A level loaded by setLevelData within the 2 s cancels
                                        // this run, so it acts on this level's grids only.
                                        if (status != grid_question_status_default_fill) {
                                            View viewGrid = questionGrid.getView();
                                            TextView textView = viewGrid.findViewById(R.id.tv_grid);
                                            textView.setText("");
                                            textView.setTextColor(Color.parseColor("#474542"));
                                            questionGrid.setStatus(grid_question_status_clear);
                                            viewGrid.findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_put);
                                            AnswerGrids answerGrids = questionGrid.getAnswerGrids();
                                            if (answerGrids != null) {
                                                View viewAnswerGrid = answerGrids.getViewGrid();
                                                TextView tvGrid = viewAnswerGrid.findViewById(R.id.tv_grid);
                                                viewAnswerGrid.findViewById(R.id.iv_grid_bg2).setVisibility(View.VISIBLE);
                                                tvGrid.setVisibility(View.VISIBLE);
                                                answerGrids.setStatus(grid_answer_status_unused);
                                                questionGrid.setAnswerGrids(null);
                                            }
                                        }
                                    }
                                    for (QuestionGrid questionGrid : mListCurrentLevelTopGrids) {
                                        if (questionGrid == null) continue;
                                        int status = questionGrid.getStatus();
                                        View view = questionGrid.getView();
                                        if (status == grid_question_status_clear) {
                                            mGridSelected = questionGrid;
                                            view.findViewById(R.id.view_bg).setBackgroundResource(R.mipmap.play_fontbg_putting);
                                            mGridSelected.setStatus(grid_question_status_selected);
                                            break;
                                        }
                                    }
                                    mBooleanCanClick = true;
                                }
                            }, 2000);
                        }
                        // failedLevel runs straight away, whether or not a reset was scheduled,
                        // and before that reset runs.
                        if (iOnLevelStatus != null) {
                            iOnLevelStatus.failedLevel(mStringTid, mStringCid, mStringTmtype, mStringLevel);
                        }
                    }

                }
            });
        }
        // Input opens only now, after every handler and the initial selection are in place.
        mBooleanCanClick = true;
    }

    /**
     * 清除关卡状态
     */
    private void clearLevel() {
        // Closes the input gate first so no handler acts on views being taken down.
        mBooleanCanClick = false;
        mBooleanHasCutTsTili = false;
        mStringTid = "";
        mStringTmtype = "";
        mStringLevel = "";
        mTextQuestion.setText("");
        // Removing views from both containers leaves the recycled views in their lists for
        // setLevelData to add back.
        mLinearQuestionContainer.removeAllViews();
        mListCurrentLevelBottomGrids.clear();
        mListCurrentLevelTopGrids.clear();
        mFrameBottomGridContainer.removeAllViews();
        mFrameTsShowArea.setVisibility(View.GONE);
        mTextTsAnswer.setText("");
        mLinearTsBtn.setVisibility(View.VISIBLE);
        // The ad icon shows only when TiLiUtil reports no balance for the hint scene;
        // onPageViewClick reads this icon's visibility to pick the payment path.
        if (TiLiUtil.hasTili(getContext(), mStringTsScene)) {
            mImageTsAdIcon.setVisibility(View.GONE);
        } else {
            mImageTsAdIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the two hint controls: the hint button picks a payment path from
     * mBooleanHasCutTsTili and the ad icon, and the close icon only swaps the answer area back for
     * the button.
     */
    private void onPageViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_ts_btn) {
            if (!mBooleanCanClick) {
                return;
            }
            // Already paid in this level, so the answer is shown again at no cost.
            if (mBooleanHasCutTsTili) {
                mLinearTsBtn.setVisibility(View.GONE);
                mFrameTsShowArea.setVisibility(View.VISIBLE);
            } else {
                // A hidden ad icon means TiLiUtil had a balance when the level loaded, so one unit
                // is taken and the answer shown directly.
                if (mImageTsAdIcon.getVisibility() != View.VISIBLE) {
                    TiLiUtil.cutTili(getContext(), mStringTsScene);
                    mLinearTsBtn.setVisibility(View.GONE);
                    mFrameTsShowArea.setVisibility(View.VISIBLE);
                    mBooleanHasCutTsTili = true;
                } else {
                    // Otherwise a float offers two choices, passed as args[0]: 0 plays a rewarded
                    // ad and 1 starts a VIP purchase.
                    FloatShowUtil.showTiShiFloat(getContext(), mDtActivity.getmFrameFloat(), mStringTsScene, new IOnBtnClick() {
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... args) {
                            if (args != null && args.length > 0) {
                                int type = (int) args[0];
                                if (type == 0) {
                                    // isShowAd blocks a second ad request while one is playing;
                                    // both playSuccess and playFailed clear it.
                                    if (isShowAd) return;
                                    isShowAd = true;
                                    AdPlayUtil.getInstance(getContext()).playJlAd((Activity) getContext(), new AdPlayUtil.AdPlayStatus() {
                                        @Override
                                        public void playSuccess(AdSuccessBean adSuccessBean) {
                                            mDtActivity.getmFrameFloat().setVisibility(View.GONE);
                                            mDtActivity.getmFrameFloat().removeAllViews();
                                            // After the ad the scene is cleared and one unit is
                                            // taken, and the icon is then refreshed from what
                                            // hasTili reports.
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
                                            if (adSuccessBean != null) {
                                                String codeid = adSuccessBean.getCodeid();
                                                String type = adSuccessBean.getType();
                                                int clickCnt = adSuccessBean.getClickCnt();
                                                // Reports the ad result under the "tkt_ts" action
                                                // with its type, code id and click count.
                                                GameActionUpLoadUtil.submitAdAction(getContext(), "tkt_ts", type, codeid, clickCnt);
                                            }
                                        }

                                        @Override
                                        public void playFailed(AdErrorBean errorBean) {
                                            isShowAd = false;
                                            // An error code of -1 shows no toast; every other
                                            // failure shows a short toast, and the hint stays
                                            // hidden.
                                            if (errorBean != null && errorBean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }

                                        }

                                        @Override
                                        public void playShow(AdShowBean adShowBean) {

                                        }
                                    });
                                } else if (type == 1) {
                                    // The activity runs this after a VIP purchase: it closes the
                                    // float and shows the answer without calling TiLiUtil.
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
                                    // The click method "czVip" is handed to ClickUtil with the
                                    // activity.
                                    clickBean.setMethod("czVip");
                                    ClickUtil.click(mDtActivity, clickBean);
                                }
                            }
                        }
                    });
                }
            }
        } else if (id == R.id.iv_close_ts) {
            if (!mBooleanCanClick) {
                return;
            }
            // Only swaps visibility; mBooleanHasCutTsTili is unchanged, so reopening in the same
            // level is still free.
            mLinearTsBtn.setVisibility(View.VISIBLE);
            mFrameTsShowArea.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a design size in dp to pixels for this screen through ScreenUtils; every layout
     * size in this view goes through it.
     */
    private int getSize(float sizeInDp) {
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), sizeInDp);
    }

    /**
     * Model of one top slot: its status, its expected character, the tile that filled it (null
     * when empty or prefilled) and its view.
     */
    public class QuestionGrid {
        private int status;
        private String rightString;
        private AnswerGrids answerGrids;
        private View view;

        public AnswerGrids getAnswerGrids() {
            return answerGrids;
        }

        public void setAnswerGrids(AnswerGrids answerGrids) {
            this.answerGrids = answerGrids;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public String getRightString() {
            return rightString;
        }

        public void setRightString(String rightString) {
            this.rightString = rightString;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Model of one bottom tile: status 7 while in the grid and 8 once placed in a slot, plus the
     * tile view.
     */
    public class AnswerGrids {
        private int status;
        private View viewGrid;

        public View getViewGrid() {
            return viewGrid;
        }

        public void setViewGrid(View viewGrid) {
            this.viewGrid = viewGrid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
