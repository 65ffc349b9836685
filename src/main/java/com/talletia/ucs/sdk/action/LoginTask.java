package com.talletia.ucs.sdk.action;

import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * 登录后台任务
 */
final class LoginTask implements Runnable {
	/**
	 * 所属类
	 */
	final LoginManager owner;

	/**
	 * 构造方法
	 * @param loginManager 所属类
	 */
	LoginTask(LoginManager loginManager) {
		owner = loginManager;
	}

	@Override
	public final void run() {
		// Reads currentUserId only when the thread runs, after loginWithPassword has stored the
		// account.
		AccountSync.reloadUserData(SdkConfig.currentUserId);
	}
}
