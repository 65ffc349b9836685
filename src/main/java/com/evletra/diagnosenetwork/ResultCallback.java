package com.evletra.diagnosenetwork;

/**
 * Results with what 1 and 2 come via ProbeHandler on its thread. what 5 comes from
 * LoginProbeThread's own thread.
 */
public interface ResultCallback {
    /**
     * @param what
     *            : 1 表示网址连通检测结果，2 表示登录探测结果，5 表示登录页面探测结果
     * @param success
     *            : 检测是否成功
     */
    void onResult(int what, boolean success);
}
