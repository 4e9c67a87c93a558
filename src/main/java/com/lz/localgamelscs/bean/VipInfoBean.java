package com.lz.localgamelscs.bean;

/**
 * Answer of getUserVipInfo; isvip is "1" for a member.
 */
public class VipInfoBean {
    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
