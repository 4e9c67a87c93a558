package com.lz.localgamelscs.view.cardview;

/**
 * One card of a CardView: its item layout (set by the screen, never in the JSON) and its card
 * number (null on a lock card).
 */
public class CardBean {
    private int resLayout;
    private String cardxh;

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    public String getCardxh() {
        return cardxh;
    }
}
