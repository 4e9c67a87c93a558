package com.lz.localgamelscs.bean;

/**
 * A history event: a row of the day and event lists, and the whole answer of queryLstodayIndex
 * and queryLstodayInfo. Texts are URL-encoded, year is not.
 */
public class ShiJianBean {
    private int status;
    private String sjid;
    private String title;
    private String intro;
    private String event;
    private String year;
    private String gytype;
    private String sjtime;
    private String sjname;
    private String sjcon;

    public int getStatus() {
        return status;
    }

    public String getSjid() {
        return sjid;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getEvent() {
        return event;
    }

    public String getYear() {
        return year;
    }

    public String getGytype() {
        return gytype;
    }

    public String getSjtime() {
        return sjtime;
    }

    public String getSjname() {
        return sjname;
    }

    public String getSjcon() {
        return sjcon;
    }
}
