/*
 * Request for activeUser_login on the account server, reporting the current user and
 * Cache.TERMINAL_TYPE; it has no setters and reads everything from Cache.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 上传登录用户接口
 *
 */
public class LoginStatisticRequest extends HttpRequest
{
    
    public LoginStatisticRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "activeUser_login.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        // Cache.currentUser is read when getParams runs during sending, so it must be set by then
        // or the call throws.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        //用户号码
        nvps.add(new DefaultValuePair("UserLogin", Cache.currentUser.getUserId()));
        //终端类型
        nvps.add(new DefaultValuePair("Platform", Cache.TERMINAL_TYPE));
        
        return nvps;
    }

}
