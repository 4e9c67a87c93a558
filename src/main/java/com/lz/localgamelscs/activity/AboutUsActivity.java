/*
 * Builds the about screen once, in onCreate via initView: the app name from string resources, the
 * version name of this installed package read from the package manager, and a back arrow that
 * closes the screen. Nothing is reloaded on later resumes.
 */
package com.lz.localgamelscs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;

/**
 * About us: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // When mAntiShake reports the tap as a repeat, it is dropped, so a quick double
                // tap does not call finish twice.
                if (mAntiShake.check(v)) {
                    return;
                }
                finish();
            }
        });
        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(R.string.app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        // Starts empty so that, if the package lookup throws, the label still shows the "版本 "
        // prefix alone instead of leaving the view unset.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText("版本 " + versionName);
    }
}
