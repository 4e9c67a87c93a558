package com.lz.localgamelscs.interfac;

/**
 * Called when a request has succeeded.
 */
public interface IOnSuccess {
    void onSuccess();
}
