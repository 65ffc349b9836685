/*
 * Picks an authenticator from a product id and forwards status checks and logins to it. If none is
 * picked, both calls do nothing and the callback is never invoked.
 */
package com.evletra.auth;

import com.evletra.app.ResultCallback;
import com.evletra.router.RouterManager;

public final class AuthManager {

    private Authenticator instance = null;

    public AuthManager(String pid) {

        String company = RouterManager.getManufacturer();
        // With no manufacturer, instance stays null and every later call is ignored.
        if (company == null) {
            return;
        }

        // "1" selects SimpleAuthenticator and "2" or "3" SecureAuthenticator; any other value,
        // null included, leaves none.
        if ("1".equals(pid)) {
            instance = new SimpleAuthenticator();
        } else if ("2".equals(pid) || "3".equals(pid)) {
            instance = new SecureAuthenticator();
        }
    }

    // 检查状态
    public final void checkStatus(ResultCallback listener) {
        if (instance != null) {
            instance.checkStatus(listener);
        }
    }

    // 登录系统
    public final void login(String username, String password, ResultCallback listener) {
        if (instance != null) {
            instance.login(username, password, listener);
        }
    }
}
