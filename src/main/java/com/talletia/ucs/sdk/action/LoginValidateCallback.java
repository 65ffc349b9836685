/*
 * Turns the validate response into fields on a caller-supplied Message and always sends it to the
 * owner's handler. Codes 200 and 400 both store the account name and password in the message's
 * Bundle, setting arg1 to 0 and 1. Other codes, parse errors and failed requests leave arg1
 * untouched and set obj instead.
 */
package com.talletia.ucs.sdk.action;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * a callback which is called when the validate request has been done.
 * 
 * 
 */
final class LoginValidateCallback implements ResponseListener {
    final LoginManager owner;
    private final Message msg;

    LoginValidateCallback(LoginManager loginManager, Message msg) {
        this.owner = loginManager;
        this.msg = msg;
    }

    @Override
    public final void onResponse(final InputStream is, final int nResult) {
        if (nResult != 0) {
            // network unavailable, please check the network settings
            msg.obj = "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e";
        } else {
            try {
                Bundle data = msg.getData();
                JSONObject validateResultObj = new JSONObject(ApiRequest.readStream(is));
                String code = validateResultObj.getString("ReturnCode");
                Logger.debug(LoginManager.TAG, "validate code is:" + code);
                if ("200".equals(code)) {
                    // The account name is UserLogin with its SIP parts stripped, unless a UserName
                    // field is present, which takes precedence.
                    String loginName = SystemUtil.stripSipAddress(validateResultObj
                            .getString("UserLogin"));
                    if (validateResultObj.has("UserName")) {
                        loginName = validateResultObj.getString("UserName");
                    }
                    data.putString("videaccount", loginName);
                    data.putString("password", validateResultObj.getString("password"));
                    // getData returns the message's bundle, creating one when needed; setData
                    // stores it back so the keys travel with the message.
                    msg.setData(data);
                    msg.arg1 = 0;
                } else if ("400".equals(code)) {
                    String loginName = SystemUtil.stripSipAddress(validateResultObj
                            .getString("UserLogin"));
                    if (validateResultObj.has("UserName")) {
                        loginName = validateResultObj.getString("UserName");
                    }
                    data.putString("videaccount", loginName);
                    data.putString("password", validateResultObj.getString("password"));
                    msg.setData(data);
                    msg.arg1 = 1;
                } else {
                    // Any other code sets obj to an empty string and adds no account data.
                    msg.obj = "";
                }
            } catch (Exception e) {
                // A missing field such as password also lands here, even after a 200 or 400 code
                // was read.
                msg.obj = "";
            }
        }
        // send the message to handler.
        owner.handler.sendMessage(msg);
    }
}
