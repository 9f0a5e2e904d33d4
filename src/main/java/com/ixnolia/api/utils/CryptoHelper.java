/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 text. Each static call builds a new instance, so no Cipher is shared between calls. Key
 * and IV both come from the bytes of the same constant.
 */
package com.ixnolia.api.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper
{
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private Cipher cipher;
    private static final String SecretKey = "CHANGE_ME_16BYTE";

    public CryptoHelper()
    {
        // The same bytes serve as both IV and key; getBytes uses the platform default charset, as
        // do text.getBytes and new String later on.
        ivspec = new IvParameterSpec(SecretKey.getBytes());
        keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");

        try
        {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
    }

    public static String encrypt(String text) throws Exception
    {
        if (text == null)
        {
            // Null is encrypted as the empty string, which still yields one padded block of
            // ciphertext.
            text = "";
        }

        CryptoHelper cc = new CryptoHelper();
        byte[] datByte = cc.encryptInternal(text);

        return Base64.encodeToString(datByte, Base64.DEFAULT);
    }

    public static String decrypt(String codigo) throws Exception
    {
        CryptoHelper cc = new CryptoHelper();
        // Bytes are turned back into text with the default charset, matching the getBytes call in
        // encryptInternal.
        return new String(cc.decryptInternal(codigo));
    }

    private byte[] encryptInternal(String text) throws Exception
    {
        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(text.getBytes());
        }
        catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    // Decriptar
    private byte[] decryptInternal(String code) throws Exception
    {
        // Empty input is rejected before the Cipher is used; any later failure, such as bad Base64
        // or bad padding, is rethrown carrying only the original message with a "[decrypt] "
        // prefix.
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");
        try
        {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(Base64.decode(code, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }
}
