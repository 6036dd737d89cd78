/*
 * Calls AesCipher with the fixed 16-character secretKey, printing the stack trace of any exception
 * and returning null instead of throwing.
 */
package app.util;

public class CipherHelper {
	public static final String secretKey = "PLACEHOLDER_KEY_";

	public static String encrypt(String str) {
		try {
			return AesCipher.encrypt(str, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String decrypt(String str) {
		try {
			return AesCipher.decrypt(str, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
