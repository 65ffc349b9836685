/*
 * Sends status and login requests, reporting each result to a ResultCallback.
 */
package com.evletra.auth;

import com.evletra.app.ResultCallback;

interface Authenticator {

    public void checkStatus(ResultCallback listener);

    public void login(String username, String password, ResultCallback listener);
}
