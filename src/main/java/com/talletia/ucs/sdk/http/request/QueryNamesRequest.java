/*
 * Request for query_names on the account server, sending one login parameter derived from the
 * value given to setPara.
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
 * 查询用户名
 *
 */
public class QueryNamesRequest extends HttpRequest
{

    private String login = "";

    public QueryNamesRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "query_names.action";
    }
    
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        // Unlike QueryLoginIdRequest, the conversion through Utils.getUriFromId happens here at
        // send time, not in the setter, so the field keeps the raw value.
        nvps.add(new DefaultValuePair("login", Utils.getUriFromId(login)));
        
        return nvps;
    }
    
    public QueryNamesRequest setPara(String msg)
    {
        this.login = msg;
        return this;
    }
}
