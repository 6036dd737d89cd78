/*
 * Handles a broadcast whose "data" extra is a JSON string, and when that JSON has code 200 it asks
 * the account SDK singleton for the current session; missing, empty or unparsable payloads do
 * nothing beyond a logged stack trace.
 */
package com.example.modle_login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ld.sdk.account.AccountApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class QqWxBindBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String data = intent.getStringExtra("data");

            if (data != null && !data.equals("")) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // optInt returns 0 when "code" is absent or not numeric, so such payloads skip
                    // the session call.
                    int code = obj.optInt("code");
                    if (code == 200) {
                        AccountApiImpl.getInstance().getCurSession();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
