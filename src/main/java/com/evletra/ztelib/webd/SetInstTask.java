/*
 * Packages a WebdMethod.SetInst request: the object and instance strings go under "obj" and
 * "inst", and the TaskParam list goes under "param".
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;

public class SetInstTask extends WebdTask {

	protected SetInstTask(IWebdAdapter adapter, Bundle param) {
		super(adapter, WebdMethod.SetInst, param);
	}

	public static SetInstTask create(IWebdAdapter adapter, String obj, String inst, ArrayList<TaskParam> params) {

		Bundle bundle = new Bundle();
		bundle.putString("obj", obj);
		bundle.putString("inst", inst);
		// A null list is stored as null, and getParam then returns null.
		bundle.putParcelableArrayList("param", params);
		return new SetInstTask(adapter, bundle);
	}

	/**
	 * Without an adapter argument, each call gets a new WebdAdapter.
	 */
	public static SetInstTask create(String obj, String inst, ArrayList<TaskParam> params) {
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
