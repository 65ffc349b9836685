/*
 * Turns messages on a looper thread into native calls for an AgentThread, always passing the
 * agent's mpno. Code 1 starts the native side, code 2 forwards arg1 to ServieInterface, and any
 * other code is dropped.
 */
package com.talletia.ucs.assist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EventHandler extends Handler {
    final AgentThread agentThread;

    public EventHandler(AgentThread agentThread) {
        this.agentThread = agentThread;
    }

    /**
     * Binding to an explicit looper makes handleMessage run on that looper's thread; MyThread uses
     * this constructor.
     */
    public EventHandler(AgentThread agentThread, Looper looper) {
        super(looper);
        this.agentThread = agentThread;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            Native.JNIStartPCB(agentThread.mpno);
            break;

        case 2:
            Native.ServieInterface(agentThread.mpno, message.arg1);
            break;

        default:
            break;
        }
    }
}
