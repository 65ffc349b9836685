// Stand-in support: the server side of the client's AES and DES ciphers towards the account web server.
package com.obvivio.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in support: the server side of the ciphers that the client uses towards the account web
 * server (the fixed AES key of the passwords and short messages, the DES key of the phone-book
 * check). The keys are the ones that the client's settings hold; a test may set others.
 */
public final class ClientCiphers {

    /** Key of the client's FixedAES (passwords, SMS content). */
    public static volatile String aesKey = "<ACCOUNT_AES_KEY>";

    /** Key of the client's DesUtil (sms_check number lists). */
    public static volatile String desKey = "<INVITE_DES_KEY>";

    private ClientCiphers() {
    }

    private static SecretKeySpec aesKeySpec() {
        byte[] keyBytes = aesKey.getBytes(StandardCharsets.UTF_8);
        byte[] rawKey = new byte[16];
        System.arraycopy(keyBytes, 0, rawKey, 0, Math.min(keyBytes.length, rawKey.length));
        return new SecretKeySpec(rawKey, "AES");
    }

    /** Base64 (line breaks allowed) of AES/ECB text, or null when it does not decrypt. */
    public static String aesDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKeySpec());
            return new String(cipher.doFinal(unbase64(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKeySpec());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static javax.crypto.SecretKey desKeySpec() throws Exception {
        return SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8)));
    }

    public static String desDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, desKeySpec());
            return new String(cipher.doFinal(unbase64(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String desEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, desKeySpec());
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes Base64 as android.util.Base64.DEFAULT writes it (line breaks included). A '+' that
     * came in an unencoded query string was read as a space: it is turned back.
     */
    static byte[] unbase64(String text) {
        return Base64.getMimeDecoder().decode(text.replace(' ', '+').trim());
    }

    /** Text of a Base64 value (line breaks allowed), or the value itself when it is not Base64. */
    static String unbase64Text(String text) {
        try {
            return new String(unbase64(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
