/*
 * Holds the course list as received. Each item gives a course's cid, cname, title, des, two icons
 * and a lock type. Only locktype can be changed after parsing, through its setter, and status and
 * items have getters alone.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * Answer of queryZxxlClass: the courses (知行训练).
 */
public class ZxxlListBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One course of the list.
     */
    public static class ItemsBean {
        private String cid;
        private String cname;
        private String title;
        private String des;
        private String icon;
        private String icon_s;
        private String locktype;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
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
         * The only setter in this class: a course's lock type can be rewritten after the answer
         * arrives.
         */
        public void setLocktype(String locktype) {
            this.locktype = locktype;
        }
    }
}
