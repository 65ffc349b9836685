/*
 * Builds the video query for one public account by posting its uri and an eTag to the video action
 * on the account server. The setters chain and can be called in any order before the base class
 * reads getParams.
 */
package com.talletia.ucs.sdk.http.request;

import android.text.TextUtils;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查询公共号视频请求类
 */
public class SearchPublisherVideoRequest extends HttpRequest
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
    public SearchPublisherVideoRequest(HttpCallback callback)
    {
        super(callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("publicQue_doVideoQuery.action").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("publicLogin", publicLogin));
        nvps.add(new DefaultValuePair("etag", eTag));
        return nvps;
    }

    public SearchPublisherVideoRequest setPublicId(String Id)
    {
        this.publicLogin = Utils.getUriFromId(Id);
        return this;
    }

    public SearchPublisherVideoRequest setETag(String ETag)
    {
        // TextUtils.isEmpty is true for both null and "", so setETag(null) and setETag("") both
        // send etag=0, while setETag("17") sends 17. The field's default stays "" when the setter
        // is never called, so only a call to setETag guarantees a non-empty tag.
        if(TextUtils.isEmpty(ETag))
        {
            this.eTag = "0";
        }
        else
        {
            this.eTag = ETag;
        }
        return this;
    }

}
