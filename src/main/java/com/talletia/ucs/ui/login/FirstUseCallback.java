/*
 * Receives the server reply to the first-use report sent by WelcomeGuideActivity. Only when the
 * JSON ReturnCode is "200" does it replace the "-1" placeholder stored under first_use with the
 * reported client id, which stops the report from being sent again on later launches.
 */
package com.talletia.ucs.ui.login;

import android.content.SharedPreferences;

import java.io.InputStream;

import org.json.JSONObject;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

final class FirstUseCallback implements ResponseListener {
    
    final WelcomeGuideActivity activity;
    
    private final String clientId;
    
    FirstUseCallback(WelcomeGuideActivity context, String deviceId) {
        activity = context;
        clientId = deviceId;
    }
    
    @Override
    public void onResponse(InputStream inputStream, int resultType) {
        // A non-zero result type is ignored; first_use stays "-1", and WelcomeGuideActivity
        // reports again on the next start.
        if (resultType != 0) {
            return;
        }
        try {
            String responseXml = ApiRequest.readStream(inputStream);
            JSONObject jobj = new JSONObject(responseXml);
            String returnCode = jobj.getString("ReturnCode");
            Logger.debug(WelcomeGuideActivity.TAG, "FirstUseRequest: " + returnCode);
            if ("200".equals(returnCode)) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putString("first_use", clientId);
                // commit writes synchronously, so the new value is on disk before this callback
                // returns.
                editor.commit();
            }
        } catch (Exception e) {
            // Read errors, bad JSON or a missing ReturnCode key are only logged and leave the
            // preference unchanged.
            Logger.error(WelcomeGuideActivity.TAG, e.getMessage(), e);
        }
    }
}
