/*
 * Holds process-wide app state in one lazily created instance, mostly as plain setter and getter
 * fields. Once setupApplication receives the Application, it builds a device address string from
 * network hardware addresses, opens the device database and creates the Volley request queue. It
 * then records device details in CounterStore and queues a first command for the server thread.
 * volleyQueue is assigned only in setupApplication, so getVolleyQueue returns null until that
 * call.
 */
package com.evletra.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evletra.common.DeviceDBAdapter;
import com.evletra.report.CounterStore;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

final public class AppContext {

    public static boolean logEnabled = false;

    public String mode = "normal";

    public int errorCount = 0;

    private static AppContext instance = null;

    private boolean initialized = false;

    private String ipAddress = null;
    private String serverUrl = null;
    private String userAgent = null;
    private String deviceModel = null;
    private String deviceBrand = null;
    private String channelId = null;
    private boolean ready = false;
    private String deviceId = null;
    private DeviceDBAdapter database = null;
    private String version = null;
    private String appId = null;
    private String sessionId = null;
    private boolean paused = false;
    private String lastError = null;
    private String lastMessage = null;
    private boolean locked = false;
    
    public boolean networkReady = false;
    public boolean loggedIn = false;
    public int connectionType = -1;
    public boolean registered = false;
    private String pendingTag = null;
    public boolean sdkReady = false;
    private int timeout = -1;
    private boolean secure = false;
    private boolean loginRequired = false;
    private String lastUrl = null;
    private boolean cacheEnabled = false;
    public boolean verbose = false;
    public String appName = null;
    private ActivityTracker tracker = null;
    private Application application = null;
    private RequestQueue volleyQueue = null;
    private boolean debug = false;
    private boolean initDone = false;

    // 上传
    public static boolean uploadEnabled = true;
    public static int retryCount = 3;

    // MAC地址
    public static String macAddress = null;


    private AppContext() {
    }


    /**
     * Creates the instance on first call; the constructor is private, so this is the only way to
     * get one.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * Formats the hardware address of the interface that holds the first non-loopback IPv4 address
     * as colon-separated hex. Each byte is masked to 0..255 and padded to two digits, so bytes
     * 0x0A and 0xFF give "0a:ff". If no such address exists or the interface reports no hardware
     * address, the exception is caught, logged and null is returned.
     */
    public static String readMacAddress() {
        String returnMac = null;

        try {

            byte[] macArray = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();

            StringBuffer stringlBuffer = new StringBuffer();
            for (int i = 0; i < macArray.length; i++) {
                if (i != 0) {
                    stringlBuffer.append(':');
                }

                String s = Integer.toHexString(macArray[i] & 0xFF);
                // 0 + s is string concatenation, so a single hex digit gets a leading "0".
                stringlBuffer.append(s.length() == 1 ? 0 + s : s);
            }

            returnMac = stringlBuffer.toString();
        } catch (Exception e) {
            Log.e("NetAPP", "getMacAddress error");
        }
        return returnMac;
    }

    // 获取当前ip地址
    private static InetAddress getLocalInetAddress() {
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback; null when none matches or the interface list cannot be
        // read.
        try {
            Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();
            while (infos.hasMoreElements()) {
                NetworkInterface niFace = infos.nextElement();
                Enumeration<InetAddress> enumIpAddr = niFace.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                        return mInetAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.d("NetAPP", "getLocalInetAddress error");
        }


        return null;
    }

    public final void setTimeout(int secs) {
        timeout = secs;
    }

    public final void setApplication(Application app) {
        application = app;
    }

    public final void setVersion(String ver) {
        version = ver;
    }

    public final void setReady(boolean state) {
        ready = state;
    }

    public final RequestQueue getVolleyQueue() {
        return volleyQueue;
    }


    public final void setupApplication(Application app) {

        // Must be set first: the Wi-Fi service lookup and the application context below both come
        // from it.
        application = app;

        /* 使用 mac地址做ID */
        StringBuilder sb = new StringBuilder();
        // 获取本机网卡的mac地址
        String serialCode = readMacAddress();
        sb.append(serialCode);

        // 添加wifi的mac地址
        WifiManager wifiManage = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo对象
        WifiInfo wifiInfo = wifiManage.getConnectionInfo();
        String wifiMac = (wifiInfo == null) ? null : wifiInfo.getMacAddress();
        // The two addresses are joined with no separator, then every ':' becomes '-', so "0a:ff"
        // followed by "1b:2c" ends as "0a-ff1b-2c".
        sb.append(wifiMac);

        // 合并后的Mac地址
        macAddress = sb.toString();
        // 把字符串中的:变成-
        macAddress = macAddress.replaceAll(":", "-");

        // Re-points the singleton at this object, which getInstance returns from now on.
        instance = this;

        Context context = application.getApplicationContext();
        System.out.println("-----HKR----create database and save data");
        // Built on the application context, so the database adapter is not tied to the lifetime of
        // any one activity.
        database = new DeviceDBAdapter(context);

        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        tracker = ActivityTracker.getInstance();
        // Volley.newRequestQueue creates and starts the queue that getVolleyQueue returns
        // afterwards.
        volleyQueue = Volley.newRequestQueue(app);

        // 把设备信息写入CounterStore
        CounterStore store = CounterStore.getInstance();
        // Device details go into CounterStore under fixed numeric keys: a device type, the
        // combined address built above, the OS name and, below, brand plus model.
        store.setExtra(3004, "tv");
        store.setExtra(3000, macAddress);
        store.setExtra(3001, "Android");

        // 品牌和型号
        String brandModel = Build.BRAND + Build.MODEL;
        // Brand and model are joined with no separator.
        store.setExtra(3003, brandModel);


        // Queued on the SVR thread, so ServerHandler starts the stat upload and heartbeat
        // asynchronously, not inside this call.
        MessageDispatcher.getInstance().sendToServer(106, null);
    }


    public final void setAppId(String id) {
        appId = id;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setSecure(boolean flag) {
        secure = flag;
    }

    public final Application getApplication() {
        return application;
    }

    public final void setSessionId(String id) {
        sessionId = id;
    }

    public final void setLoginRequired(boolean flag) {
        loginRequired = flag;
    }

    public final void setChannelId(String id) {
        channelId = id;
    }

    public final void setDebug(boolean flag) {
        debug = flag;
    }

    public final boolean isReady() {
        return ready;
    }

    public final String getVersion() {
        return version;
    }

    public final void setLastUrl(String url) {
        lastUrl = url;
    }

    public final void setCacheEnabled(boolean flag) {
        cacheEnabled = flag;
    }

    public final void markInitialized() {
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final boolean isLoginRequired() {
        return loginRequired;
    }

    public final boolean isDebug() {
        return debug;
    }
}
