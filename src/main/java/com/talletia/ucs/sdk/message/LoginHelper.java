/*
 * Static entry points for logging in and out. Each logon variant runs its task on a new thread
 * because the tasks block on DNS, while logout and thread launch call the native layer directly on
 * the caller's thread. notifyLoginResult turns native codes into broadcasts that depend on
 * SdkConfig.loginState, and relogin performs the step from state 2 to 3. The kick-out and
 * unsubscribe schedules use either the config's relogin alarm Timer (API 18 and up) or
 * AlarmManager broadcasts.
 */
package com.talletia.ucs.sdk.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.sdk.request.IXcap;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginHelper {
	static final String logTag = LoginHelper.class.getSimpleName();

	/**
	 * Set by registerCallback, which must therefore run before compareVersion.
	 */
	private static IXcap xcapClient;

	public static ImsStateListener getLoginCallback() {
		return OcxEventCallBack.ulci;
	}

	/**
	 * Maps a native login result code to a broadcast code and reports it.
	 * 
	 * @param code
	 */
	public static void notifyLoginResult(int code) {
		// Native codes 0, 1, 2 and 3 map to 1, 2, 3 and 5, and any other code, such as -1 from
		// relogin, maps to 4.
		int result = 4;
		switch (code) {
		case 0:
			result = 1;
			break;
		case 1:
			result = 2;
			break;
		case 2:
			result = 3;
			break;
		case 3:
			result = 5;
			break;
		default:
			break;
		}// end switch

		// Only states 0 and 3 report. A first login moves to -1 and broadcasts what=0, and a
		// relogin falls back to 2 and broadcasts what=9. In other states the result is dropped.
		if (SdkConfig.loginState == 0) {
			SdkConfig.loginState = -1;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = result;
			SystemUtil.broadcastMessage(msg);
		} else if (SdkConfig.loginState == 3) {
			SdkConfig.loginState = 2;
			Message msg = Message.obtain();
			msg.what = 9;
			msg.arg1 = result;
			SystemUtil.broadcastMessage(msg);
		}// end if
	}

	/**
	 * @param listener
	 */
	public static void registerCallback(ImsStateListener listener) {
		OcxEventCallBack.addUcsLoginCallbackInterface(listener);
		xcapClient = OcxEventCallBack.xcap;
	}

	/**
	 * @param currentVersionName
	 */
	public static void compareVersion(String currentVersionName) {
		xcapClient.bCompareVersion(currentVersionName, "Android",
				SdkConfig.terminalType);
	}

	/**
	 * @param account
	 * @param password
	 */
	public static void userLogin(String account, String password) {
		Logger.debug(logTag, "-------- userLogin ---------");
		// Each call starts a separate thread, so the caller returns before the logon is sent.
		new Thread(new UserLoginTask(account, password)).start();
	}

	public static void forceLogon() {
		Logger.debug(logTag, "--- forceLogonServer ---");
		new Thread(new ForceLogonTask()).start();
	}

	/**
	 * @param type
	 */
	public static void logoutServer(int type) {
		Logger.debug(logTag, "--- userLogoutServer ---, type = " + type);
		// Synchronous native call on the caller's thread.
		OcxNative.jni_bLogoutServer(type);
	}

	/**
	 * @param dataDir
	 */
	public static void launchThreads(String dataDir) {
		Logger.debug(logTag, "--- launcherThreads ---");
		OcxNative.jni_launcherThreads(dataDir);
	}

	public static void goOnLogon() {
		Logger.debug(logTag, "--- goOnLogonServer ---");
		new Thread(new GoOnLogonTask()).start();
	}

	public static void relogin() {
		// Acts only in state 2. It moves to 3 before the DNS lookup; if the lookup fails it
		// reports a failed login (back to state 2) without calling preRegister.
		if (SdkConfig.loginState == 2) {
			Logger.debug(logTag, "--- relogin ---");

			// State 3 is set before the blocking lookup, so a ReloginTask tick or an isReady call
			// arriving meanwhile sees a relogin in progress.
			SdkConfig.loginState = 3;
			Message msg = Message.obtain();
			msg.what = 9;
			SystemUtil.broadcastMessage(msg);

			try {
				InetAddress ap = InetAddress
						.getByName(SdkConfig.xcapDomainName);
				String domain = ap.getHostAddress();
				Logger.debug(logTag, "Get AP domainIP: " + domain);

				Global.getInstance().XCAP_DOMAIN = domain;
				Logger.debug(logTag, "[XCAP_DOMAIN] = "
						+ Global.getInstance().XCAP_DOMAIN);
			} catch (UnknownHostException e) {
				Logger.debug(logTag, "relogin lookup failed: " + e);
				// In state 3 this maps to result 4, moves back to 2 and broadcasts what=9.
				notifyLoginResult(-1);
				return;
			}
			ImsCommands.preRegister();
		}
	}

	public static void registerKickOutRelogin() {
		Logger.debug(logTag, "registerKickOutRelogin");
		Context context = UCSApplication.getInstance();

		// On API 18 and up, cancelTask(0) is called on the config's relogin alarm, then its
		// kick-out task is scheduled on that alarm's Timer after a 300000 ms delay and every
		// 300000 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			SdkConfig config = UCSApplication.getInstance().getConfig();
			config.getReloginAlarm().cancelTask(0);
			config.getReloginAlarm().getTimer().scheduleAtFixedRate(
					config.getReloginAlarm().getKickOutTask(), 300000L,
					300000L);
		} else {
			// PendingIntents with the same action and request code 0 match, so cancel removes an
			// alarm set by an earlier call before the repeating wakeup alarm is set.
			Intent intent = new Intent("alarmreceiver_kickout");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 300000L,
					300000L, pendingIntent);
		}// end if
	}

	public static void cancelKickOutRelogin() {
		Logger.debug(logTag, "cancelKickOutRelogin");
		Context context = UCSApplication.getInstance();

		// Same split as registerKickOutRelogin: task 0 on newer systems, otherwise the matching
		// "alarmreceiver_kickout" PendingIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			UCSApplication.getInstance().getConfig().getReloginAlarm().cancelTask(0);
		} else {
			Intent intent = new Intent("alarmreceiver_kickout");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}// end if
	}

	public static void cancelUnsub() {
		Logger.debug(logTag, "cancelUnsub");
		Context context = UCSApplication.getInstance();

		// Same split for the unsubscribe schedule: task 1 or the "alarmreceiver_unsub"
		// PendingIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			UCSApplication.getInstance().getConfig().getReloginAlarm().cancelTask(1);
		} else {
			Intent intent = new Intent("alarmreceiver_unsub");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}// end if
	}
}// end class
