/*
 * Serializable response wrapper whose accessors pick results over data and msg over message, and
 * treat a numeric code of 0 as success.
 */
package com.example.moudle_mine;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {
    public String code;
    public String msg;
    public String message;
    public T data;
    public T results;


    public T getRealDate() {
        return results == null ? data : results;
    }

    public String getRealMSg(){
        return TextUtils.isEmpty(msg) ? message : msg;
    }

    /**
     * parseInt throws NumberFormatException if code is null or not an integer, e.g. "ok".
     */
    public boolean isSuccess() {
        return Integer.parseInt(code) == 0;
    }
}
