/*
 * Pairs one month number with the list of its day numbers; both are set through setters rather
 * than parsed from an answer.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * One calendar month (1..12) and its day numbers.
 */
public class RiLiBean {
    private int month;
    private List<Integer> days;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }
}
