/*
 * Turns the reply to an SMS invite check into a broadcast Message with what 19. obj holds the
 * checked number, arg1 is 2 and arg2 is a success flag. ReturnCode "200" or "300" sets arg2 to 1,
 * and "300" also stores the reply's Login value in the message data under "userId". A failed
 * connection, any other code or a parse error leaves arg2 at 0.
 */
package com.talletia.ucs.sdk.action;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class LoginCallback implements ResponseListener {

    final AccountSync owner;
    private final String userId;

    LoginCallback(AccountSync accountSync, String userId) {
        owner = accountSync;
        this.userId = userId;
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = this.userId;
        msg.arg1 = 2;
        msg.arg2 = 0;
        if (resultCode == 0) {
            try {
                String content = ApiRequest.readStream(is);
                JSONObject jsonObj = new JSONObject(content);
                String code = jsonObj.getString("ReturnCode");
                Logger.debug(AccountSync.logTag, "" + code);
                if ("200".equals(code)) {
                    msg.arg2 = 1;
                } else if ("300".equals(code)) {
                    msg.arg2 = 1;
                    Bundle bundle = msg.getData();
                    bundle.putString("userId", jsonObj.getString("Login"));
                }

            } catch (Exception e) {
                // Resets the flag in case the exception came after arg2 was already set.
                Logger.error(AccountSync.logTag, e.getMessage(), e);
                msg.arg2 = 0;
            }
        } else {
            Logger.error(AccountSync.logTag, "HTTP Connect failed");
        }
        // The broadcast is sent on every outcome, so listeners always receive an answer for the
        // number.
        SystemUtil.broadcastMessage(msg);
    }
}
