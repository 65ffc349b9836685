/*
 * Request for loginQuery on the account server, sending the value passed to setPara as the login
 * parameter, unchanged.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 查看登录用户对应ID
 *
 */
public class QueryLoginIdRequest extends HttpRequest
{
    /**
     * Empty by default, so sending without setPara sends an empty login; getParams reads the field
     * at send time.
     */
    private String login = "";

    public QueryLoginIdRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "loginQuery.action";
    }
    
    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("login", login));
        
        return nvps;
    }
    
    public QueryLoginIdRequest setPara(String msg)
    {
        this.login = msg;
        return this;
    }

}
