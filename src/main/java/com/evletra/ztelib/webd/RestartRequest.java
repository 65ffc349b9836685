/*
 * Task for WebdMethod.DeviceRestart, built with a new WebdAdapter and only a "param" list in its
 * Bundle, which getParams returns; no obj or inst is stored.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

public final class RestartRequest extends Task {
	private RestartRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.DeviceRestart, params);
	}

	public static RestartRequest create(ArrayList params) {
		WebdAdapter transport = new WebdAdapter();
		Bundle b = new Bundle();
		b.putParcelableArrayList("param", params);
		return new RestartRequest(transport, b);
	}

	public final ArrayList getParams() {
		return params.getParcelableArrayList("param");
	}

}
