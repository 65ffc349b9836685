/*
 * Supplies rows for the account popup list straight from LoginActivity.accountList, so the row
 * count and items match that list at the moment the list asks for them. Each row is inflated once,
 * with its child views cached in an AccountViewHolder kept as the row's tag, so reused rows are
 * only refilled.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.AccountInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

final class AccountListAdapter extends BaseAdapter
{
	final LoginActivity activity;
	private LayoutInflater inflater;

	public AccountListAdapter(LoginActivity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount()
	{
		return activity.accountList.size();
	}

	public final Object getItem(int position)
	{
		return activity.accountList.get(position);
	}

	public final long getItemId(int position)
	{
		// Positions double as ids, so an account's id changes if accountList is reordered.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		AccountViewHolder holder;
		// A null convertView means no recycled row is available; a reused row already carries its
		// holder as its tag, so findViewById runs only once per inflated row.
		if (convertView == null)
		{
			holder = new AccountViewHolder(this);
			convertView = inflater.inflate(R.layout.view_login_account_listitem, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_userphoto);
			holder.nameView = (TextView) convertView.findViewById(R.id.image_username);
			holder.accountView = (TextView) convertView.findViewById(R.id.image_account);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AccountViewHolder) convertView.getTag();
		}
		AccountInfo info = (AccountInfo) activity.accountList.get(position);
		// A throwaway UserInfo is built only to get the photo bitmap for the account's photo
		// index; the status set on it is a fixed literal, not read from the account.
		UserInfo user = new UserInfo();
		user.setAccount(info.getAccount());
		user.setPhotoIndex(info.getPhotoIndex());
		user.setStatus("online");
		holder.icon.setImageBitmap(user.getPhotoBitmap());
		holder.nameView.setText(info.getUserName());
		holder.accountView.setText(info.getAccount());
		return convertView;
	}
}
