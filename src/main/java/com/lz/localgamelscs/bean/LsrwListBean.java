/*
 * Holds a person list as received: the category's cname at the top level and one item per person.
 * No field has a setter, so the values stay exactly as parsed.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * Answer of queryLsrwCardIndex, queryLsrwList and queryLsrwNameList: history persons.
 */
public class LsrwListBean {
    private int status;
    /**
     * The category name of the whole list, separate from each person's own name.
     */
    private String cname;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public String getCname() {
        return cname;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private String des;
        private String intro;
        private String headurl;
        private String cid;
        /**
         * The person's card number, kept as a string; it must be parsed before being used as a
         * number.
         */
        private String cardxh;

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getIntro() {
            return intro;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getCid() {
            return cid;
        }

        public String getCardxh() {
            return cardxh;
        }
    }
}
