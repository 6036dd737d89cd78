/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 into lowercase hex; any failure, including a
 * null input, is caught and gives null.
 */
package com.android.accountmanager.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncryptUtil {
    public static String StringInMd5(String s) {
        return digest("MD5", s);
    }

    public static String encryptToSHA(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two digits: 0x0a gives "0a" and -1 gives "ff", so MD5 yields
                // 32 characters and SHA-1 yields 40.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
