/*
 * Queries videos of a public account at the account service's doVideoQuery action, sending the
 * account login in SIP address form and an etag. setEtag maps a null or empty etag to "0", while
 * an etag that is never set stays as the initial empty string.
 */
package com.talletia.ucs.sdk.request.api;

import android.text.TextUtils;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class VideoQueryRequest extends ApiRequest {
    private String publicLogin = "";
    /**
     * Starts as "" and keeps that value until setEtag is called; only setEtag applies the "0"
     * default.
     */
    private String etag = "";

    public VideoQueryRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.accountWebUrl)
                .append("publicQue_doVideoQuery.action");
        return stringBuilder.toString();
    }

    /**
     * 公众号号码
     */
    public final VideoQueryRequest setPublicLogin(String publicLogin) {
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

    public final VideoQueryRequest setEtag(String etag) {
        // e.g. setEtag(null) and setEtag("") both store "0", while setEtag("17") stores "17".
        this.etag = TextUtils.isEmpty(etag) ? "0" : etag;
        return this;
    }

}
