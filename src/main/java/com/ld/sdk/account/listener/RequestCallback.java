package com.ld.sdk.account.listener;

/**
 * Receives the parsed server reply, or null when the request failed.
 */
public interface RequestCallback<T> {
    void callback(T result);
}
