/*
 * Periodic task, run every 60 s after LoginController.onLoginSuccess, that keeps calling relogin
 * while loginState is 2 or 3 and cancels itself in any other state.
 */
package com.talletia.ucs.sdk.message;

import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.util.TimerTask;

final class ReloginTask extends TimerTask
{
    final LoginController controller;
    
    ReloginTask(LoginController controller) {
        this.controller = controller;
    }

    /**
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        // only keep retrying while relogging in (3) or link lost (2)
        if (SdkConfig.loginState != 3 && SdkConfig.loginState != 2) {
            Logger.debug(LoginController.logTag, "reloginStartTimer cancel");
            this.cancel();
        } else {
            if (NetWorkReceiver.wasNetworkAvailable()) {
                // Each tick with network spends one retry, but relogin acts only in state 2, so a
                // tick during state 3 spends a retry without a new attempt. At zero retries the
                // task stops and parks the state at 2.
                if (this.controller.reloginRetries > 0) {
                    LoginHelper.relogin();
                    --this.controller.reloginRetries;
                    Logger.debug(LoginController.logTag, "reloginStartTimer: " + this.controller.reloginRetries);
                } else {
                    this.cancel();
                    SdkConfig.loginState = 2;
                    Logger.debug(LoginController.logTag, "reloginStartTimer: LINK_LOST");
                }// end if
            }// end if

            // what=9 goes out on every tick in states 2 and 3, with or without network, including
            // the tick that gives up.
            Logger.debug(LoginController.logTag, "reloginStartTimer, schedule click");
            Message msg = Message.obtain();
            msg.what = 9;
            SystemUtil.broadcastMessage(msg);
        }// end if
    }
}
