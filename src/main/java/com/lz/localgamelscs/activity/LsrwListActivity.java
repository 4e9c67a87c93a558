/*
 * Lists historical figures for one category, taken from the cid intent extra, one page at a time
 * with previous and next controls. initView builds the views and calls getTotalCnt, which fetches
 * total_page and then loads the first page through getPageData(true). Each later page change
 * starts from a click and goes through getPageData. Only after a successful response does
 * setPageInfoStatus move mIntCurrentPageNum and restyle the controls. mBooleanIsGetData lets only
 * one page request run at a time, and mListData is refilled in place, never replaced.
 */
package com.lz.localgamelscs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.LsrwListAdapter;
import com.lz.localgamelscs.bean.LsrwListBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.JsonUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * @function : 历史人物列表
 */

public class LsrwListActivity extends BaseActivity {

    /**
     * mListData is handed to this adapter once and is then only cleared and refilled, so each
     * change shows after notifyDataSetChanged.
     */
    private LsrwListAdapter mAdapter;
    private List<LsrwListBean.ItemsBean> mListData;

    private FrameLayout mFramePageInfo;

    private LinearLayout mLinearLastPage;
    private TextView mTextLastPage;
    private ImageView mImageLastPage;

    private LinearLayout mLinearNextPage;
    private TextView mTextNextPage;
    private ImageView mImageNextPage;

    private TextView mTextCurrentPageCnt;
    private TextView mTextTotalPageCnt;

    /**
     * True while a page request is pending. getPageData returns at once while it is set, so
     * repeated taps do not start parallel requests.
     */
    private boolean mBooleanIsGetData;
    private RecyclerView mRecyclerView;

    /**
     * The page now shown, counted from 1. A value of 0 means no page has loaded yet, so the first
     * getPageData(true) asks for page 1. It changes only in setPageInfoStatus, after a successful
     * response.
     */
    private int mIntCurrentPageNum = 0;
    /**
     * Page count from the queryLsrwTotal response. It stays 0 until that response arrives, and
     * while it is 0 both page buttons do nothing.
     */
    private int mIntTotalPage = 0;
    private String mStringCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsrw_list);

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
        // finish() does not return, so the title and list are still set up and getTotalCnt still
        // runs with the empty cid.
        if(TextUtils.isEmpty(mStringCid)){
            finish();
        }

        TextView mTextTitle = findViewById(R.id.tv_title);
        // The category name is percent-decoded and placed in its own font tag before the fixed
        // text. With no name, only the fixed, partly colored title is shown.
        String titleHtml = TextUtils.isEmpty(cName) ? "<font color=#4b7979>历史</font>人物":
                "<font color=#cc762d>"+URLDecoder.decode(cName)+"</font><font color=#4b7979>历史</font>人物";
        mTextTitle.setText(Html.fromHtml(titleHtml));

        /****************************** 分页信息显示设置 ********************************/
        mFramePageInfo = findViewById(R.id.fl_page_info);
        // Hidden until setPageInfoStatus has a positive page count, so no page numbers show before
        // the first page arrives. INVISIBLE keeps the bar's space in the layout.
        mFramePageInfo.setVisibility(View.INVISIBLE);

        mLinearLastPage = findViewById(R.id.ll_last_page);
        mLinearLastPage.setOnClickListener(mClickListener);
        mTextLastPage = findViewById(R.id.tv_last_page);
        mImageLastPage = findViewById(R.id.iv_last_page);

        mLinearNextPage = findViewById(R.id.ll_next_page);
        mLinearNextPage.setOnClickListener(mClickListener);
        mTextNextPage = findViewById(R.id.tv_next_page);
        mImageNextPage = findViewById(R.id.iv_next_page);

        mTextCurrentPageCnt = findViewById(R.id.tv_current_page);
        mTextTotalPageCnt = findViewById(R.id.tv_total_page);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new LsrwListAdapter(this, R.layout.item_lsrw_list, mListData);
        mRecyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        getTotalCnt();
    }

    //获取内容总数
    private void getTotalCnt() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryLsrwTotal");
        map.put("cid", mStringCid);

        HttpUtil.getInstance().postFormRequest(this, "https://app.history-quiz.example//miniapp/lscs/lscs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // total_page comes back as a string, and a missing key gives "0". With 0
                    // pages, the clamp in getPageData asks for page 0 and the page bar stays
                    // hidden.
                    String total = JsonUtil.getStringInJson(jsonObject, "total_page", "0");
                    mIntTotalPage = Integer.parseInt(total);

                    // Chained here so that the first page request is clamped against a known page
                    // count.
                    getPageData(true);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(LsrwListActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    //获取分页数据
    private void getPageData(final boolean isNextPage){
        if(mBooleanIsGetData){
            return;
        }
        mBooleanIsGetData = true;

        // The target page is computed here but not stored. For example, with page 3 of 5 shown,
        // next gives 4 and previous gives 2, clamped to the range 1 to mIntTotalPage.
        // mIntCurrentPageNum moves only on success, so a failed request leaves the shown page
        // unchanged.
        int currentShowPage = 1;
        if(isNextPage){
            currentShowPage = mIntCurrentPageNum + 1;
            currentShowPage = currentShowPage > mIntTotalPage ? mIntTotalPage: currentShowPage;
        }else{
            currentShowPage = mIntCurrentPageNum-1;
            currentShowPage = currentShowPage > 0 ? currentShowPage:1;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryLsrwList");
        map.put("cid", mStringCid);
        map.put("pageno", currentShowPage+"");

        HttpUtil.getInstance().postFormRequest(this, "https://app.history-quiz.example//miniapp/lscs/lscs.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                LsrwListBean bean = mGson.fromJson(result, LsrwListBean.class);
                if(bean.getStatus() == 0) {//请求成功

                    // Called before the list is refilled. It repeats the same +1 or -1 step with
                    // the same clamps, so the counter ends on the page just requested.
                    setPageInfoStatus(isNextPage);

                    // Each page replaces the previous page's rows. A null items list leaves the
                    // list empty.
                    mListData.clear();
                    List<LsrwListBean.ItemsBean> items = bean.getItems();
                    if(items != null){
                        mListData.addAll(items);
                    }

                    mAdapter.notifyDataSetChanged();

                    if(mListData.size() > 0){
                        // Jumps back to the top, so a new page starts at its first row instead of
                        // the old scroll offset.
                        mRecyclerView.scrollToPosition(0);
                    }
                } else {

                    RequestFailStausUtil.handlerRequestErrorStatus(LsrwListActivity.this, result);
                }

                // Cleared after both success and an error status, so the next click can send a
                // request again.
                mBooleanIsGetData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络!");
                // The counter was never moved, so pressing the same button again asks for the same
                // page.
                mBooleanIsGetData = false;
            }
        });
    }

    //设置分页状态信息
    private void setPageInfoStatus(boolean isNextPage){
        // With no page count, the bar stays hidden and the counter is not touched.
        if(mIntTotalPage <= 0){

            mFramePageInfo.setVisibility(View.INVISIBLE);
            return;
        }
        mTextTotalPageCnt.setText(mIntTotalPage+"");

        if(isNextPage){
            mIntCurrentPageNum ++;
            mIntCurrentPageNum = mIntCurrentPageNum > mIntTotalPage ? mIntTotalPage : mIntCurrentPageNum;
        }else{
            mIntCurrentPageNum --;
            mIntCurrentPageNum = mIntCurrentPageNum <= 0 ? 1: mIntCurrentPageNum;
        }
        mTextCurrentPageCnt.setText(""+mIntCurrentPageNum);

        // Each button gets the first color and the icon ending in "1" when it sits at its limit,
        // and the other color and icon otherwise. For example, with 3 pages and next pressed on
        // page 2, the counter becomes 3: previous gets the second style and next gets the first.
        if(mIntCurrentPageNum <= 1){
            mTextLastPage.setTextColor(Color.parseColor("#bda990"));
            mImageLastPage.setImageResource(R.mipmap.li_page_up1);
        }else{
            mTextLastPage.setTextColor(Color.parseColor("#c47235"));
            mImageLastPage.setImageResource(R.mipmap.li_page_up);
        }

        if(mIntCurrentPageNum >= mIntTotalPage){
            mTextNextPage.setTextColor(Color.parseColor("#bda990"));
            mImageNextPage.setImageResource(R.mipmap.li_page_down1);
        }else{
            mTextNextPage.setTextColor(Color.parseColor("#c47235"));
            mImageNextPage.setImageResource(R.mipmap.li_page_down);
        }

        mFramePageInfo.setVisibility(View.VISIBLE);
    }

    /************************************ 点击事件监听 ***************************************************/

    private void onPageViewClick(View view){

        if(mAntiShake.check(view)){
            return;
        }

        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_last_page:
                // Both buttons do nothing until getTotalCnt has set a positive count. On the first
                // or last page a toast is shown instead of a request.
                if(mIntTotalPage <= 0){
                    return;
                }

                if(mIntCurrentPageNum <=1 ){
                    ToastUtils.showShortToast("已经是第一页了");
                    return;
                }
                getPageData(false);
                break;

            case R.id.ll_next_page:
                if(mIntTotalPage <= 0){
                    return;
                }

                if(mIntCurrentPageNum >= mIntTotalPage ){
                    ToastUtils.showShortToast("已经是最后一页了");
                    return;
                }
                getPageData(true);

                break;
        }
    }

    /**
     * Shared by the back icon and both page buttons. The view id picks the branch in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
}
