// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: only the members this app calls.
package com.tencent.connect.common;

/** Request code of the sign-in activity and the keys of a sign-in response. */
public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";

    private Constants() {
    }
}
