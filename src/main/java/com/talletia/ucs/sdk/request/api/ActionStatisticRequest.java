/*
 * Sends a usage-statistics record to the account web service: the user login in SIP address form,
 * the configured terminal type, and a free-text content string. Both setters return this so they
 * can be chained before get or post, and any field left unset is sent as an empty string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class ActionStatisticRequest extends ApiRequest {
    private String userLogin = "";
    private String staContent = "";

    public ActionStatisticRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("statistic_ActionStatistic.action");

        return uri.toString();
    }

    /**
     * 设置用户帐号
     */
    public final ActionStatisticRequest setUserLogin(String userLogin) {
        // Stored already converted by SystemUtil.buildSipAddress, so getParams sends it unchanged.
        this.userLogin = SystemUtil.buildSipAddress(userLogin);
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        requestParams.add(new RequestParam("UserLogin", userLogin));
        // TerminalType is read from SdkConfig each time getParams runs, not when the request is
        // built.
        requestParams.add(new RequestParam("TerminalType", SdkConfig.terminalType));
        requestParams.add(new RequestParam("StaContent", staContent));

        return requestParams;
    }

    /**
     * 上传内容
     */
    public final ActionStatisticRequest setStaContent(String staContent) {
        this.staContent = staContent;
        return this;
    }
}
