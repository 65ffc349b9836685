/*
 * Receives push and speed-test callbacks: a push message goes out as an IMS message through the
 * native engine, addressed to the SIP address built from the account, while speed results are
 * ignored and setting an activity applies the skin background.
 */
package com.talletia.ucs.sdk.message;

import android.app.Activity;

import com.evletra.netmonitor.PushCallback;
import com.evletra.speedtest2.SpeedCallback;
import com.evletra.speedtest2.SpeedInfo;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.ocx.OcxNative;

public class ImsMessageSender implements PushCallback, SpeedCallback {

    private static final String TAG = ImsMessageSender.class.getSimpleName();

    @Override
    public final void onSpeedResult(SpeedInfo speedInfo) {
    }

    @Override
    public final void onPushMessage(String account, String message) {
        Logger.debug(TAG, "sendIMSMessage, " + account + ", " + message);
        // Only the message and the recipient change per call, and every other argument is a
        // literal.
        OcxNative.jni_bIMSSendMessage(45, 0, message,
                "2014-11-18 16:00:12", SystemUtil.buildSipAddress(account),
                "1", "szTMSubject", 1, 0);
    }

    @Override
    public final void setActivity(Activity activity) {
        SystemUtil.applySkinBackground(activity);
    }

}
