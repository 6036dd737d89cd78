/*
 * Mutable holder for game and channel settings, the signing secret, a test-server flag and login
 * results: ids, login type, new and bound flags, token, oaid and device tokens.
 */
package com.android.accountmanager.entity;

public class LoginInfo {
    public String package_name;
    public String game_id;
    public String channel_id;
    public String sun_channel_id;
    public String appSecret;

    public boolean isTestServer;

    public String openId;
    public String uid;

    public String login_type;

    public boolean isNew;
    public boolean isBind;
    public String token;
    public String oaid;
    public String deviceTokens;

}
