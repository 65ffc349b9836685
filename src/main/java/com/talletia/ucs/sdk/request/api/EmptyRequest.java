/*
 * Request with an empty URL and null parameters, so execute sends neither a query nor a form body;
 * getUrl is not final, so a subclass can supply a target while keeping the null parameters.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @description 空请求
 * 
 */
public class EmptyRequest extends ApiRequest {
    public EmptyRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public final List<? extends NameValuePair> getParams() {
        return null;
    }

}
