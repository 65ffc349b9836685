/*
 * Stores a scan's interference index in SpeedTester, ignores the channel, and posts message 2 for
 * SpeedHandler to count.
 */
package com.evletra.diagnosenetwork;

final class LatencyCallback implements InterferenceCallback
{
	final SpeedTester tester;
	LatencyCallback(SpeedTester tester)
	{
		this.tester = tester;
	}

	@Override
	public final void onInterferenceResult(int disturbIndex, int channel)
	{
		tester.wifiDisturbIndex = disturbIndex;
		tester.handler.sendEmptyMessage(2);
	}
}
