/*
 * Lists historical events for one category as an endless list. A load-more wrapper around
 * LssjListAdapter asks for the next page when the user scrolls to the end. initView makes the
 * first request with getPageData(false), which resets to page 1 and replaces the list; later pages
 * come from onLoadMoreRequested and are appended. mBooleanIsGetData lets only one request run at a
 * time. mBooleanCanLoadMore is set from each successful response and decides whether the wrapper's
 * requests are acted on.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.LssjListAdapter;
import com.lz.localgamelscs.bean.NnJrBean;
import com.lz.localgamelscs.bean.ShiJianBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * @function : 历史事件列表
 */

public class LssjListActivity extends BaseActivity {

    private List<ShiJianBean> mListData;
    private MyLoadMoreWraper mAdapter;
    /**
     * mBooleanCanLoadMore starts false, so load-more callbacks before the first page arrives are
     * ignored. It turns false again when a page comes back with no items.
     */
    private boolean mBooleanIsGetData, mBooleanCanLoadMore;

    private RecyclerView mRecyclerView;

    /**
     * The last page requested, counted from 1. A fresh load sets it to 1, and each load-more
     * request moves it forward before sending.
     */
    private int mIntCurrentPageNum = 0;
    private String mStringCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lssj_list);

        initView();
    }

    private void initView() {

        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mStringCid = getIntent().getStringExtra("cid");
        String cName = getIntent().getStringExtra("cname");
        // finish() does not return, so the list is still built and the first request is still sent
        // with the empty cid.
        if(TextUtils.isEmpty(mStringCid)){
            finish();
        }

        TextView mTextTitle = findViewById(R.id.tv_title);
        String cInfo = TextUtils.isEmpty(cName) ? "历史事件":
                "<font color=#cc762d>"+URLDecoder.decode(cName)+"</font>历史事件";
        mTextTitle.setText(Html.fromHtml(cInfo));

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        LssjListAdapter adapter = new LssjListAdapter(this, R.layout.item_lssj_list, mListData);
        mAdapter = new MyLoadMoreWraper(adapter);
        // A plain empty View is the load-more footer, so nothing visible shows while the next page
        // loads.
        mAdapter.setLoadMoreView(new View(this));
        mAdapter.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // This callback can fire on every scroll to the end. This flag, together with the
                // in-flight guard in getPageData, keeps it from sending duplicate or useless
                // requests.
                if (mBooleanCanLoadMore){
                    getPageData(true);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The first load passes false, so it starts at page 1 and clears the list instead of
        // appending.
        getPageData(false);
    }

    //获取分页数据
    private void getPageData(final boolean isLoadMore){
        if(mBooleanIsGetData){
            return;
        }
        mBooleanIsGetData = true;

        // The page number is advanced before the request is sent, not after the response; a
        // failed load-more takes it back, so the next scroll asks for the same page.
        if(isLoadMore){
            mIntCurrentPageNum ++;
        }else{
            mIntCurrentPageNum = 1;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryLssjList");
        map.put("cid", mStringCid);
        map.put("pageno", mIntCurrentPageNum+"");

        HttpUtil.getInstance().postFormRequest(this, "https://app.history-quiz.example//miniapp/lscs/lscs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                NnJrBean bean = mGson.fromJson(result, NnJrBean.class);
                if(bean.getStatus() == 0) {//请求成功

                    List<ShiJianBean> items = bean.getItems();

                    // An empty or missing items list marks the end of the data. Later load-more
                    // callbacks are ignored, and the rows already shown stay as they are.
                    if(items == null || items.size() <= 0){
                        mBooleanCanLoadMore = false;
                        return;
                    }
                    mBooleanCanLoadMore = true;
                    // A fresh load replaces the earlier rows and a load-more appends to them. For
                    // example, pages 1 and 2 with n items each give 2n rows, in the order
                    // received.
                    if(!isLoadMore){
                        mListData.clear();
                    }
                    mListData.addAll(items);
                    mAdapter.notifyDataSetChanged();
                } else {

                    // An error status leaves both the list and mBooleanCanLoadMore unchanged.
                    RequestFailStausUtil.handlerRequestErrorStatus(LssjListActivity.this, result);
                }

                mBooleanIsGetData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                // Only a load-more is rolled back. A failed fresh load keeps the counter at 1.
                if(isLoadMore){
                    mIntCurrentPageNum --;
                }
                mBooleanIsGetData = false;
            }
        });
    }

    /************************************ 点击事件监听 ***************************************************/

    private void onPageViewClick(View view){

        if(mAntiShake.check(view)){
            return;
        }

        switch (view.getId()){

            // The only click this screen handles is the back icon, which closes the activity.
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
