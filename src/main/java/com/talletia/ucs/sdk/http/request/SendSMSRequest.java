/*
 * Sends an invitation text message to a contact's mobile number. The mobile is Base64 encoded when
 * it is set. The message body is built only when getParams runs, from the logged-in user in
 * Cache.currentUser and two string resources of the application context, so Cache.currentUser has
 * to be set before the parameters are read.
 */
package com.talletia.ucs.sdk.http.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.http.DefaultValuePair;
import com.talletia.ucs.sdk.http.HttpRequest;
import com.talletia.ucs.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 用途：发送邀请短信
 */
public class SendSMSRequest extends HttpRequest
{

    /**
     * 联系人的手机号。
     */
    private String userMobile = "";

    /**
     * @param callback callback
     */
    public SendSMSRequest(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getUrl()
    {
        return new StringBuilder(Cache.ACCOUNT_WEB_ADDR).append("sms_send.action").toString();
    }

    @Override
    public List<NameValuePair> getParams()
    {
        Context mContext = UCSApplication.getInstance();

        String userName = Cache.currentUser.getUserName();
        String nickname = Cache.currentUser.getRealName();
        String formatString = mContext.getString(R.string.invite_friend_tips);
        // An empty or null real name gives an empty nickname part, so the template's second
        // placeholder is filled with "" instead of a formatted nickname.
        String nicknameFormatString =
                TextUtils.isEmpty(Cache.currentUser.getRealName()) ? "" : mContext.getString(
                        R.string.invite_friend_nickname, nickname);
        String content = String.format(formatString, userName, nicknameFormatString);

        try
        {
            // The UTF-8 bytes are reread as ISO-8859-1, one char per byte, so that a later
            // ISO-8859-1 encoding of the parameter yields the original UTF-8 bytes.
            content = new String(content.getBytes("utf-8"), "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            // 转码失败时保留原内容
        }

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new DefaultValuePair("Mobile", userMobile));
        nvps.add(new DefaultValuePair("Inviter", Utils.getUriFromId(Cache.currentUser.getUserId())));
        nvps.add(new DefaultValuePair("Content", content));
        return nvps;
    }

    public SendSMSRequest setUserMobile(String userMobile)
    {
        // getBytes uses the platform default charset, and a null mobile throws here because
        // getBytes is called on it.
        this.userMobile = Base64.encodeToString(userMobile.getBytes(), Base64.DEFAULT);
        return this;
    }

}
