package com.lz.localgamelscs.interfac;

/**
 * Called when a purchase has been paid.
 */
public interface IOnPaySuccess {
    void onPaySuccess();
}
