/*
 * Supplies the RSA public key as Base64 X.509 text. getPublicKey returns the app.rsa.key system
 * property when it is set. Otherwise it rebuilds the modulus by passing the stored digit string
 * through StringScrambler.mirrorString, pairs it with exponent 65537, and encodes the key with
 * encodePublicKey. The result is cached in publicKeyCache, so this work runs only once.
 */
package app.common;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyUtil {

    /**
     * The real modulus is mirrorString applied to this text, not the text itself.
     */
    private static String Modules = "01796757291164226888778346499582969824641621633716055339755057274879439042594354491349436815566794135711127857505451809303172866603134773727753202302241308312658409236961890856407844123563023775692024585650051956420681965759064608915062805805929193528580620839641990154440320677691802707873083069006123551456062074099003691210405203105480527168648288634202787892324652449723747063870627015212283496126774098324984181001620673439651477700870165219530509286715567124118122751313069715214031703203277540333434802958933927009650420575870307016360080483516408966563969979157321231361986604209150762387396646773973387324828";
    private static String Exponent = "65537";
    /**
     * Empty until the first call that uses the fallback path, which fills it once for later calls.
     * The property branch neither reads nor writes it.
     */
    public static String publicKeyCache="";

    public static String getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The "app.rsa.key" setting (Base64 X.509) gives the key of the server that app.base.url
        // points at, e.g. one on this machine.
        String key = System.getProperty("app.rsa.key");
        if (key != null) {
            return key;
        }
        if(publicKeyCache.isEmpty()) {
            // On a string of digits, mirrorString reverses the order and maps each digit c to max
            // + min − c, so the result is again a decimal string. For example, "1290" has min '0'
            // and max '9' and becomes "9078".
            BigInteger modules = new BigInteger(StringScrambler.mirrorString(Modules));
            BigInteger exponent = new BigInteger(Exponent);
            publicKeyCache = encodePublicKey(modules, exponent);
        }
        return  publicKeyCache;
    }

    /**
     * Throws if RSA is unavailable or the spec is rejected. NO_WRAP keeps the Base64 text free of
     * line breaks.
     */
    public static String encodePublicKey(BigInteger modules, BigInteger exponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey rsaPublicKey = keyFactory.generatePublic(new RSAPublicKeySpec(modules, exponent));
        byte[] publicEncrypted = rsaPublicKey.getEncoded();
        return Base64.encodeToString(publicEncrypted, Base64.NO_WRAP);
    }
}
