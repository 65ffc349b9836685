/*
 * Handles the codes that PingThread posts (0, 1) and the codes that ConnectivityCheckThread posts
 * (2, 3). The HTTP round starts only after every ping host has failed. Any success resets both
 * fail counters and shows a positive result. An HTTP round in which every URL failed raises
 * failCount, which NextStepClickListener reads to choose its next action.
 */
package com.evletra.initialsetting;

import android.os.Handler;
import android.os.Message;

final class InternetHandler extends Handler {
    final InitialSettingInternetActivity activity;
    /**
     * Counts the failed-ping messages received. This class only ever increments it.
     */
    int completedCount = 0;
    InternetHandler(InitialSettingInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:	// ping不通
                completedCount++;
                // Example: with 3 ping hosts, the third failure zeroes httpFailCount so the new
                // HTTP round counts from scratch, starts it, and then clears the ping threads.
                if (completedCount == this.activity.pingHosts.length) {
                    activity.httpFailCount = 0;
                    InitialSettingInternetActivity.checkByHttp(activity);
                    InitialSettingInternetActivity.clearPingThreads(activity);
                }
                break;
            case 1:	// ping成功
                activity.failCount = 0;
                activity.httpFailCount = 0;

                InitialSettingInternetActivity.showResult(activity, true);
                InitialSettingInternetActivity.clearPingThreads(activity);
                break;
            case 2:	// 网络检测成功
                activity.failCount = 0;
                activity.httpFailCount = 0;

                InitialSettingInternetActivity.showResult(activity, true);
                InitialSettingInternetActivity.clearHttpThreads(activity);
                break;
            case 3:	// 网络检测失败
                activity.httpFailCount++;
                // Example: with 2 URLs, the second failure completes the round. httpFailCount
                // returns to 0, failCount rises (for instance from 0 to 1), and a failed result is
                // shown.
                if (activity.httpFailCount == activity.httpUrls.length) {
                    activity.httpFailCount = 0;
                    activity.failCount++;

                    InitialSettingInternetActivity.showResult(activity, false);
                    InitialSettingInternetActivity.clearHttpThreads(activity);
                }
                break;
            default:
                break;
        }
    }
}
