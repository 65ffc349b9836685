package com.evletra.common;

import com.evletra.app.AppContext;
import com.evletra.router.RouterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Router login flags shared by the login handler and the screens.
 */
public final class RouterHelper {

    /** A router that dropped power must be logged in again before the next command. */
    private static boolean loginPending = false;

    /** Whether the router is to be checked for support. */
    private static boolean routerCheckEnabled = true;

    /** Whether the welcome step counts the router as supported. */
    private static boolean welcomeEnabled = true;

    public static boolean getLoginPending() {
        return loginPending;
    }

    public static void setRouterCheckEnabled(boolean enabled) {
        routerCheckEnabled = enabled;
    }

    public static void setWelcomeEnabled(boolean enabled) {
        welcomeEnabled = enabled;
    }

    /**
     * True when userlogin.properties holds a user, password and login mode for this router MAC;
     * the login mode is then made the default.
     */
    public static boolean restoreLogin(String mac) {
        if (mac == null) {
            return false;
        }
        File file = new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + "/userlogin.properties");
        if (!file.exists()) {
            return false;
        }
        Properties prop = new Properties();
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                prop.load(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        String userName = prop.getProperty(mac + "username", null);
        String password = prop.getProperty(mac + "userpassward", null);
        String loginMode = prop.getProperty(mac + "loginmode", "");
        if (userName == null || password == null || "".equals(loginMode)) {
            return false;
        }
        RouterManager.setDefaultSetting(loginMode);
        return true;
    }
}
