package app.common;

/**
 * Decrypts the QQ/WeChat login page's result with the app's AES helper (AesCipher); null when
 * the key or text does not fit.
 */
public class CipherUtil {
    public static final String DEFAULT_KEY = CipherHelper.defaultKey;

    public static String decrypt(String value, String key) throws Exception {
        return AesCipher.decrypt(value, key);
    }
}
