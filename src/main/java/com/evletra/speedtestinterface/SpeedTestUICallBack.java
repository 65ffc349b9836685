/*
 * Receives the final speeds in kbits/s, in currentDownloadSpeed and currentUpdateSpeed, after the
 * upload phase ends.
 */
package com.evletra.speedtestinterface;

public interface SpeedTestUICallBack {
	public void SpeedUpLoadTestStopUICallback(SpeedInfo collectspeedinfo);
}
