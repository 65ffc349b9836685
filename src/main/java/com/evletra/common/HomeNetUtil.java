package com.evletra.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evletra.app.AppContext;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Toasts, input checks, flag files under the files folder and ping for the home-network screens.
 */
public final class HomeNetUtil {

    /** What the checks return when the value passes. */
    public static final String okText = "ok";

    /**
     * Shows the text on the main thread, so any thread may call it.
     */
    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns okText, or the message to show.
     */
    public static String checkPassword(String password, String confirm) {
        if (password.length() < 8) {
            return "WiFi密码不能少于8位";
        }
        if (!password.equals(confirm)) {
            return "两次输入的密码不一致";
        }
        return okText;
    }

    /**
     * Returns okText, or the message to show; a Wi-Fi name holds at most 32 bytes.
     */
    public static String checkWifiName(String ssid) {
        if (ssid.getBytes().length > 32) {
            return "WiFi名称过长";
        }
        return okText;
    }

    private static File flagFile(String name) {
        return new File(AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + name);
    }

    /**
     * True when the flag file exists; callers pass null as content.
     */
    public static boolean hasFlag(String name, String content) {
        return flagFile(name).exists();
    }

    public static void setFlag(String name) {
        try {
            flagFile(name).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void removeProperty(String name) {
        flagFile(name).delete();
    }

    /**
     * One ping to the host; true when it answers.
     */
    public static boolean ping(String host) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 2 " + host);
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Three pings; true when any is answered.
     */
    public static boolean pingAndVerify(String host) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("/system/bin/ping -c 3 -w 4 " + host);
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Closes the stream when there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
