package com.ld.sdk.account.api.result;

import java.util.List;

/**
 * Reply of a login: code 200 success, 12 phone must be verified; data holds the account.
 */
public class LoginResultInfo {
    public int code;
    public String message;
    public int popupsType;
    public String msgTitle;
    public DataBean data;

    public static class DataBean {
        public String uid;
        public String sign;
        public String token;
        public String username;
        public String nickname;
        public String portraiturl;
        public String phone;
        public String realname;
        public String createTime;
        public int isbindphone;
        public int isbindwxqq;
        public int isreg;
        public int firstlogin;
        public List<ThirdAccount> thirdAccountList;

        /** A QQ ("QQ") or WeChat ("WX") account bound to the user. */
        public static class ThirdAccount {
            public String thirdAccountType;
            public String thirdAccountNickName;
            public String thirdAccountPortrait;
        }
    }
}
