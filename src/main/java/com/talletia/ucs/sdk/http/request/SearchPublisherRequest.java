/*
 * Builds the query for the public accounts a user has subscribed to. setSubscriberId turns the
 * user id into a uri with Utils.getUriFromId, and getParams sends that uri as the single
 * subscriber parameter. Without the setter the parameter is posted empty.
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
 * 查询已订阅公共号类
 */
public class SearchPublisherRequest extends HttpRequest
{

    /**
     * 用户uri
     */
    private String subscriber = "";

    /**
     * @param callback
     */
    public SearchPublisherRequest(HttpCallback callback)
    {
        super(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("publicQue_doSubscribedPublisherQuery.action")
                .toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("subscriber", subscriber));
        return nvps;
    }

    /**
     * 用户id
     *
     * @param subscriberId 订阅号id
     * @return this
     */
    public SearchPublisherRequest setSubscriberId(String subscriberId)
    {
        // The id is converted once, when it is set, and getParams sends the stored value without
        // changing it again.
        this.subscriber = Utils.getUriFromId(subscriberId);
        return this;
    }

}
