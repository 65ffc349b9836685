/*
 * Asks the account server to send a verification code text message. The caller sets the mobile
 * number, the business type and the message content. The content passes through
 * SecurityUtils.simpleEncryptPwd when it is set, while the mobile is sent as given.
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
 * 用途：发送验证码短信
 */
public class SendValidationSMSRequest extends HttpRequest
{

    /**
     * 需要回复验证码信息的手机号。
     */
    private String userMobile = "";
    /**
     * 验证码的业务类型。
     */
    private String operFlag = "1";
    /**
     * 即将回复的验证码服务短信的内容。
     */
    private String SMContent = "";


    /**
     * @param callback callback
     */
    public SendValidationSMSRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("apply_SendAuthCode.action").toString();
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("UserMobile", userMobile));
        nvps.add(new DefaultValuePair("OperFlag", operFlag));
        nvps.add(new DefaultValuePair("SMContent", SMContent));
        return nvps;
    }

    public SendValidationSMSRequest setUserMobile(String userMobile)
    {
        this.userMobile = userMobile;
        return this;
    }

    /**
     * setOperFlag(1) gives "2", and setOperFlag(0) or any other value gives "1", which is also the
     * field's default. Leaving the call out therefore behaves like any type other than 1.
     */
    public SendValidationSMSRequest setOperFlag(int type)
    {
        // 类型1对应服务器标识"2"，其余类型对应"1"
        operFlag = type == 1 ? "2" : "1";
        return this;
    }

    public SendValidationSMSRequest setSMContent(String content)
    {
        // The transformed content is what gets stored, so getParams sends it without changing it
        // again.
        this.SMContent = SecurityUtils.simpleEncryptPwd(content);
        return this;
    }
}
