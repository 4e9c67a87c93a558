/*
 * Shows an opening splash ad full-screen and then closes itself. onCreate sizes the ad area and
 * asks AdPlayUtil to play into the container; both the failure and the success callbacks run
 * hideSplashAd, which animates the splash layout out and finishes when that animation ends. A
 * successful play is also reported under the "kp2" label with the ad's type, code id and click
 * count. finish is overridden to request no window transition on close.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private int mIntScreenWidth;
    private int mIntKpAdHeight;
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The ad height is the screen height plus the status bar height, e.g. 2200 + 80 = 2280 px,
        // so the requested size includes the translucent status bar strip.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer,
                mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                    // Nothing happens when the ad is first shown; the splash stays up until
                    // playFailed or playSuccess arrives.
                    @Override
                    public void playShow(AdShowBean bean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {
                        hideSplashAd();
                    }

                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        // The splash is hidden before reporting, and the report is skipped when
                        // the callback passes a null bean.
                        hideSplashAd();
                        if (bean != null) {
                            String codeId = bean.getCodeid();
                            String adType = bean.getType();
                            int clickCnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SplashActivity.this,
                                    "kp2", adType, codeId, clickCnt);
                        }
                    }
                });
    }


    private void hideSplashAd() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the splash, clearing the ad container and finishing wait until the
                // splash_out animation ends, not until hideSplashAd is called.
                mLinearSplash.setVisibility(View.GONE);
                // Empties the container of the ad views before the activity finishes.
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);
    }

    @Override
    public void finish() {
        // Passing 0 for both animations requests no enter or exit transition for this close.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
