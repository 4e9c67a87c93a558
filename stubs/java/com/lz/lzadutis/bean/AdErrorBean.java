// Stand-in for the ad library's AdErrorBean: why an ad did not play (-1 is a cancel the app keeps silent about).
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private final int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
