package com.lz.localgamelscs.interfac;

import com.lz.localgamelscs.bean.UserAccountBean;

/**
 * Receives the account answer of a WeChat login.
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
