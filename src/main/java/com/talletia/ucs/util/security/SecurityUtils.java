package com.talletia.ucs.util.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class SecurityUtils
{

    private SecurityUtils()
    {
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower case hex digits.
     */
    public static String md5Encrypt(String text)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash)
            {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts a password or a short message for the account web server, with the fixed AES key.
     */
    public static String simpleEncryptPwd(String text)
    {
        return FixedAES.getUnicInstance().encrypt(text);
    }
}
