/*
 * Encrypts and decrypts strings with AES in CBC mode, using a string key and the IV held in the
 * public static field iv, and carries ciphertext as Base64 text without line breaks. The cipher is
 * set to NoPadding, so encrypt pads the plaintext bytes with zeros up to a multiple of 16. decrypt
 * undoes the encryption and then trims the result, which removes those zeros along with any
 * whitespace at either end of the original text.
 */
package app.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Both methods read this on every call, so changing it changes the IV for all later encryption
     * and decryption. Its bytes come from the platform charset, and there must be 16 of them for
     * AES.
     */
    public static String iv = "1234567890123456";

    /**
     * Returns null when key is null or is not 16 characters long. Every step sits inside the try,
     * so any failure, such as bad Base64 or a wrong key, also gives null rather than an exception.
     */
    public static String decrypt(String value, String key) throws Exception {
        if (key == null)
            return null;
        // 判断Key是否为16位
        if (key.length() != 16)
            return null;
        String result = null;
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(AesCipher.iv.getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The decoded bytes must be a multiple of 16 long, because with NoPadding doFinal
            // rejects other lengths, and the catch then turns that into null.
            byte[] encrypted1 = Base64.decode(value, Base64.NO_WRAP | 2);
            byte[] original = cipher.doFinal(encrypted1);
            // trim removes the zero bytes that encrypt appended. For example, a 5-byte plaintext
            // decrypts to 16 bytes ending in eleven zeros and trims back to 5 characters.
            String originalString = new String(original).trim();
            result = originalString;
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }


    /**
     * Unlike decrypt, this method does not check the key length. A key whose bytes are not a valid
     * AES length makes cipher.init throw to the caller.
     */
    public static String encrypt(String value, String key) throws Exception {
        if (key == null)
            return null;
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(AesCipher.iv.getBytes());// 使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        String result = null;

        byte[] contentBytes = value.getBytes();

        // The loop below rounds this length up to the next multiple of 16. For example, 20 content
        // bytes become 32, and the last 12 bytes stay zero.
        int contentLength = contentBytes.length;

        // 补齐到16字节的整数倍，末尾填0
        while (contentLength % 16 != 0) {
            contentLength++;
        }
        byte[] byteContent = new byte[contentLength];

        for (int i = 0; i < byteContent.length; ++i) {
            if (i < contentBytes.length) {
                byteContent[i] = contentBytes[i];
            } else {
                byteContent[i] = 0;
            }
        }
        byte[] encrypted = cipher.doFinal(byteContent);
        result = Base64.encodeToString(encrypted, Base64.NO_WRAP | 2);
        return result;
    }
}
