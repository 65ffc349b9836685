/*
 * Handles a tap on a contact row by reading the user id stored as the tag of the row's portrait
 * view. A row with no id, or with the current user's own id, does nothing. A friend opens a
 * conversation screen, and anyone else gets a prompt whose confirm button sends a friend request.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.info.PersonalInfoActivity;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final DialogueActivity activity;
	
	ContactItemClickListener(DialogueActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String uri = (String) view.findViewById(R.id.friend_portrait).getTag();
		if (TextUtils.isEmpty(uri) || uri.equals(SdkConfig.currentUser.getUserId())) {
			return;
		}
		if (activity.dataManager.getRegisterHelper().isFriend(uri)) {
			Intent intent = new Intent();
			UserInfo userInfo = activity.dataManager.getRegisterHelper().getUserInfo(uri);
			if (userInfo.getUserId().equals(SdkConfig.currentUser.getUserId())) {
				intent.setClass(activity, PersonalInfoActivity.class);
				activity.startActivity(intent);
			} else {
				intent.putExtra("DialogueURI", userInfo.getUserId());
				// A user type of 0 opens the ordinary dialogue screen and any other type opens the
				// public one; both get the id in the "DialogueURI" extra.
				intent.setClass(activity, userInfo.getUserType() == 0 ? DialogueActivity.class : PublicDialogueActivity.class);
				activity.startActivity(intent);
			}
		} else {
			CommonDialog inviteDialog = new CommonDialog(activity);
			inviteDialog.setTitle(R.string.tips);
			inviteDialog.setMessageResource(R.string.dialog_invite_friend_msg);
			inviteDialog.setCancelable(false);
			// The contact's id goes to the button listener so the request reaches this contact.
			inviteDialog.setPositiveButton(R.string.ok, new InviteDialogClickListener(this, uri));
			inviteDialog.setNegativeButton((DialogInterface.OnClickListener) null);
			inviteDialog.show();
		}
	}
}
