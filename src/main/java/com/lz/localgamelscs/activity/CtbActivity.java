/*
 * Shows the mistake book from one list that the adapter and the loader share. Each onResume,
 * including the first one after onCreate, queries the database on a pool thread. The rows then go
 * back to the UI thread, where they replace the shared list's contents. Then the adapter is
 * notified and the empty label is toggled.
 */
package com.lz.localgamelscs.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamelscs.R;
import com.lz.localgamelscs.adapter.CtbAdapter;
import com.lz.localgamelscs.bean.CtbBean;
import com.lz.localgamelscs.interfac.CustClickListener;
import com.lz.localgamelscs.utils.ScreenUtils;
import com.lz.localgamelscs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamelscs.utils.ThreadPoolUtils;
import com.lz.localgamelscs.utils.db.DbService;

import java.util.ArrayList;
import java.util.List;

/**
 * The mistake book: one row per course with its number of wrong questions, read from the local
 * database. Tapping a row reviews those questions in DtActivity (CtbAdapter starts it); the list
 * is read again each time this screen comes back, since a review removes the questions answered
 * right.
 */
public class CtbActivity extends BaseActivity {
    /**
     * The same list object the adapter was built with; loadCtbData swaps its contents but never
     * the reference, so the adapter keeps showing whatever it holds.
     */
    private final List<CtbBean> mListData = new ArrayList<>();
    private CtbAdapter mAdapter;
    /**
     * Visible only when the last load returned no rows.
     */
    private TextView mTextEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);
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
                if (mAntiShake.check(v)) {
                    return;
                }
                finish();
            }
        });
        mTextEmpty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on an empty list; rows appear only after the first onResume load
        // finishes.
        mAdapter = new CtbAdapter(this, R.layout.item_ctb, mListData);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes from a review: if three courses had wrong
        // questions and a review clears one, the next return shows two rows.
        loadCtbData();
    }

    private void loadCtbData() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the pool thread so the query never blocks the main
                // thread.
                final List<CtbBean> list = DbService.getInstance(CtbActivity.this).getCtbDataGroupByCid();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query may finish after the user has left; touching the views of a
                        // finishing activity is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        // Clear and refill happen on the UI thread right before notify, so the
                        // adapter never lays out a half-changed list.
                        mListData.clear();
                        mListData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mTextEmpty.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }
}
