/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, using a fixed 16-byte IV,
 * and carries ciphertext as NO_WRAP Base64 text. encrypt pads the plaintext with zero bytes to a
 * multiple of 16, and decrypt removes them with trim, which strips those zero bytes.
 */
package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static String iv = "1234567890123456";

	public static String decrypt(String s, String p) throws Exception {
		if (p == null) {
			return null;
		}
		try {
			// decrypt requires a 16-character key, whose ASCII bytes make a 128-bit key; any other
			// length, or any cipher or Base64 failure, returns null.
			if (p.length() != 16) {
				return null;
			}
			byte[] raw = p.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(2, skeySpec, new IvParameterSpec(iv.getBytes()));
			byte[] encrypted1 = Base64.decode(s, 2);
			byte[] original = cipher.doFinal(encrypted1);
			// trim also removes whitespace at either end of the original text.
			return new String(original).trim();
		} catch (Exception e) {
			return null;
		}
	}

	public static String encrypt(String s, String p) throws Exception {
		if (p == null) {
			return null;
		}
		// Unlike decrypt, encrypt checks no key length; a key of unusable size makes cipher.init
		// throw.
		byte[] raw = p.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(1, skeySpec, new IvParameterSpec(iv.getBytes()));
		int blockSize = 16;
		byte[] dataBytes = s.getBytes();
		int length = dataBytes.length;
		// Zero-pad the plaintext to a multiple of the block size
		if (length % blockSize != 0) {
			// For example, 20 bytes round up to 32, 16 stay 16, and an empty string stays at 0.
			while (length % blockSize != 0) {
				length++;
			}
		}
		byte[] plaintext = new byte[length];

		int i = 0;
		while (i < length) {
			if (i < dataBytes.length) {
				plaintext[i] = dataBytes[i];
			} else {
				plaintext[i] = 0;
			}
			i++;
		}
		byte[] encrypted = cipher.doFinal(plaintext);
		return Base64.encodeToString(encrypted, 2);
	}
}
