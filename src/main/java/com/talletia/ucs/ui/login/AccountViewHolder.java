/*
 * Caches one account row's photo, name and account views so getView can refill a recycled row
 * without looking them up again.
 */
package com.talletia.ucs.ui.login;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder
{
	final AccountListAdapter adapter;
	ImageView icon;
	TextView nameView;
	TextView accountView;

	AccountViewHolder(AccountListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
