package com.ld.sdk.account.api.result;

/**
 * Reply of the account server: code 200 is success.
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
