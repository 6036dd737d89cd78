package com.ld.sdk.account.entry.info;

/**
 * A QQ or WeChat authorisation to log in with; loginType "qq" or "wx". bindPhone and
 * bindPhoneAuth (SMS code) bind a phone in the same request.
 */
public class QQWXLoginInfo {
    public String appId;
    public String openId;
    public String nickName;
    public String portraitUrl;
    public String loginType;
    public String bindPhone;
    public String bindPhoneAuth;
}
