package com.android.accountmanager.listener;

import com.android.accountmanager.entity.LoginBean;

/**
 * Outcome of a QQ/WeChat authorisation started through QQWXLoginMgr.
 */
public interface LoginCallback {
    void loginFail(String msg);

    void loginSuccess(LoginBean loginBean);
}
