package com.android.accountmanager.utils;

/**
 * Hash of a request's signing text: MD5 as lowercase hex, null on failure.
 */
public class HashUtils {
    public static String hash(String s) {
        return EncryptUtil.StringInMd5(s);
    }
}
