package com.ld.sdk.account.entry.info;

import com.ld.sdk.account.api.result.LoginResultInfo;
import java.util.List;

/**
 * The logged-in user as the SDK keeps it. sessionId is the uid, sign the user token, loginInfo
 * the login token for auto login. loginWay: 1 account, 2 phone, 3 QQ, 4 WeChat. isbindwxqq: 0
 * none, 1 QQ, 2 WeChat, 3 both (as SessionChecks reads it).
 */
public class Session {
    public String sessionId;
    public String sign;
    public String loginInfo;
    public String userName;
    public String nickName;
    public String avatarUrl;
    public String mobile;
    public boolean hasPhone;
    public String realName;
    public String createTime;
    public int isbindwxqq;
    public int loginWay;
    public boolean isRegister;
    public boolean firstlogin;
    public boolean isLogin;
    public int autoLogin;
    public String errorMessage;
    public int errorType;
    public String errorTitle;
    public List<LoginResultInfo.DataBean.ThirdAccount> thirdAccountList;
}
