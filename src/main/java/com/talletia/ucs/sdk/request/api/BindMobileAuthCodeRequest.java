/*
 * Asks the account service's bind-number action for an authentication code. It sends the user
 * login, mobile number, an operation flag and SMS content. The constructor starts every field
 * empty and chainable setters fill them. Only the SMS content is changed on the way in, by
 * CipherUtil.encrypt in setSmContent; the other values are sent as given.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.cipher.CipherUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手机号请求认证码
 * 
 * 
 */
public final class BindMobileAuthCodeRequest extends ApiRequest {
    // 用户名
    private String userLogin;
    // 手机号
    private String userMobile;
    // 操作标识
    private String operFlag;
    // 短信内容
    private String smContent;

    /**
     * Empty defaults mean a field whose setter is never called is sent as an empty value rather
     * than the text "null".
     */
    public BindMobileAuthCodeRequest(ResponseListener listener) {
        super(listener);
        userLogin = "";
        userMobile = "";
        operFlag = "";
        smContent = "";
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(
                SdkConfig.accountWebUrl).append("bindNumber_BindMobileAuthCode.action");
        return stringBuilder.toString();
    }

    public final BindMobileAuthCodeRequest setUserLogin(String userLogin) {
        this.userLogin = userLogin;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("UserLogin", this.userLogin));
        params.add(new RequestParam("UserMobile", this.userMobile));
        params.add(new RequestParam("OperFlag", this.operFlag));
        // SMContent carries the cipher text already stored by setSmContent. These names are the
        // server's field names, and the order here is the order they are sent in.
        params.add(new RequestParam("SMContent", this.smContent));

        return params;
    }

    public final BindMobileAuthCodeRequest setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

    public final BindMobileAuthCodeRequest setOperFlag(String operFlag) {
        this.operFlag = operFlag;
        return this;
    }

    public final BindMobileAuthCodeRequest setSmContent(String smContent) {
        // The text is encrypted when it is set, not when it is sent, so repeated sends reuse the
        // same cipher text.
        this.smContent = CipherUtil.encrypt(smContent);
        return this;
    }

}
