/*
 * Shows the detail of one historical event whose id arrives as the "sjid" intent extra. initView
 * sets up the immersive bars and back button, closes the screen if the id is empty, then posts a
 * form request and fills the year, era badge, title and body from the parsed ShiJianBean. A
 * non-zero status goes to the shared error handler and a network failure to a toast, while back
 * taps must pass an anti-shake check before finishing.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.TextFormatUtil;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class NnjrDetailActivity extends BaseActivity {

    /**
     * Routes every click through onPageViewClick so the anti-shake check and the id dispatch live
     * in one place.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nnjr_detail);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);

        // Without an id there is nothing to request, so the activity closes before any view or
        // network work; the back listener above is already attached by then.
        String sjid = getIntent().getStringExtra("sjid");
        if (TextUtils.isEmpty(sjid)) {
            finish();
            return;
        }

        TextView tvYear = findViewById(R.id.tv_year);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);

        ImageView ivGongYuan = findViewById(R.id.iv_gongyuan);
        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // The server chooses its handler from the "action" field, and sjid selects the record.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLstodayInfo");
        params.put("sjid", sjid);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/lscs/lscs.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                ShiJianBean bean = mGson.fromJson(result, ShiJianBean.class);
                int status = bean.getStatus();
                // Only status 0 is read as data; any other value hands the raw response to
                // RequestFailStausUtil, which decides what to show.
                if (status == 0) {
                    String title = bean.getTitle();
                    String content = bean.getEvent();
                    String year = bean.getYear();
                    String gytype = bean.getGytype();

                    //公元标签显示
                    if (!TextUtils.isEmpty(year)) {
                        // A gytype of "-1" always gets the sl_icon_gyq badge whatever the number
                        // is. Otherwise the year must parse as an int, or parseInt throws out of
                        // requestSuccess: "221" is below 1000 and shows sl_icon_gyh, while "1949"
                        // hides the badge. With an empty year the badge keeps its layout
                        // visibility.
                        if ("-1".equals(gytype)) {
                            ivGongYuan.setVisibility(View.VISIBLE);
                            ivGongYuan.setImageResource(R.mipmap.sl_icon_gyq);
                        } else {
                            int intYear = Integer.parseInt(year);
                            if (intYear < 1000) {
                                ivGongYuan.setVisibility(View.VISIBLE);
                                ivGongYuan.setImageResource(R.mipmap.sl_icon_gyh);
                            } else {
                                ivGongYuan.setVisibility(View.GONE);
                            }
                        }
                        tvYear.setText(year);
                    } else {
                        tvYear.setText("");
                    }

                    if (!TextUtils.isEmpty(year)) {
                        tvYear.setText(year);
                    }

                    // Title and event text arrive URL-encoded and are decoded with the
                    // one-argument URLDecoder.decode, which uses the platform default charset.
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(URLDecoder.decode(title));
                    } else {
                        tvTitle.setText("");
                    }

                    if (!TextUtils.isEmpty(content)) {
                        TextFormatUtil.setStoryText(NnjrDetailActivity.this,
                                tvContent, URLDecoder.decode(content), 7, 35,
                                0, 0, true);
                    } else {
                        tvContent.setText("");
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(NnjrDetailActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Transport failures only show a toast; the fields keep their layout text and the
                // screen stays open.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    private void onPageViewClick(View v) {
        // mAntiShake comes from BaseActivity; when check returns true the tap is dropped as a
        // repeat.
        if (mAntiShake.check(v)) {//防抖动
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        }
    }
}
