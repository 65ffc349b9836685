/*
 * Holds the child views of one background grid cell so ChangeBackgroundAdapter can refill a
 * recycled cell without looking them up again.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ChangeBackgroundViewHolder {

	LinearLayout layout;

	ImageView background;

	ImageView icon;

	TextView name;

	final ChangeBackgroundAdapter adapter;

	ChangeBackgroundViewHolder(ChangeBackgroundAdapter aChangeBackgroundAdapter) {
		adapter = aChangeBackgroundAdapter;
	}
}
