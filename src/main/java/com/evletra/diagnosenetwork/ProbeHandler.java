/*
 * Turns messages posted to the NetworkChecker's handler into listener calls on the handler's
 * thread. Codes 2 and 4 report the login probe as what 2 and clear the worker. Code 0 carries the
 * URL-check Boolean and code 6 is its timeout; the finished flag ensures that only the first of
 * the two reaches the listener.
 */
package com.evletra.diagnosenetwork;

import android.os.Handler;
import android.os.Message;

final class ProbeHandler extends Handler {

    private final NetworkChecker checker;

    ProbeHandler(NetworkChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void handleMessage(Message m) {
        switch (m.what) {
            case 2: {
                // 登录探测成功
                this.checker.listener.onResult(2, true);
                this.checker.worker = null;
                break;
            }
            case 4: {
                // 登录探测失败
                this.checker.listener.onResult(2, false);
                this.checker.worker = null;
                break;
            }
            case 0: {
                if (!this.checker.finished) {
                    boolean result = (Boolean) m.obj;

                    this.checker.listener.onResult(1, result);
                    // Removing the pending timeout stops a later false from following a result
                    // that has already been delivered.
                    this.checker.handler.removeMessages(6);
                }
                break;
            }
            case 6: {
                this.checker.listener.onResult(1, false);
                this.checker.finished = true;
                break;
            }
            default:
                break;
        }
    }
}
