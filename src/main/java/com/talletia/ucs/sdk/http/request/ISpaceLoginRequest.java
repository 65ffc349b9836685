/*
 * Login request for login_mcLogin on the Cache.ISPACE_URL server; the setters encode the user and
 * password when called, and getParams sends them with a fixed loginFlag of 1.
 */
package com.talletia.ucs.sdk.http.request;

import android.util.Base64;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.security.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * ISpace登录接口
 *
 */
public class ISpaceLoginRequest extends HttpRequest
{
    private String userName = "";
    private String pwd = "";

    public ISpaceLoginRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ISPACE_URL + "login_mcLogin.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("userinfoBean.username", userName));
        nvps.add(new DefaultValuePair("userinfoBean.password", pwd));
        nvps.add(new DefaultValuePair("loginFlag", "1"));
        
        return nvps;
    }
    
    public ISpaceLoginRequest setUserId(String id)
    {
        // The id is converted with Utils.getUriFromId, then its default-charset bytes are Base64
        // encoded with Base64.DEFAULT, which wraps long output and ends it with a newline.
        id = Utils.getUriFromId(id);
        this.userName = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
        return this;
    }
    
    public ISpaceLoginRequest setPwd(String pwd)
    {
        // The password first goes through SecurityUtils.simpleEncryptPwd, then is Base64 encoded
        // the same way as the user name.
        String enc = SecurityUtils.simpleEncryptPwd(pwd);
        this.pwd = Base64.encodeToString(enc.getBytes(), Base64.DEFAULT);
        return this;
    }

}
