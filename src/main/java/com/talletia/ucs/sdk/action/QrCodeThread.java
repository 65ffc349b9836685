/*
 * Downloads an image from a fixed path under SdkConfig.accountWebUrl into a qrcode file in the
 * temp directory under the app folder, on its own thread started by LoginManager.login.
 */
package com.talletia.ucs.sdk.action;

import com.talletia.ucs.StoragePaths;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;

/**
 * 下载二维码图片线程
 */
final class QrCodeThread extends Thread {
	final LoginManager owner;

	QrCodeThread(LoginManager loginManager) {
		owner = loginManager;
	}

	@Override
	public final void run() {
		// Plain concatenation means accountWebUrl must end with a slash for the path to join
		// correctly.
		String qrcodeUrl = SdkConfig.accountWebUrl + "attached/image/api.png";
		String cacheFileName = SdkConfig.appFolder + "/seeyou/" + StoragePaths.tempDir + "/qrcode";
		SystemUtil.downloadFile(qrcodeUrl, cacheFileName);
	}
}
