package com.lz.localgamelscs.view.cardview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A horizontal list of cards shown one page (one card) at a time, over the list the screen hands
 * to setAdapter. The screen changes that list itself and then calls notifyDataSetChanged().
 * <p>
 * Every change of the current card is reported through onItemPositionChanged; a lock card (see
 * CardUtil) is always reported silently, since it has no card number. Reaching the first card
 * asks for the page before it (first card number - 1) and reaching the last content card asks
 * for the page after it (last content card number + 1), unless a lock card ends the list. These
 * requests come from the user's moves (a swipe, lastPage(), nextPage()), also when a move is
 * tried past either end; data changes and scrollToPosition() never ask.
 */
public class CardView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper;
    private int[] mLayoutIds;
    private List<CardBean> mData;
    private OnItemStatusChange mListener;
    private CardAdapter mAdapter;
    private int mCurrentIndex = -1;
    // a swipe in progress: set when the user starts dragging
    private boolean mIsDragging;
    private float mDownX, mDownY;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mIsDragging = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsDragging) {
                    mIsDragging = false;
                    onSwipeSettled();
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A drag past either end scrolls nothing (and may leave no settled state to wait for), so it is
     * told from the finger's way when the finger goes up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = mDownX - ev.getX();
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // not a tap, nor an up-down scroll of a card's text
            boolean across = Math.abs(dx) > Math.max(slop, Math.abs(mDownY - ev.getY()));
            if (across && dx < 0 && !mRecyclerView.canScrollHorizontally(-1)) {
                requestLastPage(); // pulled back past the first card
            } else if (across && dx > 0 && !mRecyclerView.canScrollHorizontally(1) && mCurrentIndex == lastContentIndex()) {
                requestNextPage(); // pushed on past the last content card
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param layoutIds the item layouts; a card shows the one equal to its getResLayout()
     * @param data      the screen's own list, kept (not copied)
     */
    public void setAdapter(int[] layoutIds, List<CardBean> data, OnItemStatusChange listener) {
        mLayoutIds = layoutIds;
        mData = data;
        mListener = listener;
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mCurrentIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the cards from the list. The current index stays (clamped to the list) and is
     * reported again, silently.
     */
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        int size = size();
        if (size == 0) {
            mCurrentIndex = -1;
            return;
        }
        int index = Math.max(0, Math.min(mCurrentIndex, size - 1));
        mCurrentIndex = index;
        jumpTo(index);
        report(index, true);
    }

    /**
     * Shows the card at position at once and makes it the current card. Out-of-range positions
     * are ignored.
     */
    public void scrollToPosition(int position) {
        if (position < 0 || position >= size()) {
            return;
        }
        mCurrentIndex = position;
        jumpTo(position);
        report(position, false);
    }

    /**
     * One card back; at the first card it asks for the page before.
     */
    public void lastPage() {
        if (size() == 0) {
            return;
        }
        if (mCurrentIndex <= 0) {
            requestLastPage();
            return;
        }
        moveTo(mCurrentIndex - 1);
    }

    /**
     * One card on (a trailing lock card included); at the last content card it asks for the page
     * after.
     */
    public void nextPage() {
        int size = size();
        if (size == 0) {
            return;
        }
        if (mCurrentIndex >= size - 1) {
            if (mCurrentIndex == lastContentIndex()) {
                requestNextPage();
            }
            return;
        }
        moveTo(mCurrentIndex + 1);
    }

    private int size() {
        return mData == null ? 0 : mData.size();
    }

    private void moveTo(int index) {
        mCurrentIndex = index;
        mRecyclerView.smoothScrollToPosition(index);
        report(index, false);
        requestEdgePage(index);
    }

    private void onSwipeSettled() {
        View snapView = mSnapHelper.findSnapView(mLayoutManager);
        if (snapView == null) {
            return;
        }
        int position = mLayoutManager.getPosition(snapView);
        if (position < 0 || position >= size()) {
            return;
        }
        if (position != mCurrentIndex) {
            mCurrentIndex = position;
            report(position, false);
            requestEdgePage(position);
        }
    }

    /**
     * After arriving at index: the first card asks for the page before, the last content card for
     * the page after.
     */
    private void requestEdgePage(int index) {
        if (index == 0) {
            requestLastPage();
        }
        if (index == lastContentIndex()) {
            requestNextPage();
        }
    }

    private void requestLastPage() {
        if (size() == 0 || mListener == null) {
            return;
        }
        int first = cardNumber(mData.get(0));
        if (first > 1) {
            mListener.onLoadLastPage(first - 1);
        }
    }

    /**
     * Only when the list ends with a content card: a lock card at the end gates the next cards.
     */
    private void requestNextPage() {
        int size = size();
        if (size == 0 || mListener == null) {
            return;
        }
        if (CardUtil.isUnlockCard(mData.get(size - 1).getResLayout())) {
            return;
        }
        int last = cardNumber(mData.get(size - 1));
        if (last >= 0) {
            mListener.onLoadNextPage(last + 1);
        }
    }

    /**
     * The index of the last card that is not a lock card, or -1.
     */
    private int lastContentIndex() {
        for (int i = size() - 1; i >= 0; i--) {
            if (!CardUtil.isUnlockCard(mData.get(i).getResLayout())) {
                return i;
            }
        }
        return -1;
    }

    private static int cardNumber(CardBean bean) {
        try {
            return Integer.parseInt(bean.getCardxh());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void report(int position, boolean silent) {
        if (mListener == null || position < 0 || position >= size()) {
            return;
        }
        boolean lockCard = CardUtil.isUnlockCard(mData.get(position).getResLayout());
        mListener.onItemPositionChanged(position, silent || lockCard);
    }

    /**
     * Jumps without animation (works before the next layout too), then centres the card once laid
     * out.
     */
    private void jumpTo(final int position) {
        mRecyclerView.stopScroll();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = mLayoutManager.findViewByPosition(position);
                if (view == null) {
                    return;
                }
                int[] distance = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
                if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                    mRecyclerView.scrollBy(distance[0], distance[1]);
                }
            }
        });
    }

    private class CardAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return size();
        }

        /**
         * The view type is the index in the layout array of the card's layout (the first layout
         * for an unknown one).
         */
        @Override
        public int getItemViewType(int position) {
            int resLayout = mData.get(position).getResLayout();
            for (int i = 0; i < mLayoutIds.length; i++) {
                if (mLayoutIds[i] == resLayout) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = ViewHolder.createViewHolder(getContext(), parent, mLayoutIds[viewType]);
            // one card fills one page
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (mListener != null && position < size()) {
                mListener.onCardItemConvert(holder, mData.get(position), position);
            }
        }
    }
}
