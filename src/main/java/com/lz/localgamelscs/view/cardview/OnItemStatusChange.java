package com.lz.localgamelscs.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * The screen's side of a CardView.
 */
public abstract class OnItemStatusChange {

    /**
     * Binds a card's views; called on every bind, with re-used holders.
     */
    protected abstract void onCardItemConvert(ViewHolder holder, CardBean bean, int position);

    /**
     * The current card changed (or was reported again). isSilent is true for a lock card and for
     * re-reports after a data change; false when the user moved to a content card.
     */
    public void onItemPositionChanged(int position, boolean isSilent) {
    }

    /**
     * The first card is reached: load the page holding card number cardxh (first - 1).
     */
    public void onLoadLastPage(int cardxh) {
    }

    /**
     * The last content card is reached: load the page starting at cardxh (last + 1).
     */
    public void onLoadNextPage(int cardxh) {
    }
}
