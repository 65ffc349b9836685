/*
 * Request for the bindNumber_BindMobile action on the account server: callers set the user, mobile
 * and operation flag through chained setters, and HttpConnect reads them via getParams when the
 * request is sent.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 绑定手机接口
 *
 */
public class BindMobileRequest extends HttpRequest
{
    /**
     * Fields start empty, so unset values go out as empty parameters; a null set through a setter
     * makes getParams throw, since DefaultValuePair reads the value's bytes.
     */
    private String loginUri = "";
    private String userMobile = "";
    private String operFlag = "";

    public BindMobileRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "bindNumber_BindMobile.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("UserLogin", loginUri));
        nvps.add(new DefaultValuePair("UserMobile", userMobile));
        nvps.add(new DefaultValuePair("OperFlag", operFlag));
        
        return nvps;
    }
    
    public BindMobileRequest setUserId(String id)
    {
        this.loginUri = id;
        return this;
    }
    
    public BindMobileRequest setUserMobile(String uri)
    {
        this.userMobile = uri;
        return this;
    }
    
    public BindMobileRequest setOperFlag(String flag)
    {
        this.operFlag = flag;
        return this;
    }
}
