/*
 * Callback that receives the SignalLevel objects built by WifiSignalMonitor.reportSignal.
 */
package com.evletra.common;

public interface SignalListener {
    public void onSignalLevel(SignalLevel sig);
}
