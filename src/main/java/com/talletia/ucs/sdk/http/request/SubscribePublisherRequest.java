/*
 * Subscribes a user to a public account or changes that subscription by posting the publisher uri,
 * the subscriber uri and an operation flag to the subscribe action. Utils.getUriFromId turns both
 * ids into uris when they are set. The flag is sent exactly as the caller passes it, with no
 * mapping or check.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 订阅公共号请求类
 */
public class SubscribePublisherRequest extends HttpRequest
{

    /**
     * 公共号uri
     */
    private String publisher = "";

    /**
     * 用户uri
     */
    private String subscriber = "";

    /**
     * 操作标识
     */
    private String operFlag = "";

    /**
     * @param callback callback
     */
    public SubscribePublisherRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("publicSub_doSub.action").toString();
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("Publisher", publisher));
        nvps.add(new DefaultValuePair("Subscriber", subscriber));
        // All three parameters are always posted, so a setter that is never called sends an empty
        // string, including an empty OperFlag.
        nvps.add(new DefaultValuePair("OperFlag", operFlag));
        return nvps;
    }

    /**
     * 公共号id
     *
     * @param publisherId 公共号id
     * @return this
     */
    public SubscribePublisherRequest setPublisherId(String publisherId)
    {
        this.publisher = Utils.getUriFromId(publisherId);
        return this;
    }

    /**
     * 订阅号id
     *
     * @param subscriberId 订阅号id
     * @return this
     */
    public SubscribePublisherRequest setSubscriberId(String subscriberId)
    {
        this.subscriber = Utils.getUriFromId(subscriberId);
        return this;
    }

    /**
     * 是否订阅
     *
     * @param operFlag 操作标识
     * @return this
     */
    public SubscribePublisherRequest setOperFlag(String operFlag)
    {
        // No type-to-flag mapping happens here, unlike in the validation SMS request, so the
        // caller must pass the flag text the server expects.
        this.operFlag = operFlag;
        return this;
    }

}
