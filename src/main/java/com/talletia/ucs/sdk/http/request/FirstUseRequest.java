/*
 * Request for activeUser_add on the account server, sending the caller-set ClientId and the fixed
 * Cache.TERMINAL_TYPE as Platform.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 上传活动用户接口
 *
 */
public class FirstUseRequest extends HttpRequest
{
    /**
     * Empty until setClientId is called; an empty value is still sent as a ClientId parameter.
     */
    private String clientId = "";
    
    public FirstUseRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "activeUser_add.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        //客户端标识
        nvps.add(new DefaultValuePair("ClientId", clientId));
        //终端类型
        nvps.add(new DefaultValuePair("Platform", Cache.TERMINAL_TYPE));
        
        return nvps;
    }
    
    /**
     * Returns this so the setter can be chained before httpGet or httpPost.
     */
    public FirstUseRequest setClientId(String client)
    {
        this.clientId = client;
        return this;
    }

}
