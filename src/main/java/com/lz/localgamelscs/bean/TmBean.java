/*
 * Carries one question and the level state sent with it. For "xz", the answer is a letter naming
 * one of optiona to optiond. For "tk", the answer is URL-encoded text with fills and grx used to
 * build the input. Level numbers and the two next_level flags are strings, so they are compared or
 * parsed as text.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * One quiz question with the level state: "xz" (choice, answer "A".."D") or "tk" (fill in,
 * URL-encoded answer, prefilled indexes in fills, distractor characters in grx).
 */
public class TmBean {
    private int status;
    private String tid;
    private String tmtype;
    /**
     * The current level as text; user_level and total_lv below are text as well, so an ordering
     * check needs them parsed first.
     */
    private String lv;
    private String user_level;
    private String total_lv;
    private String next_level_must_vip;
    private String next_level_need_unlock;
    private String timu;
    /**
     * For "xz", e.g. "B" points at optionb; for "tk", it must be URL-decoded before comparing it
     * with what was entered.
     */
    private String answer;
    private List<Integer> fills;
    /**
     * A single string of extra characters, not a list.
     */
    private String grx;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;

    public int getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getTmtype() {
        return tmtype;
    }

    public String getLv() {
        return lv;
    }

    public String getUser_level() {
        return user_level;
    }

    public String getTotal_lv() {
        return total_lv;
    }

    public String getNext_level_must_vip() {
        return next_level_must_vip;
    }

    public String getNext_level_need_unlock() {
        return next_level_need_unlock;
    }

    public String getTimu() {
        return timu;
    }

    public String getAnswer() {
        return answer;
    }

    public List<Integer> getFills() {
        return fills;
    }

    public String getGrx() {
        return grx;
    }

    public String getOptiona() {
        return optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public String getOptiond() {
        return optiond;
    }
}
