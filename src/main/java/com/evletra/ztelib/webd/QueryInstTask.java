/*
 * Packages a WebdMethod.QueryInst request: the object and instance strings go under "obj" and
 * "inst", and the TaskParam list goes under "param".
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

public class QueryInstTask extends WebdTask {

	protected QueryInstTask(IWebdAdapter adapter, Bundle extras) {
		super(adapter, WebdMethod.QueryInst, extras);
	}

	public static QueryInstTask create(IWebdAdapter adapter, String obj, String  inst, ArrayList<TaskParam> params) {
		Bundle extras = new Bundle();
		extras.putString("obj", obj);
		extras.putString("inst", inst);
		// putParcelableArrayList only accepts Parcelable elements, so TaskParam must stay
		// Parcelable. A null list is stored as null, and getParam then returns null.
		extras.putParcelableArrayList("param", params);

		return new QueryInstTask(adapter, extras);
	}

	/**
	 * Without an adapter argument, each call gets a new WebdAdapter.
	 */
	public static QueryInstTask create(String obj, String  inst, ArrayList<TaskParam> params) {
			return create(new WebdAdapter(), obj, inst, params);
	}

	public String getObj() {
		return extras.getString("obj");
	}

	public String getInst() {
		return extras.getString("inst");
	}

	public ArrayList<TaskParam> getParam() {
		return extras.getParcelableArrayList("param");
	}
}
