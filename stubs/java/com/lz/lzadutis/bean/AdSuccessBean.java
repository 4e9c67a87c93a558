// Stand-in for the ad library's AdSuccessBean: what a played ad reports (platform, code id, clicks).
package com.lz.lzadutis.bean;

public class AdSuccessBean {
    private final String type;
    private final String codeid;
    private final int clickCnt;

    public AdSuccessBean(String type, String codeid, int clickCnt) {
        this.type = type;
        this.codeid = codeid;
        this.clickCnt = clickCnt;
    }

    public String getType() {
        return type;
    }

    public String getCodeid() {
        return codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
