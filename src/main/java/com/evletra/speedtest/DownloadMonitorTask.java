/*
 * Checks the download phase on each one-second timer tick and ends it when the expected byte total
 * is reached, or on stop, timeout or a mode change. Ending sets the stop flag and mode 3, posts
 * DOWNLOAD_STOP and cancels this task.
 */
package com.evletra.speedtest;

import java.util.TimerTask;

public final class DownloadMonitorTask extends TimerTask {
    private int timeOfSeconds = 0;

    @Override
    public final void run() {

        timeOfSeconds++;
        System.out.println("--KL--Speedlabtimes:" + timeOfSeconds);
        // unit is Long.MAX_VALUE when the length is unknown, so in that case only the second
        // branch can end the phase.
        if (SpeedTester.getInstance().getSpeedInfos()[0].bytes >= SpeedTester.getInstance().getSpeedInfos()[0].unit) {
            SpeedTester.getInstance().stopped = true;
            SpeedTester.getInstance().setMode(3);
            SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.DOWNLOAD_STOP);
            cancel();
        } else if (SpeedTester.getInstance().stopped || //停止
                timeOfSeconds > SpeedTester.maxRetries || //超时
                2 != SpeedTester.getInstance().getMode() //不再处于下载测速模式
                ) {
            // With maxRetries at 6 and the first tick after 1 s, the timeout fires on the seventh
            // tick, about 7 s in.
            SpeedTester.getInstance().stopped = true;
            SpeedTester.getInstance().setMode(3);
            SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.DOWNLOAD_STOP);
            cancel();
        }
    }
}
