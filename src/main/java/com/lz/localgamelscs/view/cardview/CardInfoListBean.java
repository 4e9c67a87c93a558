/*
 * One page of cards: page-wide counts, lock type and class icon beside the item list. It has
 * getters only and no setters, and the counts are kept as strings, so callers parse them.
 */
package com.lz.localgamelscs.view.cardview;

import java.util.List;

/**
 * A page of cards. nextpage_locktype "1" means the cards after this page need an ad, "2" VIP.
 */
public class CardInfoListBean {
    private int status;
    private String total_cnt;
    private String unlock_cnt;
    private String ad_unlock_cnt;
    private String nextpage_locktype;
    private String class_icon;
    /**
     * The cards in page order. Nothing here gives it a default, so it stays null if it is never
     * set.
     */
    private List<CardInfoBean> items;

    public int getStatus() {
        return status;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public String getUnlock_cnt() {
        return unlock_cnt;
    }

    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public String getNextpage_locktype() {
        return nextpage_locktype;
    }

    public String getClass_icon() {
        return class_icon;
    }

    public List<CardInfoBean> getItems() {
        return items;
    }
}
