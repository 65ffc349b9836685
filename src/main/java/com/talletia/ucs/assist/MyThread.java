/*
 * Runs a dedicated looper thread for an AgentThread. It stores its looper and handler in the
 * agent, queues the native start message, and then blocks in the message loop.
 */
package com.talletia.ucs.assist;

import android.os.Looper;
import android.os.Message;

class MyThread extends Thread {
    final AgentThread agentThread;

    MyThread(AgentThread agentThread) {
        super();
        this.agentThread = agentThread;
    }

    @Override
    public void run() {
        Looper.prepare();
        agentThread.myLooper = Looper.myLooper();
        agentThread.mLooperThreadHandler = new EventHandler(agentThread, agentThread.myLooper);
        agentThread.mLooperThreadHandler.removeMessages(0);
        // Code 1 makes EventHandler call Native.JNIStartPCB, so the native start runs on this
        // thread once Looper.loop begins; that branch ignores both arg values.
        Message message = agentThread.mLooperThreadHandler.obtainMessage(1, 1, 1, null);
        agentThread.mLooperThreadHandler.sendMessage(message);
        Looper.loop();
    }
}
