/*
 * Builds the public account ranking query. Its only input is how many entries to request, which
 * setNumber stores and getParams posts as the Top parameter.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查询公共号排行请求类
 */
public class SearchTopPublisherRequest extends HttpRequest
{

    /**
     * 查询数量
     */
    private int number = 0;


    /**
     * @param callback
     */
    public SearchTopPublisherRequest(HttpCallback callback)
    {
        super(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("publicQue_doPublicRankQuery.action").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // String.valueOf turns the int into text, so the default 0 posts Top=0 and setNumber(10)
        // posts Top=10; negative values pass through unchanged.
        nvps.add(new DefaultValuePair("Top", String.valueOf(number)));
        return nvps;
    }
    public SearchTopPublisherRequest setNumber(int number)
    {
        this.number = number;
        return this;
    }

}
