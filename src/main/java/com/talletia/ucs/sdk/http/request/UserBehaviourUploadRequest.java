/*
 * Reports user behaviour statistics to the account server. The user id becomes a uri through
 * Utils.getUriFromId, the content is sent unchanged, and the terminal type comes from
 * Cache.TERMINAL_TYPE rather than from a setter.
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
 * 用途： 用户行为上报
 */
public class UserBehaviourUploadRequest extends HttpRequest
{
    /**
     * 用户登录名
     */
    private String loginUri = "";
    /**
     * 上报内容
     */
    private String content = "";

    /**
     * @param callback callback
     */
    public UserBehaviourUploadRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("statistic_ActionStatistic.action").toString();
    }

    @Override
    public List<NameValuePair> getParams()
    {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("UserLogin", loginUri));
        // TerminalType is read when getParams runs, so it reflects Cache.TERMINAL_TYPE at send
        // time, not at the time the request was built.
        nvps.add(new DefaultValuePair("TerminalType", Cache.TERMINAL_TYPE));
        nvps.add(new DefaultValuePair("StaContent", content));
        return nvps;
    }

    public UserBehaviourUploadRequest setUserId(String userId)
    {
        loginUri = Utils.getUriFromId(userId);
        return this;
    }

    public UserBehaviourUploadRequest setContent(String content)
    {
        // No format is imposed on the content; any string given is posted as StaContent.
        this.content = content;
        return this;
    }

}
