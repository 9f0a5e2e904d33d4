// Stand-in for the app's backend server: the field encryption the app's CryptoHelper uses.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with key = IV = the ASCII bytes of CryptoHelper's key; the text is Base64
 * with a line break every 76 characters and at the end (android.util.Base64.DEFAULT).
 */
public final class Crypto {

    private static final byte[] KEY = "CHANGE_ME_16BYTE".getBytes(StandardCharsets.US_ASCII);

    private Crypto() {
    }

    /** Decrypts one field as the app sends it; the MIME decoder skips the line breaks. */
    public static String decrypt(String base64) throws Exception {
        Cipher c = cipher(Cipher.DECRYPT_MODE);
        byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(base64));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return c;
    }
}
