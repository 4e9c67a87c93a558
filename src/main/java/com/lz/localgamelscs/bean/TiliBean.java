/*
 * Holds one scene's stamina rules as read-only strings; each count, such as tl_num or
 * day_max_ad_times, has to be parsed to a number before use. parent_scene names another scene by
 * its scene key.
 */
package com.lz.localgamelscs.bean;

/**
 * One scene of the stamina config (queryScenesConfig); every number comes as a string.
 */
public class TiliBean {
    private String scene;
    private String parent_scene;
    /**
     * The stamina count as text, e.g. "5"; text that is not a number has to be handled by whoever
     * parses it.
     */
    private String tl_num;
    private String tl_num_zs;
    private String tl_reset_day;
    private String max_ad_times;
    private String no_ad_days;
    private String day_max_ad_times;

    public String getScene() {
        return scene;
    }

    public String getParent_scene() {
        return parent_scene;
    }

    public String getTl_num() {
        return tl_num;
    }

    public String getTl_num_zs() {
        return tl_num_zs;
    }

    public String getTl_reset_day() {
        return tl_reset_day;
    }

    public String getMax_ad_times() {
        return max_ad_times;
    }

    public String getNo_ad_days() {
        return no_ad_days;
    }

    public String getDay_max_ad_times() {
        return day_max_ad_times;
    }
}
