/*
 * Builds a focusable drop-down that lists the activity's saved accounts just below an anchor view.
 * The constructor records the anchor's screen position and size once, inflates the list, and wires
 * AccountListAdapter and AccountItemClickListener to it; show places the window from those stored
 * numbers and hide dismisses it. Because the position is read only at construction, the popup
 * opens where the anchor was at that time.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvivio.tv.R;

final class AccountPopup
{
	final LoginActivity activity;
	private View anchorView;
	private int[] anchorLocation;
	private int anchorWidth;
	private int anchorHeight;
	private ListView listView;
	private PopupWindow popupWindow;
	private AccountListAdapter adapter;

	public AccountPopup(LoginActivity activity, View paramView)
	{
		this.activity = activity;
		anchorView = null;
		anchorLocation = new int[2];
		anchorView = paramView;
		// Screen position, width and height are read here, so the anchor must already be laid out;
		// before layout its width and height are zero.
		paramView.getLocationOnScreen(anchorLocation);
		anchorWidth = paramView.getWidth();
		anchorHeight = paramView.getHeight();
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.view_login_popup_account, null);
		// The window is 24 px narrower than the anchor and show offsets it 12 px right, so it is
		// centred under the anchor; for example, a 400 px anchor gives a 376 px window spanning
		// x+12 to x+388.
		popupWindow = new PopupWindow(contentView, anchorWidth - 24, LayoutParams.WRAP_CONTENT);
		Resources res = this.activity.getResources();
		popupWindow.setBackgroundDrawable(new BitmapDrawable(res));
		popupWindow.setFocusable(true);
		adapter = new AccountListAdapter(this.activity);
		listView = (ListView) contentView.findViewById(R.id.account_list);
		listView.setAdapter(adapter);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.requestFocus();
		listView.setOnItemClickListener(new AccountItemClickListener(this));
	}

	public final void show()
	{
		// The window's top edge goes 10 px above the anchor's bottom, so the list slightly
		// overlaps it; the selection returns to the first row each time the popup opens.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLocation[0] + 12, anchorLocation[1] + anchorHeight - 10);
		popupWindow.setFocusable(true);
		listView.setFocusable(true);
		listView.requestFocus();
		listView.setSelection(0);
	}

	public final void hide()
	{
		popupWindow.dismiss();
	}
}
