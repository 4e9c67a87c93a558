/*
 * Shows one historical event: a year or year range with an era icon, a title and the body text,
 * all read from URL-encoded intent extras. initView decodes sjtime and reduces each part to its
 * digits with extractNumbers. Whether the time is a range decides the text size and which part
 * picks the icon. sjname and sjcon are decoded only when they are non-empty, and the back icon
 * uses the shared click listener.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.TextFormatUtil;
import com.lz.localgamelscs.view.FitSizeTextView;

import java.net.URLDecoder;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * @function : 历史事件详情
 */

public class LssjDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lssj_detail);

        initView();
    }

    private void initView() {

        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        String sjCon = getIntent().getStringExtra("sjcon");
        String sjName = getIntent().getStringExtra("sjname");
        String sjTime = getIntent().getStringExtra("sjtime");
        // The body text is required. finish() does not return, so the rest of initView still runs
        // before the screen closes.
        if(TextUtils.isEmpty(sjCon)){
            finish();
        }

        FitSizeTextView mTextYear = findViewById(R.id.tv_year);
        ImageView mImageGongyuan = findViewById(R.id.iv_gongyuan);
        TextView mTextTitle = findViewById(R.id.tv_title);
        TextView mTextContent = findViewById(R.id.tv_content);

        ScrollView mScrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        // With no time given, the year view and the icon keep their layout defaults.
        if(!TextUtils.isEmpty(sjTime)){
            sjTime = URLDecoder.decode(sjTime);

            // Because the string contains "到", the split always yields at least two parts, so
            // timeArr[1] exists.
            if(sjTime.contains("到")){
                // limit -1 keeps an empty end part, e.g. "1900年到"
                String[] timeArr = sjTime.split("到", -1);

                // A range shows two years and uses 40dp. A single year uses 50dp.
                mTextYear.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);

                String timeStart = extractNumbers(timeArr[0]);
                String timeEnd = extractNumbers(timeArr[1]);

                // For a range, only the start part decides the icon. "公元前" gets sl_icon_gyq, a
                // start year below 1000 gets sl_icon_gyh, and anything else (a start with no
                // year too) hides the icon.
                if(timeArr[0].contains("公元前")){
                    mImageGongyuan.setVisibility(View.VISIBLE);
                    mImageGongyuan.setImageResource(R.mipmap.sl_icon_gyq);
                }else if(!TextUtils.isEmpty(timeStart) && Integer.parseInt(timeStart) < 1000){
                    mImageGongyuan.setVisibility(View.VISIBLE);
                    mImageGongyuan.setImageResource(R.mipmap.sl_icon_gyh);
                }else{
                    mImageGongyuan.setVisibility(View.GONE);
                }

                // For example, "1900年到1905年" shows "1900-1905" and "1900年到" shows "1900~". If the
                // start has no digits, timeStart is "" and only the separator and end remain.
                if(!TextUtils.isEmpty(timeEnd)){
                    mTextYear.setText(timeStart+"-"+timeEnd);
                }else{
                    mTextYear.setText(timeStart+"~");
                }
            }else{
                // For example, "公元前221年" shows "221" with sl_icon_gyq, "618年" shows "618" with
                // sl_icon_gyh, and "1894年" hides the icon. The range branch's icon rule applies
                // here to the whole string.
                String timeStr = extractNumbers(sjTime);

                mTextYear.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);

                mTextYear.setText(timeStr);

                if(sjTime.contains("公元前")){
                    mImageGongyuan.setVisibility(View.VISIBLE);
                    mImageGongyuan.setImageResource(R.mipmap.sl_icon_gyq);
                }else if(!TextUtils.isEmpty(timeStr) && Integer.parseInt(timeStr) < 1000){
                    mImageGongyuan.setVisibility(View.VISIBLE);
                    mImageGongyuan.setImageResource(R.mipmap.sl_icon_gyh);
                }else{
                    mImageGongyuan.setVisibility(View.GONE);
                }
            }
        }

        // The title is percent-decoded only when present. Otherwise it is cleared to "".
        if(!TextUtils.isEmpty(sjName)){
            mTextTitle.setText(URLDecoder.decode(sjName));
        }else{
            mTextTitle.setText("");
        }

        if(!TextUtils.isEmpty(sjCon)){
            sjCon = URLDecoder.decode(sjCon);
            TextFormatUtil.setStoryText(LssjDetailActivity.this, mTextContent,
                    sjCon, 7, 35, 0, 0, true);
        }else{
            mTextContent.setText("");
        }


    }

    /**
     * Keeps the first run of ASCII digits, the year. "公元前221年" gives "221", "1894年7月" gives
     * "1894", and a string with no digits gives "".
     */
    public static String extractNumbers(String mixedString) {
        // (?s) lets the trailing .* run across line breaks, so the pattern always matches the
        // whole string and the first group replaces all of it.
        return mixedString.replaceFirst("(?s)^[^0-9]*([0-9]*).*$", "$1");
    }

    /************************************ 点击事件监听 ***************************************************/

    private void onPageViewClick(View view){

        // When mAntiShake.check reports true for this view, the click is dropped.
        if(mAntiShake.check(view)){
            return;
        }

        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

}
