/*
 * Builds the query for one public account's news. The caller sets the account id and an eTag
 * through chained setters, and the HttpRequest base reads getUrl and getParams when it sends. Both
 * fields start as empty strings, so a request built without the setters still posts both
 * parameters, with empty values.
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
 * 查询公共号新闻请求类
 */
public class SearchPublisherNewsRequest extends HttpRequest
{

    /**
     * 公共号uri
     */
    private String publicLogin = "";

    /**
     * 标签
     */
    private String eTag = "";


    /**
     * @param callback
     */
    public SearchPublisherNewsRequest(HttpCallback callback)
    {
        super(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        // The action path is appended straight to Cache.ACCOUNT_WEB_ADDR with no separator added,
        // so that base address must already end where the path can follow.
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("publicMsg_query.action").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("publicLogin", publicLogin));
        // The eTag is sent exactly as set, so an empty tag stays empty here; there is no fallback
        // value.
        nvps.add(new DefaultValuePair("etag", eTag));
        return nvps;
    }
    
    /**
     * 设置公共号id
     *
     * @param publicId 公共号id
     * @return this
     */
    public SearchPublisherNewsRequest setPublicId(String publicId)
    {
        this.publicLogin = Utils.getUriFromId(publicId);
        return this;
    }

    public SearchPublisherNewsRequest setETag(String ETag)
    {
        this.eTag = ETag;
        return this;
    }

}
