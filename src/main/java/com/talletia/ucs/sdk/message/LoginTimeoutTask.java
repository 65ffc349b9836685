/*
 * Timer task that LoginController.onDisconnected schedules 60 s ahead. If loginState is still 0
 * when it fires, it sets the state to -1 and broadcasts what=0 with arg1 5, the same message
 * notifyLoginResult sends for native code 3 during a first login. Otherwise it does nothing.
 */
package com.talletia.ucs.sdk.message;

import android.os.Message;

import com.talletia.ucs.log.Logger;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;

import java.util.TimerTask;

final class LoginTimeoutTask extends TimerTask
{
    final LoginController controller;
    
    LoginTimeoutTask(LoginController controller) {
        this.controller = controller;
    }

    /**
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        // still logging in when the timer fires
        if (SdkConfig.loginState == 0) {
            Logger.debug(LoginController.logTag, "LoggingStartTimer, TIMEOUT");
            SdkConfig.loginState = -1;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 5;
            SystemUtil.broadcastMessage(msg);
        }// end if
    }

}
