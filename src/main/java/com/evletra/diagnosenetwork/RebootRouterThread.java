/*
 * Logs in on its own thread through LoginBaseThread.login(false) and, only when that returns true,
 * sends a device command. In debug mode this is a RestartRequest carrying CmdId cmd_devrestart,
 * otherwise request code 1008 through RouterLoginManager. Neither path inspects the reply, and a
 * failed login is only logged.
 */
package com.evletra.diagnosenetwork;

import android.app.Application;
import android.util.Log;

import com.evletra.app.AppContext;
import com.evletra.common.LoginBaseThread;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.ztelib.webd.RestartRequest;
import com.evletra.ztelib.webd.TaskParam;

import java.util.ArrayList;

public final class RebootRouterThread extends LoginBaseThread {

	public RebootRouterThread(String serviceId, Application application) {
		super(serviceId, application);
	}
	
	@Override
	public final void run() {
		boolean loginOk = login(false);
		if (loginOk) {
			// 若能自动登录，则发送重启消息
			if (AppContext.getInstance().isDebug()) {
				ArrayList<TaskParam> parameterList = new ArrayList<TaskParam>();
				parameterList.add(new TaskParam("CmdId", "cmd_devrestart"));
				RestartRequest restart = RestartRequest.create(parameterList);
				restart.execute();
			} else {
				RouterLoginManager.queryIfDeviceKnown(1008, null);
			}
		} else {
			Log.i("RebootRouterThread", "自动登录失败");
		}
	}

}
