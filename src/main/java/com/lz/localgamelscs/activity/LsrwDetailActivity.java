/*
 * Shows one historical figure's detail page from three URL-encoded intent extras: a name, an
 * optional short description and the intro text. initView decodes each extra, hides the
 * description row when it is empty and passes the intro to TextFormatUtil to fill the body. The
 * back icon goes through the shared click listener to onPageViewClick.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.TextFormatUtil;

import java.net.URLDecoder;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * @function : 历史人物详情
 */

public class LsrwDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsrw_detail);

        initView();
    }

    private void initView() {

        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        String name = getIntent().getStringExtra("name");
        // A missing or empty extra becomes "", so the later isEmpty checks and setText calls never
        // see null. A non-empty extra is percent-decoded, and '+' becomes a space.
        name = TextUtils.isEmpty(name) ? "" : URLDecoder.decode(name);
        String des = getIntent().getStringExtra("des");
        des = TextUtils.isEmpty(des) ? "" : URLDecoder.decode(des);
        String intro = getIntent().getStringExtra("intro");
        intro = TextUtils.isEmpty(intro) ? "" : URLDecoder.decode(intro);

        // The intro is required. finish() does not return from initView, so the views below are
        // still filled before the screen closes.
        if(TextUtils.isEmpty(intro)){
            finish();
        }

        TextView mTextName = findViewById(R.id.tv_name);
        mTextName.setText(name);

        TextView mTextDes = findViewById(R.id.tv_des);
        if(!TextUtils.isEmpty(des)){
            mTextDes.setVisibility(View.VISIBLE);
            mTextDes.setText(des);
        }else{
            mTextDes.setVisibility(View.GONE);
        }

        TextView mTextContent = findViewById(R.id.tv_content);
        if(!TextUtils.isEmpty(intro)){
            TextFormatUtil.setStoryText(LsrwDetailActivity.this, mTextContent,
                    intro, 7, 35, 0, 0, true);
        }else{
            mTextContent.setText("");
        }

        ScrollView mScrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

    }

    /************************************ 点击事件监听 ***************************************************/

    private void onPageViewClick(View view){

        // When mAntiShake.check reports true for this view, the click is dropped before any action
        // is taken.
        if(mAntiShake.check(view)){
            return;
        }

        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Held as a field and shared by every clickable view, so all clicks pass through the single
     * onPageViewClick switch.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

}
