package com.talletia.ucs.assist;

/**
 * JNI entry points of the agent; the library is loaded by AgentController.
 */
class Native {
    static native void JNIStartPCB(String mpno);

    static native void ServieInterface(String mpno, int cmd);
}
