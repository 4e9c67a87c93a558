/*
 * Runs a quiz session. It reads the mode, category id and name from the Intent, loads one question
 * at a time from the server, and shows it in either mXztView or mTktView depending on the returned
 * tmtype. Those views report results through passLevel and failedLevel: failures are stored with
 * DbService, and passes move on to the next level, sometimes after a VIP or unlock float. When
 * started with isFromCtb, the activity instead works through the stored Ctb list, removing each
 * passed item, and shows the cleared page when the list is empty. mBooleanIsGetLevelData stops
 * loads from overlapping, and mHandler holds the delayed next-question loads, which finish()
 * cancels.
 */
package com.lz.localgamelscs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.ClickBean;
import com.lz.localgamelscs.bean.TmBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.interfac.IOnLevelStatus;
import com.lz.localgamelscs.interfac.IOnSuccess;
import com.lz.localgamelscs.utils.ClickUtil;
import com.lz.localgamelscs.utils.FloatShowUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamelscs.utils.LockUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ThreadPoolUtils;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.ToastUtils;
import com.lz.localgamelscs.utils.UserAccountUtil;
import com.lz.localgamelscs.utils.db.DbService;
import com.lz.localgamelscs.view.TktView;
import com.lz.localgamelscs.view.XztView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class DtActivity extends BaseActivity implements IOnLevelStatus {
    /**
     * Holds the last parsed server reply, replaced on every successful request whatever its
     * status; the level picker and passLevel both read their level numbers from it.
     */
    private TmBean mTmBean;

    private XztView mXztView;
    private TktView mTktView;
    private LinearLayout mLinearTongGuanPage;
    private TextView mTextTongGuanStartAgain;
    private TextView mTextTongGuanBack;

    private FrameLayout mFrameFloat;
    private LinearLayout mLinearLevel;
    private TextView mTextLevel;
    private TextView mTextCname;
    /**
     * Set while a question request is in flight and cleared on the reply, on network failure, or
     * on the empty-list path, so that repeated taps or callbacks cannot start a second load.
     */
    private boolean mBooleanIsGetLevelData;

    private String mStringMtype;
    private String mStringCid;
    private String mStringCname;
    /**
     * Counts questions loaded in Ctb mode and is shown in place of the server level, so the third
     * loaded item displays "3".
     */
    private int mIntCtbLevelCnt;

    /**
     * Gives other code the overlay container that every float in this class is added to and
     * removed from.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    /**
     * Pending action for a successful VIP payment; onActivityResult runs it once and then clears
     * it.
     */
    private Runnable mRunnableAfterBuyVip;
    private boolean mBooleanIsFromCtb;
    /**
     * Filled on a worker thread in Ctb mode. Element 0 is always the next item to request, as a
     * "tid_tmtype" string.
     */
    private List<String> mListCtb;

    /**
     * Bound to the main looper so the delayed loads posted here touch views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt);

        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mStringMtype = getIntent().getStringExtra("mtype");
        mStringCid = getIntent().getStringExtra("cid");
        mStringCname = getIntent().getStringExtra("cname");
        // Empty or missing values fall back to defaults here, before the mtype check, so cid is
        // never empty afterwards.
        if (TextUtils.isEmpty(mStringCid)) {
            mStringCid = "0";
        }
        if (TextUtils.isEmpty(mStringCname)) {
            mStringCname = "综合";
        } else {
            // Uses the single-argument decoder with the platform charset, so "a%20b" or "a+b"
            // becomes "a b".
            mStringCname = URLDecoder.decode(mStringCname);
        }
        mBooleanIsFromCtb = getIntent().getBooleanExtra("isFromCtb", false);
        // mtype is required; without it the activity closes before any view is bound or request is
        // made.
        if (TextUtils.isEmpty(mStringMtype)) {
            finish();
            return;
        }

        mFrameFloat = findViewById(R.id.fl_float);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        ImageView ivSelectLevel = findViewById(R.id.iv_select_level);
        ivSelectLevel.setVisibility(View.GONE);
        ivSelectLevel.setOnClickListener(mClickListener);

        mLinearLevel = findViewById(R.id.ll_level);
        // INVISIBLE rather than GONE keeps the header layout stable until a level number arrives.
        mLinearLevel.setVisibility(View.INVISIBLE);
        mTextLevel = findViewById(R.id.tv_level);
        mTextCname = findViewById(R.id.tv_cname);
        mTextCname.setText(mStringCname);

        mXztView = findViewById(R.id.view_xzt);
        mXztView.setmDtActivity(this);
        mXztView.setVisibility(View.GONE);
        mXztView.setiOnLevelStatus(this);
        // Both question views get the same scene string, mapped from mtype by getTsTiliScene.
        mXztView.setmStringTsScene(DtActivity.getTsTiliScene(mStringMtype));
        mXztView.setmStringCid(mStringCid);
        mTktView = findViewById(R.id.view_tkt);
        mTktView.setmDtActivity(this);
        mTktView.setVisibility(View.GONE);
        mTktView.setmStringTsScene(DtActivity.getTsTiliScene(mStringMtype));
        mTktView.setmStringCid(mStringCid);
        mTktView.setmHandler(mHandler);
        mTktView.setiOnLevelStatus(this);

        mLinearTongGuanPage = findViewById(R.id.ll_tongguan_page);
        mLinearTongGuanPage.setVisibility(View.GONE);
        mTextTongGuanStartAgain = findViewById(R.id.tv_tongguan_start_again);
        mTextTongGuanBack = findViewById(R.id.tv_tongguan_back);
        mTextTongGuanStartAgain.setOnClickListener(mClickListener);
        mTextTongGuanBack.setOnClickListener(mClickListener);

        // The Ctb list must be read before the first load: getLevelData(null) treats a null or
        // empty list as finished, so it is posted back to the UI thread only after the query
        // returns.
        if (mBooleanIsFromCtb) {
            ivSelectLevel.setVisibility(View.GONE);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    mListCtb = DbService.getInstance(DtActivity.this).queryCtList(mStringMtype, mStringCid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLevelData(null);
                        }
                    });
                }
            });
        } else {
            ivSelectLevel.setVisibility(View.VISIBLE);
            // Normal mode hides no picker and starts by asking for level "0".
            getLevelData("0");
        }

    }

    /**
     * Builds the form for the next question and posts it. In Ctb mode the level argument is
     * ignored and the head of mListCtb chooses the item; otherwise mtype picks the action and cid
     * plus level are sent. The reply picks which question view is visible and updates the level
     * header.
     */
    private void getLevelData(String level) {
        if (mBooleanIsGetLevelData) {
            return;
        }
        mBooleanIsGetLevelData = true;
        HashMap<String, String> positMap = new HashMap<>();
        if (mBooleanIsFromCtb) {
            // No request is sent here, so the guard flag has to be reset by hand before returning.
            if (mListCtb == null || mListCtb.size() <= 0) {
                showTongGuanPage();
                mBooleanIsGetLevelData = false;
                return;
            }
            String tidTmtype = mListCtb.get(0);
            positMap.put("action", "queryCtlxNext");
            // A stored value such as "12_xz" yields tid "12" and tmtype "xz"; a value with no
            // underscore sends only tid.
            String[] tidTmtypeArr = tidTmtype.split("_");
            if (tidTmtypeArr != null) {
                if (tidTmtypeArr.length > 0) {
                    positMap.put("tid", tidTmtypeArr[0]);
                }
                if (tidTmtypeArr.length > 1) {
                    positMap.put("tmtype", tidTmtypeArr[1]);
                }
            }
        } else {
            // Only zhlx and zxlx set an action; any other mtype posts the form without one.
            if ("zhlx".equals(mStringMtype)) {
                positMap.put("action", "queryZhlxLevel");
            } else if ("zxlx".equals(mStringMtype)) {
                positMap.put("action", "queryZxlxLevel");
            }
            positMap.put("cid", mStringCid);
            positMap.put("level", level);
        }

        HttpUtil.getInstance().postFormRequest(DtActivity.this, "https://api.quizgame.example//miniapp/lscs/lscs.ashx", positMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        mTmBean = mGson.fromJson(result, TmBean.class);
                        // Status 0 carries a question. 100 means every level is done, and other
                        // statuses go to the shared error handler.
                        if (mTmBean.getStatus() == 0) {
                            String tmtype = mTmBean.getTmtype();
                            if (!mBooleanIsFromCtb) {
                                String level = mTmBean.getLv();
                                if (!TextUtils.isEmpty(level)) {
                                    mLinearLevel.setVisibility(View.VISIBLE);
                                    mTextLevel.setText(level);
                                } else {
                                    mLinearLevel.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // The header counter grows by one with each Ctb item loaded, not
                                // with the server's level.
                                mIntCtbLevelCnt = mIntCtbLevelCnt + 1;
                                mLinearLevel.setVisibility(View.VISIBLE);
                                mTextLevel.setText("" + mIntCtbLevelCnt);
                            }
                            // A tmtype other than xz or tk hides both views and leaves only the
                            // header.
                            if ("xz".equals(tmtype)) {
                                mTktView.setVisibility(View.GONE);
                                mXztView.setVisibility(View.VISIBLE);
                                mXztView.setLevelData(mTmBean);
                            } else if ("tk".equals(tmtype)) {
                                mTktView.setVisibility(View.VISIBLE);
                                mXztView.setVisibility(View.GONE);
                                mTktView.setLevelData(mTmBean);
                            } else {
                                mTktView.setVisibility(View.GONE);
                                mXztView.setVisibility(View.GONE);
                            }
                            // Hides the cleared page in case a restart from it led to this load.
                            mLinearTongGuanPage.setVisibility(View.GONE);
                        } else if (mTmBean.getStatus() == 100) { //恭喜你 已经全部通关啦
                            showTongGuanPage();
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(DtActivity.this, result);
                        }
                        mBooleanIsGetLevelData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        mBooleanIsGetLevelData = false;
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }

    /**
     * Shows the all-cleared page. In Ctb mode there are no levels to pick, so the start-again
     * button is hidden and only back remains.
     */
    private void showTongGuanPage() {
        if (mBooleanIsFromCtb) {
            mTextTongGuanStartAgain.setVisibility(View.GONE);
        } else {
            mTextTongGuanStartAgain.setVisibility(View.VISIBLE);
        }
        mLinearTongGuanPage.setVisibility(View.VISIBLE);
    }

    private void onPageViewClick(View view) {
        // Taps that mAntiShake.check flags are dropped before any id is examined.
        if (mAntiShake.check(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.tv_tongguan_back) {
            finish();
        }

        if (id == R.id.iv_select_level || id == R.id.tv_tongguan_start_again) {
            // The picker needs level bounds from a loaded reply, so taps before the first success
            // do nothing.
            if (mTmBean == null) {
                return;
            }

            // These server fields must be numeric strings; parseInt throws on empty or other text.
            // A question with no lv, which the load accepts, marks the user's level.
            int maxLevel = Integer.parseInt(mTmBean.getTotal_lv());
            int userLevel = Integer.parseInt(mTmBean.getUser_level());
            int nowLevel = TextUtils.isEmpty(mTmBean.getLv()) ? userLevel : Integer.parseInt(mTmBean.getLv());
            // The float reports the chosen level as an int in objects[0]. An empty call means it
            // was dismissed, and both paths clear the overlay.
            FloatShowUtil.showSelectTmCardFloat(DtActivity.this, mFrameFloat, userLevel, nowLevel, maxLevel, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int position = (int) objects[0];

                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        // The picked position is sent directly as the level string, so picking 4
                        // requests level "4".
                        getLevelData("" + position);
                    } else {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    }
                }
            });
        }
    }

    /**
     * Maps a mode to its scene key, for example "zhlx" to "ts_zhlx". Any other value, null
     * included, is returned unchanged.
     */
    public static String getTsTiliScene(String mtype) {
        if ("zhlx".equals(mtype)) {
            return "ts_zhlx";
        } else if ("zxlx".equals(mtype)) {
            return "ts_zxlx";
        }
        return mtype;
    }

    @Override
    public void passLevel(String tid, String cid, String tmtype, String level) {
        if (!mBooleanIsFromCtb) {
            boolean isAtUserLevel = false;
            // This is a string comparison, so lv "5" with user_level "5" counts as the frontier,
            // but "05" against "5" does not.
            if (!TextUtils.isEmpty(mTmBean.getLv()) && mTmBean.getLv().equals(mTmBean.getUser_level())) {
                isAtUserLevel = true;
            }
            boolean nextLevelShowMustVipFloat = false;
            // Both gates apply only when UserAccountUtil says the user cannot use VIP; VIP users
            // skip them.
            if ("1".equals(mTmBean.getNext_level_must_vip()) && !UserAccountUtil.canUseVip(DtActivity.this)) {
                nextLevelShowMustVipFloat = true;
            }
            boolean nextLevelShowUnlockFloat = false;
            if ("1".equals(mTmBean.getNext_level_need_unlock()) && !UserAccountUtil.canUseVip(DtActivity.this)) {
                nextLevelShowUnlockFloat = true;
            }

            // The next level is the current lv plus one, so "7" gives "8". A question with no lv
            // asks for level "0", the user's own level.
            int nextLevelNum = TextUtils.isEmpty(mTmBean.getLv()) ? 0 : Integer.parseInt(mTmBean.getLv()) + 1;
            String nextLevel = "" + nextLevelNum;
            // Passing the frontier level with no gate records progress first and loads the next
            // level 1.5 seconds after the upload succeeds. Replaying an earlier level skips the
            // upload.
            if (isAtUserLevel && !nextLevelShowMustVipFloat && !nextLevelShowUnlockFloat) {
                uploadPassLevel(level, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLevelData(nextLevel);
                            }
                        }, 1500);
                    }
                });
                return;
            }
            // Final copies so the delayed anonymous Runnable can read the gate decisions.
            final boolean showMustVipFloat = nextLevelShowMustVipFloat;
            final boolean showUnlockFloat = nextLevelShowUnlockFloat;
            // After the same 1.5 second pause, the VIP float has priority over the unlock float;
            // with neither, the next level loads straight away.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showMustVipFloat) {
                        FloatShowUtil.showCzvipFloat(DtActivity.this, mFrameFloat, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                // The resume step is stored before the purchase flow starts, so a
                                // successful payment result can hide the float, record the pass
                                // and load the next level.
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        uploadPassLevel(level, new IOnSuccess() {
                                            @Override
                                            public void onSuccess() {
                                                getLevelData(nextLevel);
                                            }
                                        });
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(DtActivity.this, clickBean);
                            }
                        });
                    } else if (showUnlockFloat) {
                        FloatShowUtil.showUnLockLevelFloat(DtActivity.this, mFrameFloat, LockUtil.getTiliScene(mStringMtype), new IOnBtnClick() {
                            private boolean isShowAd;

                            @Override
                            public void onClick(Object... objects) {
                                if (objects != null && objects.length > 0) {
                                    int type = (int) objects[0];
                                    // Type 1 unlocks levels on the server and then records the
                                    // pass. Types 0 and 2 take the VIP purchase path, and any
                                    // other type does nothing.
                                    if (type == 1) {
                                        addUnlockLevels(new IOnSuccess() {
                                            @Override
                                            public void onSuccess() {
                                                uploadPassLevel(level, new IOnSuccess() {
                                                    @Override
                                                    public void onSuccess() {
                                                        getLevelData(nextLevel);
                                                    }
                                                });
                                            }
                                        });
                                    } else if (type == 0 || type == 2) {
                                        setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFrameFloat.setVisibility(View.GONE);
                                                mFrameFloat.removeAllViews();
                                                uploadPassLevel(level, new IOnSuccess() {
                                                    @Override
                                                    public void onSuccess() {
                                                        getLevelData(nextLevel);
                                                    }
                                                });
                                            }
                                        });
                                        ClickBean clickBean = new ClickBean();
                                        clickBean.setMethod("czVip");
                                        ClickUtil.click(DtActivity.this, clickBean);
                                    }
                                }
                            }
                        });
                    } else {
                        getLevelData(nextLevel);
                    }
                }
            }, 1500);
        } else {
            // The database delete runs off the main thread. The in-memory head is dropped at once,
            // so the load 1.5 seconds later requests the following item.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(DtActivity.this).removeCtb(mStringMtype, cid, tid, tmtype);
                }
            });
            if (mListCtb != null && mListCtb.size() > 0) {
                mListCtb.remove(0);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLevelData(null);
                }
            }, 1500);
        }
    }

    @Override
    public void failedLevel(String tid, String cid, String tmtype, String level) {
        if (!mBooleanIsFromCtb) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance(DtActivity.this).insertCtb(mStringMtype, cid, mStringCname, tid, tmtype);
                }
            });
        }
    }

    /**
     * Reports the passed level for the category and calls iOnSuccess only on status 0. Because
     * initView replaces an empty cid with "0", the early return here is taken in Ctb mode, and
     * then iOnSuccess never runs.
     */
    private void uploadPassLevel(String level, IOnSuccess iOnSuccess) {
        if (TextUtils.isEmpty(mStringCid) || mBooleanIsFromCtb) {
            return;
        }

        HashMap<String, String> positMap = new HashMap<>();
        positMap.put("action", "updateUserLevel");
        positMap.put("cid", mStringCid);
        positMap.put("level", level);

        HttpUtil.getInstance().postFormRequest(DtActivity.this, "https://api.quizgame.example//miniapp/lscs/lscs.ashx", positMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply with no status reads as -1 and goes to the error handler.
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if (status == 0) {
                            if (iOnSuccess != null) {
                                iOnSuccess.onSuccess();
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(DtActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }

    /**
     * Asks the server to unlock as many levels as TiLiUtil gives by default for this mode's scene.
     * Any reply that arrives counts as success, whatever its content.
     */
    private void addUnlockLevels(IOnSuccess iOnSuccess) {
        int unlockTiliCnt = TiLiUtil.getDefaultTiliCnt(LockUtil.getTiliScene(mStringMtype));
        HashMap<String, String> positMap = new HashMap<>();
        positMap.put("action", "addUnlockLevels");
        positMap.put("cid", mStringCid);
        positMap.put("unlock_cnt", "" + unlockTiliCnt);
        HttpUtil.getInstance().postFormRequest(DtActivity.this, "https://api.quizgame.example//miniapp/lscs/lscs.ashx", positMap, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (iOnSuccess != null) {
                            iOnSuccess.onSuccess();
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("请检查当前网络");
                    }
                });
    }

    /**
     * Pending delayed loads are cancelled so that none fires after the activity closes, and the
     * shared sound pool is released.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        SoundPoolUtil.getInstance().release();
    }

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    // Cleared after running so a repeated result cannot upload the pass twice.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
