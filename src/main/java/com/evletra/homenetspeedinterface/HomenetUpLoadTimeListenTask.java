/*
 * Counts one tick per run. Once ticks pass UPLOADTESTTIME, the stop flag is set or the state
 * leaves 4, it sets isStop to end the upload send loop, sets state 5, sends 1004 and cancels
 * itself.
 */
package com.evletra.homenetspeedinterface;

import java.util.TimerTask;

public class HomenetUpLoadTimeListenTask extends TimerTask {
	private int times = 0;// 已经测了的时间值
	@Override
	public void run() {
		times++;// 测试计时+1
		if (HomeNetSpeedTestManager.GetInstance().isStop || times > HomeNetSpeedTestManager.UPLOADTESTTIME || 4 != HomeNetSpeedTestManager.GetInstance().GetStateInfo()) {	//测速是否停止					
			HomeNetSpeedTestManager.GetInstance().isStop = true;			
			//	报告当前状态为上传测试主动停止。
			HomeNetSpeedTestManager.GetInstance().SetStateInfo(5);
			HomeNetSpeedTestManager.GetInstance().GetMessageprocessor().sendEmptyMessage(1004);		//消息为上传测速超时
			cancel();
		}
	}

}
