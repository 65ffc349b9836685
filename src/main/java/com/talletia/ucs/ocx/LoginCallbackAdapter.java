package com.talletia.ucs.ocx;

import com.talletia.ucs.sdk.interf.UcsLoginCallbackInterface;
import com.talletia.ucs.sdk.message.ImsStateListener;

import org.json.JSONObject;

/**
 * Holds a login callback registered under the sdk.interf names as the ImsStateListener that
 * OcxEventCallBack keeps; every method runs the callback's method that does the same job.
 */
final class LoginCallbackAdapter implements ImsStateListener {
	private final UcsLoginCallbackInterface callback;

	LoginCallbackAdapter(UcsLoginCallbackInterface callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorCode(int code) {
		callback.loginFailure(code);
	}

	@Override
	public void onVersionCompared(FireVersionCompareResult result) {
		callback.checkUpdateResult(result);
	}

	@Override
	public boolean isReady() {
		return callback.loginSuccess(new JSONObject());
	}

	@Override
	public void onConnected() {
		callback.logoutSuccess();
	}

	@Override
	public void onProgress(int type) {
		callback.ServerLinkLost(type);
	}

	@Override
	public void onDisconnected() {
		callback.LogginStartTimer();
	}

	@Override
	public void onLoginSuccess() {
		callback.reloginStartTimer();
	}

	@Override
	public void onLoginFailed() {
		callback.dealKickedOut();
	}

	@Override
	public void onRegistered() {
		callback.LogoutStartTimer();
	}

	@Override
	public void onLogout() {
		callback.serverLinkRecover();
	}

	@Override
	public boolean loginSuccess(JSONObject result) {
		return callback.loginSuccess(result);
	}

	@Override
	public void loginDecision() {
		callback.loginDecision();
	}
}
