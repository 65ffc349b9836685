/*
 * Grid adapter for one page of group search results, read from the activity's groupPageItems. Each
 * cell shows the group name, the getEtagClient value in the creator field, and the signature or a
 * fallback text. Joined state from the call helper drives the status view, the add button and the
 * centre background. The add button is shown only on the selected cell of a group that has not
 * been joined.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.GroupInfo;

final class SearchAddGroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final SearchAddActivity activity;

	public SearchAddGroupAdapter(SearchAddActivity activity, Context context) {
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return activity.groupPageItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.groupPageItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Called up to three times per bind, once for each view it affects, and each call asks the
	 * call helper again.
	 */
	private boolean isGroupAdded(String groupId) {
		boolean b = activity.sdk.getCallHelper().isJoined(groupId);
		return b;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchGroupViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_searchresult_group_listitem, null);
			viewHolder = new SearchGroupViewHolder(this);
			viewHolder.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			viewHolder.groupCreator = (TextView) convertView
					.findViewById(R.id.group_creater);
			viewHolder.groupSignature = (TextView) convertView
					.findViewById(R.id.group_signature);
			viewHolder.userStatus = convertView.findViewById(R.id.user_status);
			viewHolder.addUserView = convertView.findViewById(R.id.add_user);
        	viewHolder.midLayout = convertView.findViewById(R.id.mid_layout);
        	convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchGroupViewHolder) convertView.getTag();
		}
		
		GroupInfo group = activity.groupPageItems
				.get(position);
		viewHolder.groupName.setText(group.getGroupName());
		viewHolder.groupCreator.setText(group.getEtagClient());
		viewHolder.groupSignature.setText(TextUtils.isEmpty(group.getSignature()) ? activity
				.getString(R.string.group_without_note) : group.getSignature());
		// A joined group shows the status view; otherwise the view is GONE.
		viewHolder.userStatus.setVisibility(isGroupAdded(group.getGroupId()) ? View.VISIBLE
				: View.GONE);
		// Not joined: the button is visible on the selected cell and INVISIBLE elsewhere; joined:
		// it is GONE. For example, with position 1 selected, an unjoined group at 1 shows the
		// button and one at 3 keeps its space empty.
		viewHolder.addUserView.setVisibility(isGroupAdded(group
				.getGroupId()) ? View.GONE : (position == activity.gridView
				.getSelectedItemPosition()) ? View.VISIBLE : View.INVISIBLE);

		viewHolder.midLayout
				.setBackgroundResource((!isGroupAdded(group.getGroupId()) && position == activity.gridView
						.getSelectedItemPosition()) ? R.drawable.bg_user_card_center_normal
						: R.drawable.bg_user_card_center);
		
		// The status view carries this cell's GroupInfo.
		viewHolder.userStatus.setTag(group);

		return convertView;
	}
	
}
