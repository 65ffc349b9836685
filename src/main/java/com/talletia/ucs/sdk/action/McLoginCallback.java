package com.talletia.ucs.sdk.action;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 网盘登录回调，成功时保存根目录Id和会话Id
 */
final class McLoginCallback implements ResponseListener {

    McLoginCallback() {
    }

    @Override
    public final void onResponse(InputStream is, int resultCode) {
        // Cleared first, so a failed login leaves no stale session behind.
        SdkConfig.pendingUser = null;
        if (resultCode == 0) {
            try {
                JSONObject result = ApiRequest.parseXml(is);
                if (result.getInt("result") == 0) {
                    Downloader.rootId = result.getString("rootid");
                    SdkConfig.pendingUser = result.getString("jsessionid");
                } else {
                    Logger.error(Downloader.TAG, "LOGIN SPACE FAILED");
                }
            } catch (Exception e) {
                Logger.error(Downloader.TAG, "LOGIN SPACE FAILED. " + e.getMessage());
            }
        } else {
            Logger.error(Downloader.TAG, "LOGIN SPACE FAILED");
        }
    }
}
