/*
 * Public fields for a logged-in user's picture URL, nickname, ids and login type.
 */
package com.android.accountmanager.entity;

public class LoginBean {


    public String portraiturl;
    public String nikeName;
    public String openId;
    public String appId;

    public String loginType;
}
