/*
 * Password reset request for pcuser_ResetPwd on the account server, sending the mobile number as
 * given and the new password in encoded form.
 */
package com.talletia.ucs.sdk.http.request;

import android.util.Base64;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.security.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 密码重置接口
 *
 */
public class ResetPasswordRequest extends HttpRequest
{
    private String userMobile = "";
    private String newPwd = "";

    public ResetPasswordRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "pcuser_ResetPwd.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("UserMobile", userMobile));
        nvps.add(new DefaultValuePair("NewPwd", newPwd));
        
        return nvps;
    }
    
    public ResetPasswordRequest setUserMobile(String uri)
    {
        this.userMobile = uri;
        return this;
    }
    
    public ResetPasswordRequest setNewPwd(String uri)
    {
        // The new password goes through SecurityUtils.simpleEncryptPwd, then its default-charset
        // bytes are Base64 encoded with Base64.DEFAULT, so the stored value ends with a newline;
        // ISpaceLoginRequest uses the same steps for its password.
        String enc = SecurityUtils.simpleEncryptPwd(uri);
        this.newPwd = Base64.encodeToString(enc.getBytes(), Base64.DEFAULT);
        return this;
    }

}
