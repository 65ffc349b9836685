/*
 * Queries public-account messages at the account service, sending the public account login in SIP
 * address form and an etag. The etag is passed through as set, so an empty etag is sent empty,
 * unlike VideoQueryRequest, which turns an empty etag into "0".
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class PublicMsgQueryRequest extends ApiRequest {
    private String publicLogin = "";
    private String etag = "";

    public PublicMsgQueryRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.accountWebUrl).append("publicMsg_query.action");
        return stringBuilder.toString();
    }

    public final PublicMsgQueryRequest setPublicLogin(String publicLogin) {
        // Converted once here, so getParams sends the stored SIP address as it is.
        this.publicLogin = SystemUtil.buildSipAddress(publicLogin);
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("publicLogin", publicLogin));
        requestParams.add(new RequestParam("etag", etag));

        return requestParams;
    }

    public final PublicMsgQueryRequest setEtag(String etag) {
        this.etag = etag;
        return this;
    }
}
