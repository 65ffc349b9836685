package com.talletia.ucs.util.security;

import android.util.Base64;

import com.talletia.ucs.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with one fixed key, for values stored on the device (account and password). The same text
 * always gives the same cipher text (ECB), so a stored value can be found by encrypting the plain
 * one. Cipher text is Base64 without line breaks.
 */
public class FixedAES
{
    private static final String TAG = FixedAES.class.getSimpleName();

    /**
     * The fixed key: a placeholder that the build ships in place of the real key.
     */
    private static final String KEY = "<ACCOUNT_AES_KEY>";

    private static FixedAES instance;

    private final SecretKeySpec keySpec;

    private FixedAES()
    {
        // AES takes a 16 byte key: the key's bytes, cut or padded with zeros.
        byte[] keyBytes = KEY.getBytes();
        byte[] rawKey = new byte[16];
        System.arraycopy(keyBytes, 0, rawKey, 0, Math.min(keyBytes.length, rawKey.length));
        keySpec = new SecretKeySpec(rawKey, "AES");
    }

    public static synchronized FixedAES getUnicInstance()
    {
        if (instance == null)
        {
            instance = new FixedAES();
        }
        return instance;
    }

    /**
     * Null is returned unchanged.
     */
    public String encrypt(String plain)
    {
        if (plain == null)
        {
            return null;
        }
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            Logger.error(TAG, "encrypt failed: " + e.getMessage());
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.error(TAG, "encrypt failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Null is returned unchanged; text that does not decrypt gives null.
     */
    public String decrypt(String encrypted)
    {
        if (encrypted == null)
        {
            return null;
        }
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        }
        catch (GeneralSecurityException e)
        {
            Logger.error(TAG, "decrypt failed: " + e.getMessage());
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.error(TAG, "decrypt failed: " + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            // not Base64
            Logger.error(TAG, "decrypt failed: " + e.getMessage());
        }
        return null;
    }
}
