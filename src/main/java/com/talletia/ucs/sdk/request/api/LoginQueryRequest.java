/*
 * Queries a login at the account service's loginQuery action. It sends a single parameter, login,
 * exactly as set and without SIP address conversion. setLogin returns this so it can be chained
 * before get or post.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class LoginQueryRequest extends ApiRequest {
    private String login = "";

    public LoginQueryRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("loginQuery.action");

        return uri.toString();
    }

    public final LoginQueryRequest setLogin(String login) {
        this.login = login;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        // Capacity 5 is only an initial size; the list gets just one pair.
        List<RequestParam> requestParams = new ArrayList<RequestParam>(5);

        requestParams.add(new RequestParam("login", login));

        return requestParams;
    }
}
