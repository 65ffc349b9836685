/*
 * Task for WebdMethod.Login holding obj, username and pwd in its Bundle. Unlike the other request
 * factories here, create takes its Transport from the caller instead of making a new WebdAdapter.
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

public final class LoginRequest extends Task {
	private LoginRequest(Transport transport, Bundle params) {
		super(transport, WebdMethod.Login, params);
	}

	public static LoginRequest create(Transport transport, String obj,
			String username, String pwd) {
		Bundle params = new Bundle();
		params.putString("obj", obj);
		params.putString("username", username);
		params.putString("pwd", pwd);
		return new LoginRequest(transport, params);
	}

	public final String getUsername() {
		return params.getString("username");
	}

	public final String getPwd() {
		return params.getString("pwd");
	}

	public final String getObj() {
		return params.getString("obj");
	}
}
