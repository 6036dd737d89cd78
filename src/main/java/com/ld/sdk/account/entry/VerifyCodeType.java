package com.ld.sdk.account.entry;

/**
 * Purpose of an SMS verification code; each maps to the server's code type.
 */
public enum VerifyCodeType {
    TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS,
    TYPE_FIND_PASSWORD_CODE,
    TYPE_BANG_PHONE_CODE
}
