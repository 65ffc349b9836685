/*
 * Packages a WebdMethod.Login request: "obj", "username" and "pwd" go into the extras Bundle as
 * plain strings, and the getters read them back.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

public class LoginTask extends WebdTask {
	protected LoginTask(IWebdAdapter adapter, Bundle param) {
		super(adapter, WebdMethod.Login, param);
	}

	public static LoginTask create(IWebdAdapter adapter, String obj, String username, String pwd) {

		Bundle bundle = new Bundle();
		bundle.putString("obj", obj);
		bundle.putString("username", username);
		bundle.putString("pwd", pwd);

		return new LoginTask(adapter, bundle);
	}

	/**
	 * Without an adapter argument, each call gets a new WebdAdapter.
	 */
	public static LoginTask create(String obj, String username, String pwd) {
			return create(new WebdAdapter(), obj, username, pwd);
	}

	public String getUserName() {
		return extras.getString("username");
	}

	public String getPwd() {
		return extras.getString("pwd");
	}
	public String getObj() {
		return extras.getString("obj");
	}
}
