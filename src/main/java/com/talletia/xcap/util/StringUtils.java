package com.talletia.xcap.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers of the xcap module.
 */
public class StringUtils {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Characters that stay as they are in a request url; every other character is percent-encoded.
     */
    private static final String URL_SAFE = "-_.~!$&'()*+,;=:@/?%";

    /**
     * Whether an http response code means success (2xx).
     */
    public static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream gives "".
     */
    public static String getStringFromStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * Percent-encodes a request url. Characters from 0x80 to 0xFF are taken as single bytes of an
     * already UTF-8-split string (as XcapService builds the non-ASCII parts of search urls); other
     * non-ASCII characters are encoded as their UTF-8 bytes.
     */
    public static String encodeRequest(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length() + 16);
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_SAFE.indexOf(c) >= 0) {
                sb.append(c);
            } else if (c <= 0xFF) {
                appendByte(sb, c);
            } else {
                try {
                    for (byte b : String.valueOf(c).getBytes("UTF-8")) {
                        appendByte(sb, b & 0xFF);
                    }
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static void appendByte(StringBuilder sb, int b) {
        sb.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
    }

    /**
     * Decodes percent-encoded UTF-8 text; text that does not decode is returned as it is.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Prepares a response body for the XML parser: null becomes "", a leading byte order mark and
     * whitespace before the first tag are dropped.
     */
    public static String toString(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        while (start < text.length()
                && (text.charAt(start) == '\uFEFF' || Character.isWhitespace(text.charAt(start)))) {
            start++;
        }
        return text.substring(start);
    }
}
