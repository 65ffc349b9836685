/*
 * Handles two custom alarm broadcasts. After a kick-out it either logs in again or cancels the
 * pending re-login, depending on SdkConfig.kickedOut. The other ends the "don't hinder" presence
 * of the current user.
 */
package com.talletia.ucs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;
import com.talletia.ucs.sdk.message.LoginHelper;

public class ScreenStateReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("alarmreceiver_kickout")) {
            Logger.debug(TAG, "kickout click!");
            if (!SdkConfig.kickedOut) {
                LoginHelper.cancelKickOutRelogin();
            } else {
                Logger.debug(TAG, "kickout click!222");
                LoginHelper.relogin();
            }

        } else if (intent.getAction().equals("alarmreceiver_cancle_hinder")) {
            // Only a current user whose presence is exactly "don't hinder" is switched to online,
            // and only then is the basic info written.
            if (SdkConfig.currentUser != null && "don't hinder".equals(SdkConfig.currentUser.getPresence())) {
                SdkConfig.currentUser.setPresence("online");
                ImsCommands.writeBasicInfo();
            }
        }
    }

}
