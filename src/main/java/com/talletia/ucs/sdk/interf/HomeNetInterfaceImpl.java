/*
 * Callback object that HomeNetInterface.init registers with HomeNetManager. It sets activity
 * backgrounds through Utils and turns outgoing IMS messages into OcxNative sends.
 */
package com.talletia.ucs.sdk.interf;

import android.app.Activity;

import com.evletra.speedtestinterface.SpeedInfo;
import com.evletra.speedtestinterface.SpeedTestUICallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

public class HomeNetInterfaceImpl implements com.evletra.seeyou.HomeNetInterface, SpeedTestUICallBack {
    private static final String TAG = HomeNetInterfaceImpl.class.getSimpleName();

    @Override
    public void setBackground(Activity acty) {
        Utils.setActivityBackgroundRes(acty);
    }

    @Override
    public void sendIMSMessage(int eveCode, String UniqueID, String contentXML) {
        UcsLog.d(TAG, "sendIMSMessage, " + UniqueID + ", " + contentXML);
        // Only the event code, the XML body and the recipient URI built from UniqueID change from
        // call to call. The timestamp, subject and remaining arguments are fixed literals.
        OcxNative.jni_bIMSSendMessage(eveCode, 0, contentXML, "2014-11-18 16:00:12",
                Utils.getUriFromId(UniqueID), "1", "szTMSubject", 1, 0);
    }

    @Override
    public void SpeedUpLoadTestStopUICallback(SpeedInfo speedInfo) {
    }
}
