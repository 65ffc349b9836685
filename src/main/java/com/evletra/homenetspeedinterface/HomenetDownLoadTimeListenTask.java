/*
 * Runs once per second during the download phase and ends it in two ways: when slot 0 has received
 * totalBytes, or when stopped, past DOWNLOADTESTTIME ticks, or out of state 2. Either way it sets
 * isStop, sets state 3, posts 1003 and cancels itself.
 */
package com.evletra.homenetspeedinterface;

import java.util.TimerTask;

public class HomenetDownLoadTimeListenTask extends TimerTask {
	private int times = 0;

	@Override
	public void run() {
		// With DOWNLOADTESTTIME at 6, the 7th tick (about 7 s after start) ends the phase.
		times++;
		System.out.println("--YF--Homenettimes:" + times);
		// Only slot 0 is checked, which covers every worker while THREADSIZE is 1.
		if (HomeNetSpeedTestManager.GetInstance().GetSpeedinfo()[0].hadFinishedBytes >= HomeNetSpeedTestManager
				.GetInstance().GetSpeedinfo()[0].totalBytes) {
			HomeNetSpeedTestManager.GetInstance().isStop = true;
			HomeNetSpeedTestManager.GetInstance().SetStateInfo(3);
			HomeNetSpeedTestManager.GetInstance().GetMessageprocessor()
					.sendEmptyMessage(1003);
			cancel();
			return;
		}
		if (HomeNetSpeedTestManager.GetInstance().isStop
				|| times > HomeNetSpeedTestManager.DOWNLOADTESTTIME
				|| 2 != HomeNetSpeedTestManager.GetInstance().GetStateInfo()) {
			HomeNetSpeedTestManager.GetInstance().isStop = true;
			HomeNetSpeedTestManager.GetInstance().SetStateInfo(3);
			HomeNetSpeedTestManager.GetInstance().GetMessageprocessor()
					.sendEmptyMessage(1003);
			cancel();

		}
	}
}
