/*
 * Sends status and login requests to the CPE thread, with no activity, so DispatchCallback
 * delivers results whenever the callback is non-null.
 */
package com.evletra.auth;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.ResultCallback;

import java.util.ArrayList;

public final class SecureAuthenticator implements Authenticator {

    @Override
    public final void checkStatus(ResultCallback listener) {
        // Command 1236 carries no parameters.
        MessageDispatcher.getInstance().sendCpeRequest(null, 1236, null, listener);
    }

    @Override
    public final void login(String username, String password, ResultCallback listener) {
        // Two RequestParams in fixed order, username then password, form command 1238's body.
        final ArrayList parameters = new ArrayList();

        RequestParams param = new RequestParams();
        param.key = "username";
        param.value = username;
        parameters.add(param);

        param = new RequestParams();
        param.key = "password";
        param.value = password;
        parameters.add(param);

        MessageDispatcher.getInstance().sendCpeRequest(null, 1238, parameters, listener);
    }
}
