/*
 * Request for the bindNumber_BindMobileAuthCode action on the account server: the same three
 * parameters as BindMobileRequest plus SMContent, built by getParams at send time from values
 * stored by chained setters.
 */
package com.talletia.ucs.sdk.http.request;

import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.security.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 绑定手机短信接口
 *
 */
public class BindMobileSMSRequest extends HttpRequest
{
    /**
     * Unset fields go out as empty parameters.
     */
    private String loginUri = "";
    private String userMobile = "";
    private String operFlag = "";
    private String SMContent = "";

    public BindMobileSMSRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return Cache.ACCOUNT_WEB_ADDR + "bindNumber_BindMobileAuthCode.action";
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        nvps.add(new DefaultValuePair("UserLogin", loginUri));
        nvps.add(new DefaultValuePair("UserMobile", userMobile));
        nvps.add(new DefaultValuePair("OperFlag", operFlag));
        nvps.add(new DefaultValuePair("SMContent", SMContent));
        
        return nvps;
    }
    
    public BindMobileSMSRequest setUserId(String id)
    {
        this.loginUri = id;
        return this;
    }
    
    public BindMobileSMSRequest setUserMobile(String number)
    {
        this.userMobile = number;
        return this;
    }
    
    public BindMobileSMSRequest setOperFlag(String flag)
    {
        this.operFlag = flag;
        return this;
    }
    
    public BindMobileSMSRequest setSMContent(String content)
    {
        // The content is passed through SecurityUtils.simpleEncryptPwd when set, so the field and
        // the SMContent parameter hold the transformed text, not the raw input; calling the setter
        // again replaces it with the transform of the new input.
        this.SMContent = SecurityUtils.simpleEncryptPwd(content);
        return this;
    }
}
