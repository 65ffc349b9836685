/*
 * Timer task armed 10 s ahead by LoginController.onRegistered. When it fires it broadcasts
 * what=-100 whatever the login state, the same code onConnected sends when it does not reconnect.
 */
package com.talletia.ucs.sdk.message;

import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;

import java.util.TimerTask;

final class LogoutTimeoutTask extends TimerTask 
{
    final LoginController controller;
    
    LogoutTimeoutTask(LoginController controller) {
        this.controller = controller;
    }

    /**
     * @see java.util.TimerTask#run()
     */
    @Override
    public final void run() {
        Message msg = Message.obtain();
        msg.what = -100;
        SystemUtil.broadcastMessage(msg);
    }

}
