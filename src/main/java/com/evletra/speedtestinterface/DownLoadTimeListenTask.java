/*
 * Runs once a second during the download phase. It ends the phase when the file is fully read, the
 * stop flag is set, the tick count passes DOWNLOADTESTTIME, or the state has left
 * DOWNLOAD_TEST_STATE. Both stop paths raise the flag, set the stop state, post
 * MSG_DOWNLINK_TEST_STOP and cancel this task.
 */
package com.evletra.speedtestinterface;

import java.util.TimerTask;

public class DownLoadTimeListenTask extends TimerTask {
	private int times=0;
	@Override
	public void run() {
		times++;
		System.out.println("--YF--times:"+times);
		if(SpeedTestManager.GetInstance().GetSpeedinfo()[0].hadFinishedBytes>=SpeedTestManager.GetInstance().GetSpeedinfo()[0].totalBytes)
		{
			SpeedTestManager.GetInstance().isStop=true;
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.DOWNLOAD_TEST_STOP_STATE);
			SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_DOWNLINK_TEST_STOP);
			cancel();
		}
		else if(SpeedTestManager.GetInstance().isStop||times>SpeedTestManager.DOWNLOADTESTTIME||SpeedTestManager.GetInstance().GetStateInfo()!=
				MessageInfo.DOWNLOAD_TEST_STATE)
		{
			SpeedTestManager.GetInstance().isStop=true;
			SpeedTestManager.GetInstance().SetStateInfo(MessageInfo.DOWNLOAD_TEST_STOP_STATE);
			SpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(MessageInfo.MSG_DOWNLINK_TEST_STOP);
			cancel();
		}
	}


}
