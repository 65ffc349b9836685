/*
 * Hosts the WAN configuration matching run. onCreate reads the router's manufacturer, default
 * setting, software version and type from RouterManager and starts a WanConfigMatchThread with
 * them. onBind throws, and onDestroy only clears the thread field reference.
 */
package com.evletra.intelligentmatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evletra.common.Logger;
import com.evletra.router.RouterManager;

/**
 * @Description: WAN口配置智能匹配服务类
 */
public class WanConfigService extends Service {
    private WanConfigMatchThread wanConfigThread;

    public WanConfigService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("WanConfigService onCreate");
        // 初始化各个参数
        String loginMode = RouterManager.getDefaultSetting();
        String manufacture = RouterManager.getManufacturer();
        String softVersion = RouterManager.getNerVersion();
        String module = RouterManager.getNeType();

        // Arguments go by position, with getDefaultSetting passed as loginMode. onCreate runs once
        // per service instance, so repeated starts do not add threads.
        wanConfigThread = new WanConfigMatchThread(manufacture, loginMode, module, softVersion);
        wanConfigThread.start();
    }

    @Override
    public void onDestroy() {
        Logger.debug("WanConfigService onDestroy");
        super.onDestroy();
        if (wanConfigThread != null) {
            wanConfigThread = null;
        }
    }
}
