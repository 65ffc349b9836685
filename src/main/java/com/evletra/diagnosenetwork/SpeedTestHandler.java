/*
 * Collects three check results for QosChecker. Messages 0, 1 and 2 each add one to idleState, and
 * finishChecks runs only when the count equals exactly 3. Message 0 also stores the download rate
 * and its display text.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;

import com.evletra.speedtest2.SpeedInfo;

final class SpeedTestHandler extends Handler {
    final QosChecker fragment;

    SpeedTestHandler(QosChecker fragment) {
        this.fragment = fragment;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.idleState++;
                SpeedInfo info = (SpeedInfo) msg.obj;
                fragment.speed = info.averageDownloadBits;
                // The rate is labelled as KB/s below 1024, MB/s below 1024 * 1024 and GB/s above
                // that, with two decimals. For example, 2048 gives Math.round(200.0) / 100.0 =
                // 2.0, shown as "2.0MB/s".
                fragment.speedString = fragment.speed < 1024 ? fragment.speed + "KB/s" :
                    fragment.speed < 1024 * 1024 ?
                        (Math.round(fragment.speed / 1024.0 * 100) / 100.0) + "MB/s" :
                        (Math.round(fragment.speed / 1024.0 / 1024 * 100) / 100.0) + "GB/s";
                if (fragment.idleState == 3) {
                    QosChecker.finishChecks(fragment);
                }
                break;
            case 1:
                fragment.idleState++;
                if (fragment.idleState == 3) {
                    QosChecker.finishChecks(fragment);
                }
                break;
            case 2:
                fragment.idleState++;
                if (fragment.idleState == 3) {
                    QosChecker.finishChecks(fragment);
                }
                break;
        }
    }
}
