/*
 * Parses a token response: code comes from the code field and msg from the data field, so on
 * success msg holds the payload, not a message. Empty input or invalid JSON sets code -1 with an
 * error text.
 */
package com.android.accountmanager.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class WeChatTokenResult {
    public int code;
    public String msg;


    public static WeChatTokenResult parseJson(String json) {
        WeChatTokenResult weChatTokenResult = new WeChatTokenResult();
        try {
            if (TextUtils.isEmpty(json)) {
                weChatTokenResult.msg = "网络错误";
                weChatTokenResult.code = -1;
                return weChatTokenResult;
            }
            JSONObject jsonObject = new JSONObject(json);

            weChatTokenResult.code = jsonObject.optInt("code");
            weChatTokenResult.msg = jsonObject.optString("data");
        } catch (Exception e) {
            e.printStackTrace();
            weChatTokenResult.msg = "服务器数据错误，请联系客服！";
            weChatTokenResult.code = -1;
        }
        return weChatTokenResult;
    }
}
