package com.lz.localgamelscs.bean;

/**
 * An entry of the app config's tj_points; tjpath is URL-encoded.
 */
public class TjPointBean {
    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public String getTjpath() {
        return tjpath;
    }
}
