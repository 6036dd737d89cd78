package com.ld.sdk.account.listener;

/**
 * Result of an account request: code 1000 success, 1001 failure, 1004 invalid input, 2002 not
 * initialised, 3000 not logged in; desc is the message to show.
 */
public interface RequestListener {
    void callback(int code, String desc);
}
