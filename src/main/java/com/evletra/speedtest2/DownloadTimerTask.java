/*
 * Runs once a second on the manager's Timer to decide when the download phase ends. That happens
 * when the received bytes reach the expected length, when finished is already set, after more than
 * maxTicks ticks, or when the state has left DOWNLOAD_STATE. Either way it sets finished to stop
 * DownloadTask, posts EVENT_DOWNLOAD_FINISHED and cancels itself.
 */
package com.evletra.speedtest2;

import java.util.TimerTask;

public final class DownloadTimerTask extends TimerTask {

    private int ticks = 0;

    public final void run() {
        ticks++;
        System.out.println("--YF--times:" + ticks);
        if (SpeedTestManager.getInstance().getInfos()[0].bytes >= SpeedTestManager.getInstance().getInfos()[0].unit) {
            SpeedTestManager.getInstance().finished = true;
            SpeedTestManager.getInstance().setState(3);
            SpeedTestManager.getInstance().getHandler()
                    .sendEmptyMessage(SpeedHandler.EVENT_DOWNLOAD_FINISHED);
            cancel();
        } else if (SpeedTestManager.getInstance().finished || ticks > SpeedTestManager.maxTicks
                || SpeedTestManager.DOWNLOAD_STATE != SpeedTestManager.getInstance().getState()) {
            SpeedTestManager.getInstance().finished = true;
            SpeedTestManager.getInstance().setState(3);
            SpeedTestManager.getInstance().getHandler()
                    .sendEmptyMessage(SpeedHandler.EVENT_DOWNLOAD_FINISHED);
            cancel();
        }
    }
}
