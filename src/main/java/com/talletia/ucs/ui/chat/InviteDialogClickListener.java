/*
 * Confirm action of the friend invite prompt: whichever button index arrives, it sends a friend
 * request to the stored user id. The request carries a localized note that contains the current
 * user's nickname.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.message.ImsCommands;

final class InviteDialogClickListener implements DialogInterface.OnClickListener {
	final ContactItemClickListener owner;
	private final String tag;
	
	InviteDialogClickListener(ContactItemClickListener owner, String str) {
		this.owner = owner;
		this.tag = str;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String msg = owner.activity.getString(R.string.auth_msg, SdkConfig.currentUser.getNickname());
		ImsCommands.applyFriend(tag, msg, 0);
	}
}
