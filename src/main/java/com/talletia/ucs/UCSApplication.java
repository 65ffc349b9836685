package com.talletia.ucs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evletra.netmonitor.NetworkMonitor;
import com.talletia.ucs.media2.CrashHandler;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.manager.UcsManager;
import com.talletia.ucs.sdk.media.MediaManager;
import com.talletia.ucs.sdk.message.LoginController;
import com.talletia.ucs.sdk.message.ImsMessageSender;
import com.talletia.ucs.sdk.message.LoginHelper;
import com.talletia.ucs.sdk.message.MessageDispatcher;
import com.talletia.ucs.sdk.service.SdkService;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序入口: 持有SDK全局配置、数据库、HTTP客户端和工作线程池。
 * onCreate creates the one SdkConfig, whose constructor reads the assets, loads the native
 * libraries and starts the engine threads.
 */
public class UCSApplication extends Application {
    private static final String TAG = UCSApplication.class.getSimpleName();

    private static UCSApplication instance;

    // 屏幕宽高
    public static int screenWidth;
    public static int screenHeight;

    private SdkConfig sdkConfig;
    private Cache cache;
    private UcsDatabase ucsDatabase;
    private DatabaseProxy databaseProxy;
    private DefaultHttpClient httpClient;
    private SdkService sdkService;
    private UcsManager ucsManager;

    // 线程池
    private ExecutorService workerPool = Executors.newCachedThreadPool();
    // 单线程, 任务依次执行
    private ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static UCSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // 初始化SDK
        sdkConfig = new SdkConfig();
        LoginHelper.registerCallback(new LoginController());
        OcxEventCallBack.addImUiCallbackInterface(new MessageDispatcher());
        // 家庭网络部分: 结果经IMS消息推送
        NetworkMonitor.getInstance().init(new ImsMessageSender(), this);
    }

    /**
     * The one SdkConfig, under each of the names that callers use for it.
     */
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public SdkConfig getConfig() {
        return sdkConfig;
    }

    public SdkConfig getSdkCore() {
        return sdkConfig;
    }

    public SdkConfig getDataManager() {
        return sdkConfig;
    }

    /**
     * The older cache holder, created on its first call.
     */
    public synchronized Cache getCache() {
        if (cache == null) {
            cache = new Cache();
        }
        return cache;
    }

    /**
     * The caches of SdkConfig under the names that the older screens use, created on the first
     * call.
     */
    public synchronized UcsManager getUcsManager() {
        if (ucsManager == null) {
            ucsManager = new UcsManager(sdkConfig);
        }
        return ucsManager;
    }

    /**
     * The media manager of the older screens; it holds no state, so each call may make one.
     */
    public MediaManager getMediaManager() {
        return new MediaManager();
    }

    /**
     * The local data service of the older screens, created on its first call.
     */
    public synchronized SdkService getSdkService() {
        if (sdkService == null) {
            sdkService = new SdkService();
        }
        return sdkService;
    }

    public synchronized UcsDatabase getDatabase() {
        if (ucsDatabase == null) {
            ucsDatabase = new UcsDatabase(this);
        }
        return ucsDatabase;
    }

    public UcsDatabase getUcsDatabase() {
        return getDatabase();
    }

    public UcsDatabase getContactDb() {
        return getDatabase();
    }

    public synchronized DatabaseProxy getDatabaseProxy() {
        if (databaseProxy == null) {
            databaseProxy = new DatabaseProxy(this);
        }
        return databaseProxy;
    }

    /**
     * One client shared by all requests, with a thread safe connection manager.
     */
    public synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            ConnManagerParams.setTimeout(params, Constants.TIMEOUT_POOL_CONN);
            HttpConnectionParams.setConnectionTimeout(params, Constants.TIMEOUT_SO_CONN);
            HttpConnectionParams.setSoTimeout(params, Constants.TIMEOUT_SO_READ);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }

    /**
     * 线程池中执行
     */
    public void addThread(Runnable runnable) {
        workerPool.execute(runnable);
    }

    public void runOnWorkerPool(Runnable runnable) {
        workerPool.execute(runnable);
    }

    /**
     * 单线程中依次执行
     */
    public void addSingleThread(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    public void runSerially(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    /**
     * Every key/value method below reads and writes the same preferences file.
     */
    private SharedPreferences getConfigPreferences() {
        return getSharedPreferences(Constants.SHARED_CONFIG, Context.MODE_PRIVATE);
    }

    public void setProperty(String key, String value) {
        getConfigPreferences().edit().putString(key, value).commit();
    }

    public void setProperty(String key, long value) {
        setProperty(key, String.valueOf(value));
    }

    public void setValueByName(String key, String value) {
        setProperty(key, value);
    }

    public String getProperty(String key, String defValue) {
        return getConfigPreferences().getString(key, defValue);
    }

    public String getValueByName(String key, String defValue) {
        return getProperty(key, defValue);
    }
}
