/*
 * Subscribes a subscriber to a publisher, or cancels, at the account service's publicSub action;
 * the operation flag carries the choice. Publisher and subscriber pass through
 * SystemUtil.buildSipAddress when set, while the flag is sent as given. All three start empty in
 * the constructor.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅公众号(取消订阅/取消关注)
 * 
 * 
 */
public final class SubscribeRequest extends ApiRequest {

    // 公共号号码
    private String publisher;
    // 订阅者号码
    private String subscriber;
    // 操作标识
    private String operFlag;

    /**
     * Empty defaults mean an unset field is sent as an empty value rather than the text "null".
     */
    public SubscribeRequest(ResponseListener listener) {
        super(listener);
        this.publisher = "";
        this.subscriber = "";
        this.operFlag = "";
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(
                SdkConfig.accountWebUrl).append("publicSub_doSub.action");
        return stringBuilder.toString();
    }

    public final SubscribeRequest setPublisher(String publisher) {
        this.publisher = SystemUtil.buildSipAddress(publisher);
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        // The order here is the order of the sent fields: Publisher, Subscriber, OperFlag.
        params.add(new RequestParam("Publisher", this.publisher));
        params.add(new RequestParam("Subscriber", this.subscriber));
        params.add(new RequestParam("OperFlag", this.operFlag));

        return params;
    }

    public final SubscribeRequest setSubscriber(String subscriber) {
        this.subscriber = SystemUtil.buildSipAddress(subscriber);
        return this;
    }

    public final SubscribeRequest setOperFlag(String operFlag) {
        // The flag is not checked here; whatever string is set is sent as OperFlag.
        this.operFlag = operFlag;
        return this;
    }

}
