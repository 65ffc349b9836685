/*
 * Timer task that clears AccountSync's reloginInProgress flag, ending the window that relogin
 * schedules.
 */
package com.talletia.ucs.sdk.action;

import java.util.TimerTask;

final class ReloginTask extends TimerTask {
    final AccountSync owner;

    ReloginTask(AccountSync accountSync) {
        owner = accountSync;
    }

    @Override
    public final void run() {
        owner.reloginInProgress = false;
    }
}
