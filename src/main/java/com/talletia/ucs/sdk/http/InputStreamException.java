package com.talletia.ucs.sdk.http;

/**
 * 输入流读取或解析失败
 */
public class InputStreamException extends Exception {
    private static final long serialVersionUID = 1L;

    public InputStreamException() {
        super();
    }
}
