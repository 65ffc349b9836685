/*
 * Handles a tap on a row of the account popup list: the account at that position in the activity's
 * accountList fills the login fields, then the popup closes.
 */
package com.talletia.ucs.ui.login;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.AccountInfo;

final class AccountItemClickListener implements AdapterView.OnItemClickListener
{
	final AccountPopup popup;

	AccountItemClickListener(AccountPopup accountpopup)
	{
		popup = accountpopup;
	}

	public final void onItemClick(AdapterView adapterview, View view, int index, long l)
	{
		popup.activity.fillAccountFields((AccountInfo) popup.activity.accountList.get(index));
		popup.activity.userListPopup.hide();
	}
}
