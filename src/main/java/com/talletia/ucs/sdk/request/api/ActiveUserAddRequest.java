/*
 * Registers a client id with the account service's active-user add action and sends the configured
 * terminal type with it under the name Platform. setClientId returns this for chaining, and an
 * unset id is sent as an empty string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class ActiveUserAddRequest extends ApiRequest {
    private String clientId = "";

    public ActiveUserAddRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("activeUser_add.action");

        return uri.toString();
    }

    /**
     * 设置客户端ID
     *
     * @param clientId 客户端ID
     */
    public final ActiveUserAddRequest setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("ClientId", clientId));
        // This is SdkConfig.terminalType, the same value that other requests here send as
        // TerminalType or RegisterType.
        requestParams.add(new RequestParam("Platform", SdkConfig.terminalType));

        return requestParams;
    }
}
