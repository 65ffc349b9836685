package com.talletia.ucs.assist;

import android.os.Looper;

/**
 * State shared by the agent's looper thread (MyThread) and its handler (EventHandler): the number
 * passed to the native layer, the looper and the handler that runs on it.
 */
class AgentThread {
    String mpno;
    Looper myLooper;
    EventHandler mLooperThreadHandler;
}
