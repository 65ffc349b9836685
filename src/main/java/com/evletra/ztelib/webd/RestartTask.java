/*
 * Packages a WebdMethod.DeviceRestart request. Unlike the instance tasks it carries no "obj" or
 * "inst", only the TaskParam list under "param".
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

public class RestartTask extends WebdTask {

	protected RestartTask(IWebdAdapter adapter, Bundle param) {
		super(adapter, WebdMethod.DeviceRestart, param);
	}

	public static RestartTask create(IWebdAdapter adapter,ArrayList<TaskParam> params) {

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("param", params);
		
		return new RestartTask(adapter, bundle);
	}

	/**
	 * Without an adapter argument, each call gets a new WebdAdapter.
	 */
	public static RestartTask create(ArrayList<TaskParam> params) {
		    return create(new WebdAdapter(),params);
	}

	public ArrayList<TaskParam> getParam() {
		return extras.getParcelableArrayList("param");
	}
}
