/*
 * Ends the upload phase on the first one-second tick that finds the stop flag set, more than
 * maxSamples ticks or a mode other than 4. Ending sets the stop flag and mode 5, posts UPLOAD_STOP
 * and cancels this task.
 */
package com.evletra.speedtest;

import java.util.TimerTask;

public final class UploadMonitorTask extends TimerTask {
    private int timeOfSeconds = 0;

    @Override
    public final void run() {
        timeOfSeconds++;

        if (SpeedTester.getInstance().stopped || timeOfSeconds > SpeedTester.maxSamples || 4 != SpeedTester.getInstance().getMode()) {
            SpeedTester.getInstance().stopped = true;
            SpeedTester.getInstance().setMode(5);
            SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.UPLOAD_STOP);
            cancel();
        }
    }
}
