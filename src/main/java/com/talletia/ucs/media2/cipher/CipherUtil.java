package com.talletia.ucs.media2.cipher;

import com.talletia.ucs.util.security.SecurityUtils;

/**
 * 加密 of passwords and short messages sent to the account web server.
 */
public class CipherUtil
{

    private CipherUtil()
    {
    }

    public static String encrypt(String text)
    {
        return SecurityUtils.simpleEncryptPwd(text);
    }
}
