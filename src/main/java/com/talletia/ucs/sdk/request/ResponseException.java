package com.talletia.ucs.sdk.request;

/**
 * 响应内容读取或解析失败
 */
public class ResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResponseException() {
        super();
    }
}
