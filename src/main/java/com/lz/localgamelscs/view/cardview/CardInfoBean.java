package com.lz.localgamelscs.view.cardview;

/**
 * A card of the queryLsrwCardPage / queryZskCardPage pages: a person (name, des, intro) or a
 * question (timu, answer), all URL-encoded. total_cnt and ad_unlock_cnt are copied from the page;
 * showAnswer is local state.
 */
public class CardInfoBean extends CardBean {
    private String name;
    private String des;
    private String intro;
    private String timu;
    private String answer;
    private String total_cnt;
    private String ad_unlock_cnt;
    private boolean showAnswer;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIntro() {
        return intro;
    }

    public String getTimu() {
        return timu;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(String total_cnt) {
        this.total_cnt = total_cnt;
    }

    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public void setAd_unlock_cnt(String ad_unlock_cnt) {
        this.ad_unlock_cnt = ad_unlock_cnt;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
