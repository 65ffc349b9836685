/*
 * Handles the results of the owning LoginManager's login requests. Result 5000 branches to
 * loginDevice or verifyPassword. On success, 5001 records the session in AppContext and sends
 * request 5009 with the owner's routerLoginCallback. Result 5009 stores the channel id and then
 * opens the main screen. Username and password are read from the owner's fields, so they must be
 * filled before a 5001 result arrives.
 */
package com.evletra.common;

import java.util.HashMap;

import com.evletra.app.AppContext;
import com.evletra.app.DataBuffer;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.ZteResultCallback;
import com.evletra.scan.ScanManager;

final class DeviceConnectListener implements ZteResultCallback {
    DeviceConnectListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, DataBuffer data) {
        switch (code) {
            case 5000:
                // On 5000, success goes on to loginDevice and failure goes to verifyPassword. The
                // answer records whether the router is a ZTE one.
                AppContext.getInstance().setDebug(data.done);
                if (data.done)
                    owner.loginDevice(data);
                else
                    owner.verifyPassword();
                break;
            case 5001:
                if (data.done) {
                    // The instance returned here is discarded; only ScanManager's static methods
                    // are used afterwards.
                    ScanManager.getInstance();
                    ScanManager.saveLoginMode(ScanManager.getBssid());
                    AppContext.getInstance().setReady(true);
                    AppContext.getInstance().setVersion(owner.username);
                    // The app id changes only when a BSSID is known; otherwise the earlier value
                    // stays.
                    if (ScanManager.getBssid() != null)
                        AppContext.getInstance().setAppId(ScanManager.getBssid());

                    AppContext.getInstance().setSessionId(owner.password);
                    MessageDispatcher.getInstance().sendZteRequest(null, 5009, null, owner.routerLoginCallback);
                } else
                    owner.onLoginFailed();
                break;
            case 5009:
                if (data.done) {
                    // Only the first entry of data.items is read.
                    HashMap store = (HashMap)data.items.get(0);
                    String channelId = (String)store.get("PassWord");
                    String secType = (String)store.get("EncryptionType");
                    // A missing encryption type or one equal to "None" clears the channel id; any
                    // other type stores the PassWord value, which may itself be null.
                    if (secType != null)
                        if (!secType.equals("None"))
                            AppContext.getInstance().setChannelId(channelId);
                        else
                            AppContext.getInstance().setChannelId("");
                    else
                        AppContext.getInstance().setChannelId("");
                }

                // showAppMain runs for 5009 even when done is false, leaving the channel id
                // unchanged.
                owner.showAppMain();
                break;
        }
    }

    final LoginManager owner;
}
