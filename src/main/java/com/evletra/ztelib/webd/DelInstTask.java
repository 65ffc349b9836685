/*
 * Packages a WebdMethod.DelInst request: the object and instance strings go into the extras Bundle
 * under "obj" and "inst", and the getters read them back.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

public class DelInstTask extends WebdTask {

	protected DelInstTask(IWebdAdapter adapter, Bundle param) {
		super(adapter, WebdMethod.DelInst, param);
	}

	public static DelInstTask create(IWebdAdapter adapter, String obj, String inst) {

		Bundle bundle = new Bundle();
		bundle.putString("obj", obj);
		bundle.putString("inst", inst);

		return new DelInstTask(adapter, bundle);
	}

	/**
	 * Without an adapter argument, each call gets a new WebdAdapter.
	 */
	public static DelInstTask create(String obj, String inst) {
		return create(new WebdAdapter(), obj, inst);
	}

	public String getObj() {
		return extras.getString("obj");
	}

	public String getInst() {
		return extras.getString("inst");
	}
}
