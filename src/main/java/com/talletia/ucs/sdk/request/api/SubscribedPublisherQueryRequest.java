/*
 * Lists the publishers a subscriber follows through the account service. It sends one parameter,
 * subscriber, in SIP address form. The field is declared after the methods but is initialized to
 * an empty string on construction, so getParams sends an empty value if setSubscriber is never
 * called.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查询已订阅的公众号列表
 * 
 * 
 */
public final class SubscribedPublisherQueryRequest extends ApiRequest {
    @Override
    public final List<? extends NameValuePair> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        // Uses the lower-case name subscriber, whereas SubscribeRequest sends Subscriber.
        requestParams.add(new RequestParam("subscriber", subscriber));

        return requestParams;
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.accountWebUrl)
                .append("publicQue_doSubscribedPublisherQuery.action");
        return stringBuilder.toString();
    }

    private String subscriber = "";

    public SubscribedPublisherQueryRequest(ResponseListener listener) {
        super(listener);
    }

    public final SubscribedPublisherQueryRequest setSubscriber(String subscriber) {
        this.subscriber = SystemUtil.buildSipAddress(subscriber);
        return this;
    }

}
