/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5Padding, using a SecretKey and IV supplied
 * by the caller, and carries ciphertext as Base64 text without line breaks. generateKeyBundle
 * makes a fresh random key and packs it into a KeyBundle together with an IV and the key's Base64
 * form. The bundle's key and iv fields feed straight into encrypt and decrypt, and both sides of a
 * round trip must use the same pair.
 */
package app.common;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AesKeyCipher {
    /**
     * Unlike AesCipher, nothing is caught here. Bad Base64, a mismatched key or IV, or corrupt
     * padding throws to the caller.
     */
    public static String decrypt(String value, SecretKey secretKey, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] encrypted1 = Base64.decode(value, Base64.NO_WRAP | 2);
        byte[] original = cipher.doFinal(encrypted1);
        String originalString = new String(original, "UTF-8");
        return originalString;
    }

    public static String encrypt(String value, SecretKey secretKey, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP | 2);
    }

    /**
     * keySize goes straight to KeyGenerator.init and is expected to be an AES key size such as 128
     * or 256 bits.
     */
    public static KeyBundle generateKeyBundle(int keySize) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(keySize, new SecureRandom());
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] encoded = secretKey.getEncoded();
        // The Base64 text of the raw key is enough to rebuild both the key and, by the next line,
        // the IV.
        String encodedToString = Base64.encodeToString(encoded, Base64.NO_WRAP | 2);
        // The IV is the first 16 bytes of the key itself. For example, a 256-bit key gives 32
        // encoded bytes, and its first half becomes the IV.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOfRange(encoded, 0, 16));
        return new KeyBundle(secretKey, ivParameterSpec, encodedToString);
    }

    /**
     * 密钥信息
     */
    public static class KeyBundle {
        public final SecretKey key;//密钥
        public final IvParameterSpec iv;//混合向量
        public final String keyBase64;//密钥base64

        public KeyBundle(SecretKey key, IvParameterSpec iv, String keyBase64) {
            this.key = key;
            this.iv = iv;
            this.keyBase64 = keyBase64;
        }

        public String getKeyBase64() {
            return keyBase64;
        }

        public IvParameterSpec getIv() {
            return iv;
        }

        public SecretKey getKey() {
            return key;
        }
    }
}
