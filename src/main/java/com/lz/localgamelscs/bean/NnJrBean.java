package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * Answer of queryLstodayList and queryLssjList: a list of events.
 */
public class NnJrBean {
    private int status;
    private List<ShiJianBean> items;

    public int getStatus() {
        return status;
    }

    public List<ShiJianBean> getItems() {
        return items;
    }
}
