/*
 * Holds one row of the mistake book as listed by CtbActivity; every field, the count included, is
 * a string with a setter, so a row can be filled field by field.
 */
package com.lz.localgamelscs.bean;

/**
 * One mistake-book group: the wrong questions saved for one cid.
 */
public class CtbBean {
    /**
     * The count of wrong questions in this group, as text, so anything doing arithmetic must parse
     * it.
     */
    private String cnt;
    private String cid;
    private String mtype;
    private String cname;

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }
}
