/*
 * Checks whether the device is online and whether pages load with the expected content.
 * startUrlCheck turns on marker checking and starts UrlCheckThread, which calls isUrlReachable for
 * each site and posts its result to the ProbeHandler built here. startLoginProbe starts
 * LoginProbeThread instead. Both store their callback in the single listener field before starting
 * their thread, so a later start replaces the callback an earlier run reports to. The handler, the
 * finished flag and the worker field are shared with ProbeHandler.
 */
package com.evletra.diagnosenetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 检查页面是否能打开(是否需要登录)；
 */
public final class NetworkChecker {

    private Context context = null;
    private final String loginUrl;
    Handler handler;

    public NetworkChecker(Context context) {
        loginUrl = "HTTP://portal.vendor.example/SmartTV/login.jsp";
        // The no-argument Handler constructor binds to the Looper of the calling thread, so the
        // checker must be created on a thread that has a Looper, and what-1 results are delivered
        // on that thread.
        handler = new ProbeHandler(this);

        this.context = context;
    }

    /**
     * 先判断当前网络是否可用，再判断能否上网；
     */
    boolean isUrlReachable(String url) {
        // Returns false without fetching when there is no connectivity service, or no active
        // network that is both available and connected or connecting; any exception also yields
        // false.
        boolean valid = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo networkInfo = manager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnectedOrConnecting()) {
                // 检测页面是否能够打开
                valid = verifyPageContent(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    /**
     * 尝试从远端获取页面，并检查页面内容是否符合预期
     */
    private boolean verifyPageContent(final String url) {
        String content = "";

        try {
            URL loginURL = new URL(url);
            URLConnection loginconn = loginURL.openConnection();
            // Connecting and each read are bounded, at 3000 ms per URL.
            loginconn.setConnectTimeout(3000);
            loginconn.setReadTimeout(3000);

            InputStream in = loginconn.getInputStream();
            try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    in);

            ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(50);
            int current = 0;
            // Reads one byte at a time through the buffered stream until end of stream; the
            // 50-byte buffer grows as needed before the bytes are decoded as UTF-8.
            while ((current = bufferedInputStream.read()) != -1) {
                arrayBuffer.append((byte) current);
            }

            content = EncodingUtils.getString(arrayBuffer.toByteArray(),
                    "UTF-8");
            bufferedInputStream.close();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (optimizeMode) {
            if (content.indexOf("qq.com") < 0
                    && content.indexOf("taobao.com") < 0
                    && content.indexOf("sina.com.cn") < 0
                    && content.indexOf("JD.COM") < 0) {
                return false;
            }
        } else if (url.contains("www.baidu.com")) {
            if (content.indexOf("baidu.com") < 0) {
                return false;
            }
        } else if (content.indexOf("www.vendor.example/en/") < 0) {
            return false;
        }

        return true;
    }

    public final void startLoginProbe(ResultCallback callback) {
        this.listener = callback;
        new LoginProbeThread(this).start();
    }

    /**
     * Query the current state of the wireless LAN hardware.
     *
     * @return boolean
     */
    public final boolean isWifiEnabled() {
        // Looks up the WifiManager again on every call and keeps it in the field.
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return this.wifiManager.isWifiEnabled();
    }

    private WifiManager wifiManager;
    /**
     * Evaluates to 8000 ms, the same delay UrlCheckThread uses for its timeout message.
     */
    private final int timeoutMs = (5 * 1000) + 3000;
    ResultCallback listener;
    private boolean optimizeMode = false;
    /**
     * ProbeHandler sets this when the timeout message fires; while it is true, URL-check result
     * messages are ignored.
     */
    boolean finished = false;

    /**
     * 在timeoutMs内，只要有一个网络成功connect，则回调ResultCallback；超时则先回调ResultCallback；
     */
    public final void startUrlCheck(ResultCallback callback) {
        this.optimizeMode = true;
        this.listener = callback;

        new UrlCheckThread(this, urls).start();
    }

    /**
     * ProbeHandler clears this after it delivers a what-2 login probe result.
     */
    Thread worker = null;
    private String[] urls = {"HTTP://www.qq.com/",
            "HTTP://www.taobao.com/", "HTTP://www.sina.com.cn/",
            "HTTP://www.jd.com/",};
    /**
     * These match the cases ProbeHandler switches on: 2 and 4 for login probe success and failure,
     * 0 for the URL-check result, and 6 for its timeout.
     */
    private final int probeOkWhat = 2;
    private final int probeFailWhat = 4;
    private final int resultWhat = 0;
    private final int timeoutWhat = 6;
}
