/*
 * Request for a SetInst call: create stores obj, inst and the parameter list in a fresh Bundle
 * under "obj", "inst" and "param", and the three getters read those keys back.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Task for WebdMethod.SetInst, always sent through a new WebdAdapter.
 */
public final class SetInstRequest extends Task {
	private SetInstRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.SetInst, params);
	}

	public static SetInstRequest create(String obj, String inst,
			ArrayList params) {
		WebdAdapter transport = new WebdAdapter();
		Bundle paramsTmp = new Bundle();
		paramsTmp.putString("obj", obj);
		paramsTmp.putString("inst", inst);
		// The raw list is not checked here; its elements must be Parcelable for the Bundle to be
		// parceled.
		paramsTmp.putParcelableArrayList("param", params);
		return new SetInstRequest(transport, paramsTmp);
	}

	public final String getObj() {
		return params.getString("obj");
	}

	public final String getInst() {
		return params.getString("inst");
	}

	public final ArrayList getParams() {
		return params.getParcelableArrayList("param");
	}
}
