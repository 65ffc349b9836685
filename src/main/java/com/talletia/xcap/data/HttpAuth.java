package com.talletia.xcap.data;

import com.talletia.ucs.sdk.config.SdkConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

/**
 * HTTP Digest authentication state (RFC 2617, qop "auth") of the xcap requests. realm, nonce and
 * qop come from the server's 401 answer; nonce and nc are updated from Authentication-Info, under this object's
 * lock, which a request holds while it builds its header, so that requests running at once each send a
 * consistent one.
 */
public class HttpAuth {

    /** Identity of the user (sip uri): digest user name and the user part of xcap urls. */
    public String userURI = "";

    /** Client nonce, fixed for the life of this object. */
    public String cnonce;

    /** Nonce count, 8 hex digits. */
    public String nc = "00000001";

    /** New password of a pending password change. */
    public String newPwd;

    /** Uri of the user's rls service, taken from the rls-services document. */
    public String rlsURI;

    private int ncValue = 1;

    private String account;

    private String password = "";

    private String realm;

    private String nonce;

    private String qop;

    private String method = "GET";

    private String eTag;

    public HttpAuth() {
        cnonce = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
    }

    public String getAccount() {
        return account;
    }

    /**
     * Sets the login account; the user uri becomes sip:account plus the IMS domain.
     */
    public void setAccount(String account) {
        this.account = account;
        this.userURI = "sip:" + account + SdkConfig.imsDomain;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getNonce() {
        return nonce;
    }

    public synchronized void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getQop() {
        return qop;
    }

    public void setQop(String qop) {
        this.qop = qop;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * Raises the nonce count by one.
     */
    public synchronized void setNC() {
        ncValue++;
        nc = String.format(Locale.US, "%08x", ncValue);
    }

    /**
     * Computes the digest response for a request of the current method on uri.
     */
    public String setResponse(String uri) {
        String ha1 = md5(userURI + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);
        if (qop == null || qop.length() == 0) {
            return md5(ha1 + ":" + nonce + ":" + ha2);
        }
        return md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
