/*
 * Sends a mobile number string to the account service's sms_check action, with EncFlag set to 1 on
 * every request. setMobiles stores the value as given, and an unset value is sent as an empty
 * string.
 */
package com.talletia.ucs.sdk.request.api;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class SmsCheckRequest extends ApiRequest {
    private String mobiles = "";

    public SmsCheckRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        StringBuilder uri = new StringBuilder(SdkConfig.accountWebUrl);
        uri.append("sms_check.action");

        return uri.toString();
    }

    /**
     * 设置手机号码
     */
    public final SmsCheckRequest setMobiles(String mobiles) {
        this.mobiles = mobiles;
        return this;
    }

    @Override
    public final List<RequestParam> getParams() {
        List<RequestParam> requestParams = new ArrayList<RequestParam>();

        requestParams.add(new RequestParam("Mobiles", mobiles));
        // String.valueOf(1) yields "1", so EncFlag is the constant text 1.
        requestParams.add(new RequestParam("EncFlag", String.valueOf(1)));

        return requestParams;
    }
}
