package com.evletra.ztelib.webd;

import android.os.Bundle;

/**
 * Task for WebdMethod.GetInst with obj and inst in the Bundle. create always uses a new
 * WebdAdapter.
 */
public final class GetInstRequest extends Task {
	private GetInstRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.GetInst, params);
	}

	public static GetInstRequest create(String obj, String inst) {
		WebdAdapter transport = new WebdAdapter();
		Bundle params = new Bundle();
		params.putString("obj", obj);
		params.putString("inst", inst);
		return new GetInstRequest(transport, params);
	}

	public final String getObj() {
		return params.getString("obj");
	}

	public final String getInst() {
		return params.getString("inst");
	}

}
