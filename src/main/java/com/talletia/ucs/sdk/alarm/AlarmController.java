package com.talletia.ucs.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.message.LoginHelper;

/**
 * 退出登录时取消所有定时任务
 */
public final class AlarmController {
    private static final String TAG = AlarmController.class.getSimpleName();

    private AlarmController() {
    }

    /**
     * Cancels the kick-out relogin and unsubscribe tasks, and the half-hour "don't hinder" alarm
     * that the incoming-call screen sets (same action and request code, so the PendingIntent
     * matches).
     */
    public static void cancelAlarm() {
        Logger.debug(TAG, "cancelAlarm");
        LoginHelper.cancelKickOutRelogin();
        LoginHelper.cancelUnsub();

        Context context = UCSApplication.getInstance();
        Intent intent = new Intent("alarmreceiver_cancle_hinder");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
