/*
 * Stores the suggested channel in fragment.status for the later channel request and forwards the
 * interference level to NetTestHandler as message 1002. The status is written before the message
 * is posted.
 */
package com.evletra.diagnosenetwork;

import android.os.Message;

final class NetTestInterferenceCallback implements InterferenceCallback {
    final StepFourNetTestFragment fragment;

    NetTestInterferenceCallback(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onInterferenceResult(int interferenceLevel, int autoChannel) {
        fragment.status = autoChannel;
        Message msg = new Message();
        msg.what = 1002;
        msg.obj = interferenceLevel;
        fragment.uiHandler.sendMessage(msg);
    }
}
