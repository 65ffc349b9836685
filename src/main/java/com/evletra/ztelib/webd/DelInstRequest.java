package com.evletra.ztelib.webd;

import android.os.Bundle;

/**
 * Task for WebdMethod.DelInst with obj and inst in the Bundle. create always uses a new
 * WebdAdapter.
 */
public final class DelInstRequest extends Task {
	private DelInstRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.DelInst, params);
	}

	public static DelInstRequest create(String obj, String inst) {
		WebdAdapter transport = new WebdAdapter();
		Bundle params = new Bundle();
		params.putString("obj", obj);
		params.putString("inst", inst);
		return new DelInstRequest(transport, params);
	}

	public final String getObj() {
		return params.getString("obj");
	}

	public final String getInst() {
		return params.getString("inst");
	}
}
