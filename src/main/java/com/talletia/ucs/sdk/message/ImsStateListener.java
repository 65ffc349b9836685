package com.talletia.ucs.sdk.message;

import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.sdk.interf.UcsLoginCallbackInterface;

import org.json.JSONObject;

/**
 * Login state callbacks of the IMS engine, under the names LoginController implements. It is the
 * login callback interface of sdk.interf under other names: each method of that interface runs the
 * method here that does the same job, so OcxEventCallBack can hold and call either.
 */
public interface ImsStateListener extends UcsLoginCallbackInterface {

	/** Login failed; code is the engine's reason (0 network, 1 account, 2 password, 3 timeout). */
	void onErrorCode(int code);

	/** Result of the version check. */
	void onVersionCompared(FireVersionCompareResult result);

	/** Login succeeded; returns false when the state did not allow it. */
	boolean isReady();

	/** Logout from the server done. */
	void onConnected();

	/** The server link was lost; type is the engine's reason. */
	void onProgress(int type);

	/** Starts the login timeout. */
	void onDisconnected();

	/** Starts the relogin timer. */
	void onLoginSuccess();

	/** Kicked out by a login elsewhere. */
	void onLoginFailed();

	/** Starts the logout timeout. */
	void onRegistered();

	/** The server link came back. */
	void onLogout();

	/** Starts the logout timeout after a logout asked by the user. */
	default void logout() {
		onRegistered();
	}

	/** Starts the login timeout after a login asked by the user. */
	default void notifyLoginState() {
		onDisconnected();
	}

	@Override
	default void loginFailure(int statusCode) {
		onErrorCode(statusCode);
	}

	@Override
	default void checkUpdateResult(FireVersionCompareResult result) {
		onVersionCompared(result);
	}

	@Override
	default boolean loginSuccess(JSONObject result) {
		return isReady();
	}

	@Override
	default void logoutSuccess() {
		onConnected();
	}

	@Override
	default void ServerLinkLost(int iReason) {
		onProgress(iReason);
	}

	@Override
	default void LogginStartTimer() {
		onDisconnected();
	}

	@Override
	default void reloginStartTimer() {
		onLoginSuccess();
	}

	@Override
	default void dealKickedOut() {
		onLoginFailed();
	}

	@Override
	default void LogoutStartTimer() {
		onRegistered();
	}

	@Override
	default void serverLinkRecover() {
		onLogout();
	}
}
