/*
 * Opens the page named by the "url" extra, or closes at once when there is none. A plain
 * WebViewClient keeps link taps in this view, and a chrome client copies each page title into the
 * header. The back arrow and the system back both go through onBackPressed, which walks the page
 * history before closing, and onDestroy releases the WebView.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;

/**
 * A plain web page screen for the "url" extra (file:///android_asset/... or http). Links open in
 * the same page; back goes back in the page history first. The title is the page's title.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Stays null when the screen finishes early for a missing url, which is why onBackPressed and
     * onDestroy check it first.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Returning right after finish skips every view lookup, so mWebView is never set on
            // this path.
            finish();
            return;
        }
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (mAntiShake.check(v)) {
                    return;
                }
                // Routed through onBackPressed rather than finish, so the arrow also steps back
                // through page history first.
                onBackPressed();
            }
        });
        final TextView tvTitle = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.web_view);
        // Without a WebViewClient, link taps would be handed to an outside browser instead of
        // loading here.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // tvTitle is final so this callback can use it; the header follows whichever page
                // last reported a title.
                tvTitle.setText(title);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView's native resources, and nulling it makes any later back press fall
            // through to the default close.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
