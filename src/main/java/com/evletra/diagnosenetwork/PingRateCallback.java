/*
 * Records a scan result in QosChecker. The channel is always stored, the interference index only
 * when the channel is not -1, and message 2 is always posted.
 */
package com.evletra.diagnosenetwork;

final class PingRateCallback implements InterferenceCallback
{
	final QosChecker tester;
	PingRateCallback(QosChecker tester)
	{
		this.tester = tester;
	}

	@Override
	public final void onInterferenceResult(int disturbIndex, int channel) {
		tester.optimalChannel = channel;
	    if (tester.optimalChannel != -1) {
	    	tester.wifiDisturbIndex = disturbIndex;
	    }
	    tester.handler.sendEmptyMessage(2);
	}
}
