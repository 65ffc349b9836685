/*
 * Handles the login id query response by reading the "login" field of the JSON body. A value other
 * than "0" is broadcast as a message with what 3, and "0" reports login result 1. A failed request
 * or any parse error reports login result 0.
 */
package com.talletia.ucs.sdk.action;

import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * a callback which is called when the login id query has been done.
 * 
 * 
 */
final class LoginIdCallback implements ResponseListener {
    final LoginManager owner;

    LoginIdCallback(LoginManager loginManager) {
        this.owner = loginManager;
    }

    @Override
    public final void onResponse(final InputStream is, final int nResult) {
        // nResult 0 marks a completed request; any other value falls through to result 0.
        if (nResult == 0) {
            try {
                JSONObject result = new JSONObject(ApiRequest.readStream(is));
                String returnCode = result.getString("login");
                Logger.debug(LoginManager.TAG, "queryLoginId: " + returnCode);
                if (!"0".equals(returnCode)) {
                    // a login id was returned, broadcast it
                    Message localMessage = Message.obtain();
                    localMessage.what = 3;
                    localMessage.obj = returnCode;
                    SystemUtil.broadcastMessage(localMessage);
                    return;
                }
                LoginHelper.notifyLoginResult(1);
                return;
            } catch (Exception e) {
                Logger.error(LoginManager.TAG, e.getMessage(), e);
            }
        }
        LoginHelper.notifyLoginResult(0);
    }
}
