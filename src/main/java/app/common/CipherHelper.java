/*
 * Wraps AesCipher with the fixed 16-character key defaultKey. Any exception becomes a printed
 * stack trace and a null result, so callers never have to handle a checked exception.
 */
package app.common;

public class CipherHelper {

    public static final String defaultKey = "YOUR_AES_KEY_16B";

    /**
     * 加密算法
     */
    public static String encrypt(String data) {
        try {
            return AesCipher.encrypt(data, defaultKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密算法
     */
    public static String decrypt(String data) {
        try {
            return AesCipher.decrypt(data, defaultKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
