/*
 * Lets the user delete their account through two confirmed steps. Tapping the start button opens a
 * warning dialog, and an answer reported as 0 posts a form request with action WriteOff. A reply
 * whose status is 0 opens a second dialog. Confirming that dialog clears the saved preferences and
 * starts clearing the local database table on a pool thread. It then returns RESULT_OK with
 * zhuxiao_status set to true to the caller and closes. Any other reply ends the flow without a
 * message and leaves the local data in place.
 */
package com.lz.localgamelscs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.interfac.IOnBtnClick;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.DialogUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ThreadPoolUtils;
import com.lz.localgamelscs.utils.db.DbService;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity {

    /**
     * One listener serves both the back area and the start button, and onPageViewClick tells them
     * apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_fankui));
        StatusBarUtils.setStatusBarFontColor(this, true);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(mClickListener);
        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        TextView tvStartZhuxiao = findViewById(R.id.tv_start_zhuxiao);
        tvStartZhuxiao.setOnClickListener(mClickListener);
    }

    private void onPageViewClick(View v) {
        // When mAntiShake.check reports true for this view, the click is dropped before any dialog
        // or navigation happens.
        if (mAntiShake.check(v)) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_start_zhuxiao) {
            DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // The request starts only when the first callback argument equals 0. A null or
                    // empty argument array, or any other value, leaves the account untouched.
                    if (objects != null && objects.length > 0 && (int) objects[0] == 0) {
                        startZhuxiao();
                    }
                }
            });
        }
    }

    private void startZhuxiao() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "WriteOff");
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/account/account.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body returns before parsing, so no dialog appears and the user stays on
                // this screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a status field keeps -1, so it is handled the same way as any
                // non-zero status and the flow stops.
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }
                if (status != 0) {
                    return;
                }
                DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        if (objects != null && objects.length > 0 && (int) objects[0] == 0) {
                            //点击了确定按钮，注销了清除数据缓存
                            SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).setIsWxLogin(false);
                            SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                            // The table is cleared on a pool thread so the dialog callback does
                            // not wait on database work. The finish call below does not wait for
                            // it either, so the clearing may still be running after the screen
                            // closes.
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    DbService.getInstance(ZhuXiaoActivity.this).clearTable();
                                }
                            });
                            Intent intent = new Intent();
                            intent.putExtra("zhuxiao_status", true);
                            // The result has to be set before finish for the caller to receive it
                            // in onActivityResult. The zhuxiao_status extra tells the caller that
                            // the account was removed.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

}
