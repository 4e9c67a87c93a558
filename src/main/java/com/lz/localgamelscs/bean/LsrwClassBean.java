/*
 * Holds the category list as received. Only the items' locktype can be changed afterwards, since
 * setLocktype is the one setter; status and the rest of each item's fields stay as parsed.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * Answer of queryLsrwClass and queryLssjClass: the categories of the 史料 tab.
 */
public class LsrwClassBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One category: its cid, cname and shili texts, two icon fields and its lock type.
     */
    public static class ItemsBean {
        private String cid;
        private String cname;
        private String shili;
        private String icon;
        private String icon_s;
        private String locktype;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getShili() {
            return shili;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_s() {
            return icon_s;
        }

        public String getLocktype() {
            return locktype;
        }

        /**
         * Lets the lock type of a category be overwritten after the answer arrives, e.g. once it
         * has been unlocked locally.
         */
        public void setLocktype(String locktype) {
            this.locktype = locktype;
        }
    }
}
