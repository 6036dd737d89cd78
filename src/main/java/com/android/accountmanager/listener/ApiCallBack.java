package com.android.accountmanager.listener;

/**
 * Receives a response body as text; "" when the request failed.
 */
public interface ApiCallBack {
    void onFinish(String result);
}
