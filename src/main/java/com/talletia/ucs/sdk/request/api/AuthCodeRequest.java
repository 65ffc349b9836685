package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定/解绑手机号，请求下发认证码
 * 
 * 
 */
public final class AuthCodeRequest extends ApiRequest {
    // 用户名
    private String userLogin = "";
    // 手机号
    private String userMobile = "";
    // 操作标识
    private String operFlag = "";

    public AuthCodeRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(
                SdkConfig.accountWebUrl).append("bindNumber_BindMobile.action");
        return stringBuilder.toString();
    }

    public final AuthCodeRequest setUserLogin(String userLogin) {
        this.userLogin = userLogin;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("UserLogin", this.userLogin));
        params.add(new RequestParam("UserMobile", this.userMobile));
        params.add(new RequestParam("OperFlag", this.operFlag));

        return params;
    }

    public final AuthCodeRequest setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

    public final AuthCodeRequest setOperFlag(String operFlag) {
        this.operFlag = operFlag;
        return this;
    }
}
