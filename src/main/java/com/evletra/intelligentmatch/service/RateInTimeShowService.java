/*
 * Hosts the standalone real-time speed matching. onCreate reads router parameters from
 * RouterManager and starts a RateInTimeThread, which stops this service when it is done.
 * isServiceRunning is static, so callers can check for a run in progress without holding the
 * service. onBind throws, and onDestroy only clears the thread field.
 */
package com.evletra.intelligentmatch.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evletra.app.AppContext;
import com.evletra.common.Logger;
import com.evletra.router.RouterManager;

/**
 * @Description: 实时速率模板转型模式
 */
public class RateInTimeShowService extends Service {
    private RateInTimeThread rateInTimeThread;

    public RateInTimeShowService() {
    }

    /**
     * 判断 服务是否开启
     */
    public static boolean isServiceRunning() {
        // Walks every running service the ActivityManager reports, with Integer.MAX_VALUE meaning
        // no limit. It returns true on the first one whose class name equals this class's full
        // name; no match, or an empty list, gives false.
        ActivityManager manager = (ActivityManager) AppContext.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RateInTimeShowService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("RateInTimeShowService onCreate");
        // 初始化各个参数
        String loginMode = RouterManager.getDefaultSetting();
        String manufacture = RouterManager.getManufacturer();
        String softVersion = RouterManager.getNerVersion();
        String module = RouterManager.getNeType();

        // Arguments go by position as in NetSpeedControlService. onCreate runs once per instance,
        // so a second start while the service is running adds no thread.
        rateInTimeThread = new RateInTimeThread(manufacture, loginMode, module, softVersion);
        rateInTimeThread.start();
    }

    @Override
    public void onDestroy() {
        Logger.debug("RateInTimeShowService onDestroy");
        super.onDestroy();
        if (rateInTimeThread != null) {
            rateInTimeThread = null;
        }
    }
}
