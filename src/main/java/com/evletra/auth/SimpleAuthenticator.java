/*
 * Queues status and login commands on the CPE thread with a null activity, so DispatchCallback
 * never treats the caller as closed and delivers each result whenever the callback is non-null.
 */
package com.evletra.auth;

import com.evletra.app.MessageDispatcher;
import com.evletra.app.RequestParams;
import com.evletra.app.ResultCallback;

import java.util.ArrayList;

public final class SimpleAuthenticator implements Authenticator {

    @Override
    public final void checkStatus(ResultCallback listener) {
        // Status check is command 1236 with no parameters.
        MessageDispatcher.getInstance().sendCpeRequest(null, 1236, null, listener);
    }

    @Override
    public final void login(String username, String password, ResultCallback listener) {
        // Login is command 1238 with two key/value fields, username first, then password.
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
