/*
 * Dialog button handler that clears the stored conference video URI preference and, unless
 * callMode is -1, asks ImsCommands to release the conference member for targetId and the current
 * account.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;

final class ConfVideoClearClickListener implements DialogInterface.OnClickListener {
	private final int callMode;
	private final String targetId;
	final FriendMainActivity activity;

	ConfVideoClearClickListener(FriendMainActivity activity, int callMode, String targetId) {
		this.activity = activity;
		this.callMode = callMode;
		this.targetId = targetId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the cleared value is stored before the release command
		// is sent.
		SystemUtil.getUserPreferences().edit().putString("conf_video_uri", "").commit();
		if (callMode != -1) {
			ImsCommands.releaseConfMember(targetId, SdkConfig.currentUser.getAccount(), callMode);
		}
	}
}
