package com.talletia.ucs.util.crypto;

import com.talletia.ucs.util.security.FixedAES;

/**
 * 账号信息加解密 for the account table: the fixed AES of FixedAES.
 */
public class Encryptor
{
    private static Encryptor instance;

    private Encryptor()
    {
    }

    public static synchronized Encryptor getInstance()
    {
        if (instance == null)
        {
            instance = new Encryptor();
        }
        return instance;
    }

    public String encrypt(String plain)
    {
        return FixedAES.getUnicInstance().encrypt(plain);
    }

    public String decrypt(String encrypted)
    {
        return FixedAES.getUnicInstance().decrypt(encrypted);
    }
}
