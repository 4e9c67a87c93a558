/*
 * Fetches the list for the "queryLsrwClass" action each time the page becomes visible and shows it
 * in a three-column grid with vertical overscroll. initView must run first: it creates mListData
 * and hands that same list to LsrwAdapter, so getListData fills the list in place and then only
 * has to notify the adapter. A busy flag drops repeat calls while a request is in flight, and both
 * callbacks clear it.
 */
package com.lz.localgamelscs.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.LsrwAdapter;
import com.lz.localgamelscs.bean.LsrwClassBean;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamelscs.utils.RequestFailStausUtil;
import com.lz.localgamelscs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentLsrw extends BaseFragmentShiLiaoInner {
    private List<LsrwClassBean.ItemsBean> mListData;
    private LsrwAdapter mAdapter;
    /**
     * True from sending the request until either callback runs; while set, getListData returns at
     * once, so quick repeated visibility sends one request.
     */
    private boolean mBooleanIsGettingData;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_lsrw;
    }

    @Override
    protected void onPageVisible() {
        getListData();
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mListData = new ArrayList<>();
        mAdapter = new LsrwAdapter(mActivity, R.layout.item_lsrw, mListData);
        recyclerview.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }


    private void getListData() {
        if (mBooleanIsGettingData) {
            return;
        }
        mBooleanIsGettingData = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "queryLsrwClass");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/lscs/lscs.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                LsrwClassBean entity = mGson.fromJson(result, LsrwClassBean.class);
                // Status 0 replaces the whole list: clear first, then add, so a repeat load never
                // duplicates items, and null items leave the grid empty. Any other status leaves
                // the old items shown and passes the raw reply to RequestFailStausUtil.
                if (entity.getStatus() == 0) {
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // renders this same list object.
                    mListData.clear();
                    List<LsrwClassBean.ItemsBean> items = entity.getItems();
                    if (items != null) {
                        mListData.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    //请求失败
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGettingData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGettingData = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
