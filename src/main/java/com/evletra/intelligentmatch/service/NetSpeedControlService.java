/*
 * Starts the standalone net speed control matching. onCreate reads the current router parameters
 * from RouterManager and launches a NetSpeedControlThread, which stops this service when it
 * finishes. onStartCommand only logs, so intent extras are ignored.
 */
package com.evletra.intelligentmatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evletra.router.RouterManager;

public class NetSpeedControlService extends Service {
    private NetSpeedControlThread netSpeedThread;

    private String logTag = "NetSpeedControlService";
    public NetSpeedControlService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "onCreate");
        // 初始化各个参数
        String loginMode = RouterManager.getDefaultSetting();
        String manufacture = RouterManager.getManufacturer();
        String softVersion = RouterManager.getNerVersion();
        String module = RouterManager.getNeType();

        // Arguments bind by position: getDefaultSetting fills loginMode, getNeType fills the
        // defaultSetting parameter and getNerVersion fills nerVersion. onCreate runs once per
        // service instance, so repeated starts while the service is alive launch no second thread.
        netSpeedThread = new NetSpeedControlThread(manufacture, loginMode, module, softVersion);
        netSpeedThread.start();
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();
        if (netSpeedThread != null) {
            netSpeedThread = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
