/*
 * Static entry points the UI uses to drive login. It registers the callback handler and starts
 * logon, forced logon and continued logon on new threads, which resolve the server domains before
 * calling the native layer. It maps login failure types to error codes, starts relogins with saved
 * credentials, and arms or cancels the periodic restart, kick-out relogin and unsubscribe alarms.
 * State is shared through static Cache fields, chiefly Cache.loginFlag, and with
 * UcsLoginCallbackInterfaceImpl, which calls back into these methods. registerLoginInter must run
 * before checkUpdate, because it sets the xcap field that checkUpdate uses.
 */
package com.talletia.ucs.sdk.interf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.entity.UserAccount;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.sdk.request.IXcap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;

public class UcsLoginUiInterface
{

    private static final String TAG = UcsLoginUiInterface.class.getSimpleName();

    private final static int TIME_UDP = 30000;

    private final static int TIME_PUBLISH = 85000;   

    private final static int TIME_REGISTER = 840000;

    /**
     * Set by registerLoginInter from OcxEventCallBack.xcap and null until then.
     */
    private static IXcap xcap = null;

    public static void registerLoginInter(UcsLoginCallbackInterface ulci)
    {
        OcxEventCallBack.addUcsLoginCallbackInterface(ulci);
        xcap = OcxEventCallBack.xcap;
    }

    public static UcsLoginCallbackInterface getLoginInterface()
    {
        return OcxEventCallBack.ulci;
    }

    public static void checkUpdate(String pCurrentVersion)
    {
        // Throws NullPointerException if registerLoginInter has not run yet, because xcap is still
        // null.
        xcap.bCompareVersion(pCurrentVersion, "Android",
                Cache.TERMINAL_TYPE);
    }

    public static void userLogin(final int iType, final UCSLogonPara sParam)
    {
        // A new thread is started on each call because the domain lookups block on DNS, which must
        // not run on the Android main thread. The native logon runs after them, so it sees the
        // resolved addresses.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                UcsLoginUiInterface.parseUCSLogonParaDomain(sParam);
                OcxNative.jni_bLogon(iType, sParam);
            }
        });

        thread.start();
    }

    public static void forceLogonServer()
    {
        UcsLog.d(TAG, "--- forceLogonServer ---");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // A new UCSLogonPara is created here, and only the resolved server fields are
                // written into it before the forced logon.
                UCSLogonPara sParam = new UCSLogonPara();
                parseUCSLogonParaDomain(sParam);
                OcxNative.jni_bForceLogonServer(sParam);
            }
        });

        thread.start();
    }

    public static void goOnLogonServer()
    {
        UcsLog.d(TAG, "--- goOnLogonServer ---");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                UCSLogonPara sParam = new UCSLogonPara();
                parseUCSLogonParaDomain(sParam);
                OcxNative.jni_bGoOnLogonServer(sParam);
            }
        });

        thread.start();
    }

    private static void parseUCSLogonParaDomain(UCSLogonPara sParam)
    {
        // If either lookup throws, the condition below fails and neither address is applied, so
        // sParam keeps its previous apDomain, sbcDomain and sbcPort.
        InetAddress ia = null;
        InetAddress ia1 = null;

        try
        {
            ia = InetAddress.getByName(Cache.AP_DOMAIN);
            ia1 = InetAddress.getByName(Cache.SBC_DOMAIN);
        }
        catch (UnknownHostException e)
        {
            UcsLog.e(TAG, e.toString());
        }

        if (ia != null && ia1 != null)
        {
            String xcapDomainIP = ia.getHostAddress();
            if (!TextUtils.isEmpty(xcapDomainIP))
            {
                sParam.apDomain = xcapDomainIP;
                UcsLog.d(TAG, "Get Server apDomainIP: " + sParam.apDomain);
                // The resolved AP address also becomes the XCAP domain in Global.
                Global.getInstance().XCAP_DOMAIN = xcapDomainIP;
                UcsLog.d(TAG,
                        "[XCAP_DOMAIN] = "
                                + Global.getInstance().XCAP_DOMAIN);
            }
            else
            {
                UcsLog.w(TAG, "xcap domainIP ==null");
            }

            String sbcDomainIP = ia1.getHostAddress();
            if (!TextUtils.isEmpty(sbcDomainIP))
            {
                sParam.sbcDomain = sbcDomainIP;
                sParam.sbcPort = Cache.SBC_PORT;
                UcsLog.d(TAG, "Get Server sbcDomainIP: " + sParam.sbcDomain
                        + " ,sbcPort = " + sParam.sbcPort);
            }
            else
            {
                UcsLog.w(TAG, "sbc domainIP ==null");
            }
        }
        else
        {
            UcsLog.w(TAG, "--- ia == null ---");
        }
    }

    public static void userLoginFailure(int type)
    {
        // Maps the failure type to a UI error code: 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 5,
        // and 4 or any other value gives 4. For example, type 3 during a first login sets state -1
        // and posts what=0 with arg1=5.
        int errorCode = -1;
        switch (type)
        {
            case 0:
                errorCode = 1;
                break;
            case 1:
                errorCode = 2;
                break;
            case 2:
                errorCode = 3;
                break;
            case 3:
                errorCode = 5;
                break;
            case 4:
                errorCode = 4;
                break;
            default:
                errorCode = 4;
                break;
        }

        // A first-login failure ends in -1 and a relogin failure returns to 2, so the relogin loop
        // can try again; in other states nothing is posted.
        if (Cache.loginFlag == 0) // login failure
        {
            Cache.loginFlag = -1;

            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = errorCode;
            Utils.sendAllMessage(msg);
        }
        else if (Cache.loginFlag == 3)
        {
            Cache.loginFlag = 2;

            Message msg = Message.obtain();
            msg.what = 9;
            msg.arg1 = errorCode;
            Utils.sendAllMessage(msg);
        }
    }

    public static void userLogoutServer(int type)
    {
        UcsLog.d(TAG, "--- userLogoutServer ---" + ", type = " + type);
        OcxNative.jni_bLogoutServer(type);
    }

    public static void relogin()
    {
        // Acts only in state 2 and sets state 3 before starting, so further calls while this
        // attempt runs do nothing.
        if (Cache.loginFlag == 2) // xcap server linklost
        {
            UcsLog.d(TAG, "--- relogin ---");
            Cache.loginFlag = 3;

            String sPassword = "";
            // A local session takes the password from the last saved account; a remote session
            // uses Cache.remotePwd.
            if (TextUtils.isEmpty(Cache.remoteId))
            {
                UserAccount userAccount =  Utils.getLastUserAccount();
                sPassword =  userAccount.getPassword();
            }
            else
            {                
                sPassword = Cache.remotePwd;
            }

            UCSLogonPara loginPara = new UCSLogonPara();

            loginPara.chSoftPhone = Utils.getUriFromId(Cache.loginId);
            loginPara.chPassword = sPassword;
            loginPara.chVersion = Cache.versionName;

            // Logon type 6 is used here; the call returns at once because userLogin does its work
            // on its own thread.
            UcsLoginUiInterface.userLogin(6, loginPara);

            Message msg = Message.obtain();
            msg.what = 9;
            Utils.sendAllMessage(msg);
        }
    }

    // 注册重启定时器
    public static void registerRestart()
    {
        // 启动定时器
        Context context = UCSApplication.getInstance();

        // The same action and request code 0 make this PendingIntent equal to the one from earlier
        // calls, so cancel removes the previous alarm before a new one is set.
        Intent intentA = new Intent("seeyou_restart") ;
        PendingIntent senderA = PendingIntent.getBroadcast(context, 0, intentA, 0);

        AlarmManager alarmA = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmA.cancel(senderA); // 取消之前的任务
        // Inexact repeating wake-up alarm: the first fires 10 s after the current elapsed
        // realtime, then about every 10 s, and the system may batch deliveries.
        alarmA.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                // 后面的是执行间隔
                SystemClock.elapsedRealtime() + 1000 * 10, 1000 * 10, senderA);
        
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // restart_flag in the default preferences records whether the alarm is armed;
        // cancelRestart sets it back to false.
        sp.edit().putBoolean("restart_flag", true).commit();
    }

    public static void cancelRestart()
    {
        Context context = UCSApplication.getInstance();

        Intent intentA = new Intent("seeyou_restart");
        PendingIntent senderA = PendingIntent.getBroadcast(context, 0, intentA, 0);

        AlarmManager alarmA = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmA.cancel(senderA); // 取消之前的任务
        
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("restart_flag", false).commit();
    }

    public static void registerHeartBeat()
    {
        
    }

    public static void cancelHeartBeatUdp()
    {
        
    }
    
    public static void cancelHeartBeatPublish()
    {
        
    }

    public static void cancelHeartBeatRegister()
    {
        
    }

    public static void registerKickOutRelogin()
    {
        UcsLog.d(TAG, "registerKickOutRelogin");

        
        Context context = UCSApplication.getInstance();
        // From API 18 the kick-out relogin runs as task 3 on the alarm table's Timer, first after
        // 300 s and then every 300 s. Older versions use an exact repeating AlarmManager broadcast
        // with the same 5-minute period.
        if (Build.VERSION.SDK_INT>=18)
        {
            Cache cache = UCSApplication.getInstance().getCache();
            // Task 3 is cancelled before the task returned by getTask(3) is scheduled.
            cache.getAlarmTable().cancelTask(3);
            
            Timer timer = cache.getAlarmTable().getTimer();
            // The (long) casts keep the delay and period typed as long; 1000 * 300 is 300000 ms.
            timer.scheduleAtFixedRate(cache.getAlarmTable().getTask(3), 
                    (long) 1000 * 300, (long) 1000 * 300);
        }
        else
        {
            Intent intent = new Intent("alarmreceiver_kickout");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            // stop
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    // 后面的是执行间隔
                    SystemClock.elapsedRealtime() + 1000 * 300, // wakeup after
                                                                // 5 min
                    1000 * 300, sender);
        }
    }

    public static void cancelKickOutRelogin()
    {
        UcsLog.d(TAG, "cancelKickOutRelogin");

        Context context = UCSApplication.getInstance();
        // Must take the same API branch as registerKickOutRelogin did, since each branch cancels
        // only its own mechanism.
        if (Build.VERSION.SDK_INT>=18)
        {
            UCSApplication.getInstance().getCache().getAlarmTable().cancelTask(3);
        }
        else
        {
            Intent intent = new Intent("alarmreceiver_kickout");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            alarm.cancel(sender);
        }
    }

    public static void registerUnsub()
    {
        UcsLog.d(TAG, "registerUnsub");

        Context context = UCSApplication.getInstance();
        // Same scheme as registerKickOutRelogin, using task 4 and the alarmreceiver_unsub
        // broadcast.
        if (Build.VERSION.SDK_INT>=18)
        {
            Cache cache = UCSApplication.getInstance().getCache();
            cache.getAlarmTable().cancelTask(4);
            
            Timer timer = cache.getAlarmTable().getTimer();
            timer.scheduleAtFixedRate(cache.getAlarmTable().getTask(4), 
                    (long) 1000 * 300, (long) 1000 * 300);
        }
        else
        {
            Intent intent = new Intent("alarmreceiver_unsub");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            // stop
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    // 后面的是执行间隔
                    SystemClock.elapsedRealtime() + 1000 * 300, // wakeup after
                                                                // 5 min
                    1000 * 300, sender);
        }
    }

    public static void cancelUnsub()
    {
        UcsLog.d(TAG, "cancelUnsub");

        Context context = UCSApplication.getInstance();
        // Like cancelKickOutRelogin, it clears task 4 from API 18 on, or else the
        // alarmreceiver_unsub alarm.
        if (Build.VERSION.SDK_INT>=18)
        {
            UCSApplication.getInstance().getCache().getAlarmTable().cancelTask(4);
        }
        else
        {
            Intent intent = new Intent("alarmreceiver_unsub");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            alarm.cancel(sender);
        }
    }

    public static void launcherThreads(final String certFilePath)
    {
        UcsLog.d(TAG, "--- launcherThreads ---");
        // The certificate path goes directly to the native layer on the calling thread, unlike the
        // logon calls, which use new threads.
        OcxNative.jni_launcherThreads(certFilePath);
    }
}
