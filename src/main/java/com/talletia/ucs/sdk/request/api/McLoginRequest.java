/*
 * Logs in to the net-space service, transforming the credentials as they are set. The username is
 * put in SIP address form and then Base64-encoded. The password is encrypted with CipherUtil and
 * then Base64-encoded. getParams sends both with a fixed loginFlag of "1".
 */
package com.talletia.ucs.sdk.request.api;

import android.util.Base64;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.media2.cipher.CipherUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class McLoginRequest extends ApiRequest {
    private String username = "";
    private String password = "";

    public McLoginRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(SdkConfig.netSpaceUrl).append("login_mcLogin.action");

        return stringBuilder.toString();
    }

    /**
     * 设置用户名
     */
    public final McLoginRequest setUsername(String username) {
        // Base64.DEFAULT wraps lines and ends its output with a newline, which becomes part of the
        // stored value; getBytes uses the platform default charset.
        this.username = Base64.encodeToString(SystemUtil
                .buildSipAddress(username)
                .getBytes(), Base64.DEFAULT);
        return this;
    }

    /**
     * 设置密码
     */
    public final McLoginRequest setPassword(String password) {
        this.password = Base64.encodeToString(CipherUtil
                .encrypt(password)
                .getBytes(), Base64.DEFAULT);
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>(3);
        // Both fields start as "", so an unset username or password goes out empty.
        requestParams.add(new RequestParam("userinfoBean.username", this.username));
        requestParams.add(new RequestParam("userinfoBean.password", this.password));
        requestParams.add(new RequestParam("loginFlag", "1"));

        return requestParams;
    }
}
