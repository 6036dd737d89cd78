package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.Session;

/**
 * Result of a login: code 1000 with the logged-in session, otherwise an error code, its message
 * and a session carrying the error fields (or null).
 */
public interface LoginListener {
    void callback(int code, String desc, Session session);
}
