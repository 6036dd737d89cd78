/*
 * Puts three shared fields into a signed request's map, replacing any same keys: the login
 * manager's package name, "android", and the SDK level, e.g. "33".
 */
package com.android.accountmanager.utils;

import android.os.Build;

import com.android.accountmanager.QQWXLoginMgr;

import java.util.Map;

/**
 * Fields sent with every signed login request.
 */
public class CommonParamsUtils {
    public static void addCommonParams(Map<String, String> map) {
        map.put("packagename", QQWXLoginMgr.getInstance().getPackageName());
        map.put("platform", "android");
        map.put("osversion", String.valueOf(Build.VERSION.SDK_INT));
    }
}
