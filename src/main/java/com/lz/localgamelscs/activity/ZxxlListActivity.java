/*
 * Shows a vertical list of categories that is fetched from the server when the screen is created.
 * The fetched items go into mListData, the same list instance the ZxxlAdapter was built with.
 * Clearing and refilling that list and then notifying the adapter redraws the rows. The screen
 * also exposes its floating container and a one-shot callback slot that other code can fill. That
 * callback runs when a result for request code 1 reports a successful payment.
 */
package com.lz.localgamelscs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.ZxxlAdapter;
import com.lz.localgamelscs.bean.ZxxlListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class ZxxlListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Read directly by mAdapter, so every change to it must be followed by a notify call to keep
     * the rows in step.
     */
    private List<ZxxlListBean.ItemsBean> mListData;
    private ZxxlAdapter mAdapter;
    /**
     * True while a category request is in flight. Because queryZxxlClass returns early while it is
     * set, overlapping calls send only one request.
     */
    private boolean mBooleanGetZxxlData = false;
    private FrameLayout mFrameFloat;
    /**
     * Set through setmRunnableAfterBuyVip and run at most once by onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Gives outside code the fl_float container declared in this screen's layout.
     */
    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxxl_list);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);
        mFrameFloat = findViewById(R.id.fl_float);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new ZxxlAdapter(this, R.layout.item_zxxl, mListData);
        mRecyclerView.setAdapter(mAdapter);
        // Adds vertical over-scroll to the list after the adapter is attached.
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        queryZxxlClass();
    }

    /**
     * 查询分类列表
     */
    private void queryZxxlClass() {
        if (mBooleanGetZxxlData) {
            return;
        }
        // The flag is set before posting. It is cleared in the success callback whatever the
        // status, and in the network failure callback.
        mBooleanGetZxxlData = true;
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "queryZxxlClass");
        HttpUtil.getInstance().postFormRequest(ZxxlListActivity.this, "https://service.example//miniapp/lscs/lscs.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Parses the whole reply with the inherited mGson instance before the status is
                // checked.
                ZxxlListBean bean = mGson.fromJson(result, ZxxlListBean.class);
                // Status 0 replaces the whole list; when items is null the list is left empty and
                // the raw result goes to the error handler, as it does for any other status.
                if (bean.getStatus() == 0) {
                    mListData.clear();
                    List<ZxxlListBean.ItemsBean> items = bean.getItems();
                    if (items != null) {
                        mListData.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(ZxxlListActivity.this, result);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ZxxlListActivity.this, result);
                }
                mBooleanGetZxxlData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanGetZxxlData = false;
                // On network failure the rows already shown stay as they are, and only a short
                // toast appears.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns before the codes are checked, so a launch that comes back without
        // data never runs the callback.
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                // The callback is cleared right after it runs, so a later successful payment
                // result only runs it again if it has been set anew.
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
