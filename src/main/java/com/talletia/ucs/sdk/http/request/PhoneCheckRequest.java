/*
 * Request for sms_check on the account server, sending the caller's text as Mobiles along with
 * EncFlag fixed at 1.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 手机校验接口
 *
 */
public class PhoneCheckRequest extends HttpRequest
{
    private String content = "";

    public PhoneCheckRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "sms_check.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("Mobiles", content));
        // EncFlag is always the string "1"; the Mobiles content is sent exactly as given to
        // setContent, with no transformation in this class.
        nvps.add(new DefaultValuePair("EncFlag", String.valueOf(1)));
        
        return nvps;
    }
    
    public PhoneCheckRequest setContent(String msg)
    {
        this.content = msg;
        return this;
    }

}
