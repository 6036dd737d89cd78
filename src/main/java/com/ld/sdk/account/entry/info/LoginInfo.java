package com.ld.sdk.account.entry.info;

/**
 * Login request. loginmode: "account" (username + password), "phone" (username = phone, auth =
 * SMS code), "auto" (uid + auth = stored token), "qq"/"wechat" (auth = open id).
 */
public class LoginInfo {
    public String loginmode;
    public String username;
    public String password;
    public String uid;
    public String auth;
    public String appid;
    public String nickname;
    public String portraiturl;
    public String outopenid;
    public String bindPhone;
    public String bindPhoneAuth;
}
