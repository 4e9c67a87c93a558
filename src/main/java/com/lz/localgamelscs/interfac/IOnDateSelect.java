package com.lz.localgamelscs.interfac;

/**
 * Reports a calendar day: month 1..12 and day of the month.
 */
public interface IOnDateSelect {
    void onDateSelect(int month, int date);
}
