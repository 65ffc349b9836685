/*
 * Sends an SMS invitation through the account service. It sends the recipient's mobile number
 * Base64-encoded, the current user as inviter in SIP address form, and an invite text. The text is
 * formatted from app string resources with the current user's nickname and real name. getParams
 * rebuilds it from SdkConfig.currentUser each time, so a current user must be set before sending.
 */
package com.talletia.ucs.sdk.request.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class SmsInviteRequest extends ApiRequest {
    private String mobile = "";

    public SmsInviteRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("sms_send.action");

        return uri.toString();
    }

    /**
     * 设置对方手机号
     */
    public final SmsInviteRequest setMobile(String mobile) {
        // mobile must be non-null because its bytes are read, and the Base64.DEFAULT output ends
        // with a newline.
        this.mobile = Base64.encodeToString(mobile.getBytes(), Base64.DEFAULT);
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        // The invite text is built each time the parameters are requested. The second format
        // argument is the nickname phrase, or "" when the real name is empty.
        Context context = UCSApplication.getInstance();
        String nickName = SdkConfig.currentUser.getNickname();
        String content = String.format(context.getString(R.string.invite_friend_tips), nickName,
                TextUtils.isEmpty(SdkConfig.currentUser.getRealName()) ? "" : context.getString(
                        R.string.invite_friend_nickname, SdkConfig.currentUser.getRealName()));
        try {
            // Re-reads the UTF-8 bytes as ISO-8859-1, one char per byte, so e.g. a three-byte
            // character becomes three chars. A form body encoded as ISO-8859-1 then carries the
            // original UTF-8 bytes.
            content = new String(content.getBytes("utf-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }

        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        requestParams.add(new RequestParam("Mobile", mobile));
        // The inviter is the current user's id in SIP address form.
        requestParams.add(new RequestParam("Inviter", SystemUtil
                .buildSipAddress(SdkConfig.currentUser.getUserId())));
        requestParams.add(new RequestParam("Content", content));

        return requestParams;
    }
}
