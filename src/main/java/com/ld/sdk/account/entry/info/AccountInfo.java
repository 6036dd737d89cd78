package com.ld.sdk.account.entry.info;

/**
 * Input of the account requests (find/modify password, nickname).
 */
public class AccountInfo {
    public String userName;
    public String phone;
    public String password;
    public String oldPassword;
    public String confirmNewPwd;
    public String verifyCode;
    public String nickName;
    public int loginWay;
}
