package com.talletia.ucs.util.security;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密: the first 8 bytes of the given key are the DES key; the cipher text travels as
 * Base64.
 */
public class DesUtil
{

    private DesUtil()
    {
    }

    /**
     * @return the cipher text in Base64 without line breaks
     * @throws Exception when the key is shorter than 8 bytes or the cipher is unavailable
     */
    public static String encrypt(String content, String key) throws Exception
    {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(key), new SecureRandom());
        return new String(Base64.encode(cipher.doFinal(content.getBytes()), Base64.NO_WRAP));
    }

    /**
     * @param content the cipher text in Base64
     * @throws Exception when the key is shorter than 8 bytes or the text does not decrypt
     */
    public static String decrypt(String content, String key) throws Exception
    {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, buildKey(key), new SecureRandom());
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)));
    }

    private static SecretKey buildKey(String key) throws Exception
    {
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        return SecretKeyFactory.getInstance("DES").generateSecret(dks);
    }
}
