/*
 * Receives the final averaged download and upload rates once both phases finish.
 */
package com.evletra.speedtest2;

public interface SpeedCallback {
	
	void onSpeedResult(SpeedInfo info);
}
