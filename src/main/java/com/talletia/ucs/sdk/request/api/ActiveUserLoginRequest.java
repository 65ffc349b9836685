/*
 * Reports the current user to the account service's active-user login action, with the terminal
 * type as Platform. It is built with no listener, so ApiRequest.execute releases the server's
 * answer and reports nothing back.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;

import java.util.ArrayList;
import java.util.List;

public final class ActiveUserLoginRequest extends ApiRequest {
    public ActiveUserLoginRequest() {
        super(null);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("activeUser_login.action");

        return uri.toString();
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        // Read at send time from SdkConfig.currentUser, so a current user must be set before get
        // or post runs; unlike other requests here, no SIP address conversion is applied.
        requestParams.add(new RequestParam("UserLogin", SdkConfig.currentUser.getUserId()));
        requestParams.add(new RequestParam("Platform", SdkConfig.terminalType));

        return requestParams;
    }
}
