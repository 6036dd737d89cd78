package com.ld.sdk.account.api.result;

/**
 * Whether a QQ/WeChat account is known and has a phone bound.
 */
public class CheckThirdAccountBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public boolean isBindPhone;
    }
}
