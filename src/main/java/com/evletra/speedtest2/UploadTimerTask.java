/*
 * Ends the upload phase from the manager's Timer once finished is set, after more than
 * maxPingTicks ticks (about 11 s), or when the state leaves UPLOAD_STATE. It then stops
 * UploadTask, posts EVENT_UPLOAD_FINISHED and cancels itself.
 */
package com.evletra.speedtest2;

import java.util.TimerTask;

public final class UploadTimerTask extends TimerTask {

	private int times = 0;

	public final void run() {
		times++;
		if(SpeedTestManager.getInstance().finished || times > SpeedTestManager.maxPingTicks
				|| SpeedTestManager.UPLOAD_STATE != SpeedTestManager.getInstance().getState()) {
			SpeedTestManager.getInstance().finished = true;
			SpeedTestManager.getInstance().setState(5);
			SpeedTestManager.getInstance().getHandler().sendEmptyMessage(SpeedHandler.EVENT_UPLOAD_FINISHED);
			cancel();
		}
	}
}
