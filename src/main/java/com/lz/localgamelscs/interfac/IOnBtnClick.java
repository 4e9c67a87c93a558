package com.lz.localgamelscs.interfac;

/**
 * Reports which button of a dialog or float was pressed; the first value is an Integer code.
 */
public interface IOnBtnClick {
    void onClick(Object... objects);
}
