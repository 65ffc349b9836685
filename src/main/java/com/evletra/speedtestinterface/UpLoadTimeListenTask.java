/*
 * Runs once a second during the upload phase. It ends the phase when the stop flag is set, the
 * ticks pass UPLOADTESTTIME, or the state changes, then posts MSG_UPLINK_TEST_STOP and cancels
 * itself.
 */
package com.evletra.speedtestinterface;

import java.util.TimerTask;

public class UpLoadTimeListenTask extends TimerTask {
	private int times=0;
	@Override
	public void run() {
		times++;
		if(SpeedTestManager.GetInstance().isStop||times>SpeedTestManager.UPLOADTESTTIME||SpeedTestManager.GetInstance().GetStateInfo()!=
				MessageInfo.UPLOAD_TEST_STATE)
		{
			SpeedTestManager.GetInstance().isStop=true;
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.UPLOAD_TEST_STOP_STATE);
			SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_UPLINK_TEST_STOP);
			cancel();
		}
	}

}
