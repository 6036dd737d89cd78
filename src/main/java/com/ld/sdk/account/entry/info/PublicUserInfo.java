package com.ld.sdk.account.entry.info;

/**
 * An account stored on this device: its user name and how it last logged in.
 */
public class PublicUserInfo {
    public String username;
    public int login_way;
}
