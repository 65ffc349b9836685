/*
 * Packs obj, inst and a parameter list into the Task's Bundle under "obj", "inst" and "param", and
 * the getters read those same keys back. A null list passed to create comes back from getParams as
 * null.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Task for WebdMethod.QueryInst, always sent through a new WebdAdapter.
 */
public final class QueryInstRequest extends Task {
	private QueryInstRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.QueryInst, params);
	}

	public static QueryInstRequest create(String obj, String inst,
			ArrayList params) {
		WebdAdapter transport = new WebdAdapter();
		Bundle bundle = new Bundle();
		bundle.putString("obj", obj);
		bundle.putString("inst", inst);
		// Stored as a parcelable list, so its elements must be Parcelable once the Bundle is
		// written to a Parcel.
		bundle.putParcelableArrayList("param", params);
		return new QueryInstRequest(transport, bundle);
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
