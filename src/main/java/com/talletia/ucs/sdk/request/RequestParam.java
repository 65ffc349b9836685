package com.talletia.ucs.sdk.request;

import com.talletia.ucs.sdk.http.DefaultValuePair;

/**
 * 请求参数，名称/值对（UTF-8）
 */
public class RequestParam extends DefaultValuePair {

    public RequestParam(String name, String value) {
        super(name, value);
    }
}
