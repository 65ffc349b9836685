/*
 * Handles the owning LoginManager's request results in three steps. Code 1000 ends in
 * onLoginSuccess on success and otherwise in onLoginFailed, first showing a toast for error 10022
 * or setting the timeout to 4 for 10104. Code 1001 records the session in AppContext, sends
 * request 1102 with loginStatusCallback and marks RouterManager ready. Code 1102 sets the channel
 * id, files an exception report on failure and then opens the main screen.
 */
package com.evletra.common;

import com.evletra.app.AppContext;
import com.evletra.app.MessageDispatcher;
import com.evletra.app.Response;
import com.evletra.app.ResultCallback;
import com.evletra.app.ResultItem;
import com.evletra.report.ExceptionReporter;
import com.evletra.router.RouterManager;
import com.evletra.scan.ScanManager;

import java.util.HashMap;

final class LoginResultListener implements ResultCallback {
    LoginResultListener(LoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, Response response) {
        switch (code) {
            case 1000:
                // A null response counts as failure, and the null checks that follow keep
                // errorCode from being read on null.
                if ((response == null) || !response.success) {
                    if ((response != null) && (response.errorCode == 10022)) {
                        HomeNetUtil.showToast("其他用户已登录，请查看！");
                    } else if ((response != null) && (response.errorCode == 10104)) {
                        AppContext.getInstance().setTimeout(4);
                    }
                    owner.onLoginFailed();
                } else {
                    owner.onLoginSuccess();
                }
                break;
            case 1001:
                if ((response == null) || !response.success)
                    owner.onLoginFailed();
                else {
                    ScanManager.getInstance();
                    ScanManager.saveLoginMode(ScanManager.getBssid());
                    AppContext.getInstance().setVersion(owner.username);
                    AppContext.getInstance().setSessionId(owner.password);
                    AppContext.getInstance().setReady(true);
                    if (ScanManager.getBssid() != null)
                        AppContext.getInstance().setAppId(ScanManager.getBssid());

                    MessageDispatcher.getInstance().sendCpeRequest(null, 1102, null, owner.loginStatusCallback);
                    // The ready flag is set right after request 1102 is sent, not when its answer
                    // arrives.
                    RouterManager.ready = true;
                }
                break;
            case 1102:
                if ((response != null) && response.success) {
                    // Entries run from index 1 through size, so a size of 0 leaves secType null
                    // and the channel id is cleared.
                    int size = response.getStoreSize();
                    String channelId = null;
                    String secType = null;
                    // the last entry wins
                    for (int i = 1; i <= size; i++) {
                        HashMap store = response.getData(i);
                        channelId = ((ResultItem)(store.get("pskSecret"))).getText();
                        secType = ((ResultItem)(store.get("secType"))).getText();
                    }
                    // A null secType or one equal to "0" clears the channel id; any other value
                    // stores the pskSecret text.
                    if ((secType != null) && !secType.equals("0"))
                        AppContext.getInstance().setChannelId(channelId);
                    else
                        AppContext.getInstance().setChannelId("");
                }
                else {
                    AppContext.getInstance().setChannelId("");
                    ExceptionReporter reporter = new ExceptionReporter();
                    HashMap info = new HashMap();
                    info.put("device_type:", RouterManager.getNeType());
                    info.put("device_version:", RouterManager.getNerVersion());
                    info.put("router_loginmode:", RouterManager.getDefaultSetting());
                    // The report is submitted with code 9 and carries device type, software
                    // version and login mode.
                    reporter.submitException(9, info);
                }
                // Runs after both branches, so the main screen opens even when the status request
                // fails.
                owner.showAppMain();
                break;
        }
    }

    final LoginManager owner;
}
