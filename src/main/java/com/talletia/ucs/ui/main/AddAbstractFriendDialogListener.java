/*
 * Dialog click handler that sends the friend invitation through the activity's inviteFriend,
 * whatever button index it is given.
 */
package com.talletia.ucs.ui.main;

import android.content.DialogInterface;

final class AddAbstractFriendDialogListener implements DialogInterface.OnClickListener {
	final AddAbstractFriendActivity activity;
	
	AddAbstractFriendDialogListener(AddAbstractFriendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.inviteFriend();
	}

}
