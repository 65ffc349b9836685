/*
 * Grid adapter for one page of friend search results, read from the activity's pageItems. For each
 * cell it uses the fullest profile it can find: SdkConfig.currentUser for the signed-in user's own
 * id, otherwise a registry or local database entry that has a profile key, and the raw search
 * result as the fallback. Each shown id is recorded once in pendingList, and a pim string update
 * is pushed only the first time an id is seen. The status badge, the add button and the centre
 * background depend on friendship, a pending request, and whether the cell is the grid's selected
 * one.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.message.ImsCommands;

final class SearchAddFriendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final SearchAddActivity activity;

	public SearchAddFriendAdapter(SearchAddActivity activity, Context context) {
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return activity.pageItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.pageItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchFriendViewHolder viewHolder;

		// On first inflation the holder is stored in the view's plain tag, and on reuse it is read
		// back from there.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_searchresult_friends_listitem, null);
			viewHolder = new SearchFriendViewHolder(this);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.userPic = (ImageView) convertView
					.findViewById(R.id.user_pic);
			viewHolder.userId = (TextView) convertView
					.findViewById(R.id.user_id);
			viewHolder.userStatus = (TextView) convertView
					.findViewById(R.id.user_status);
			viewHolder.addUserView = convertView.findViewById(R.id.add_user);
        	viewHolder.userSex = (TextView) convertView
        			.findViewById(R.id.user_sex);
        	viewHolder.userAge = (TextView) convertView
        			.findViewById(R.id.user_age);
        	viewHolder.userAddress = (TextView) convertView
        			.findViewById(R.id.user_address);
        	viewHolder.userSignature = (TextView) convertView
        			.findViewById(R.id.user_signature);
        	viewHolder.midLayout = convertView.findViewById(R.id.mid_layout);
        	convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchFriendViewHolder) convertView.getTag();
		}

		UserInfo friend = activity.pageItems.get(position);
        // The signed-in user's own entry is replaced by SdkConfig.currentUser, and no lookup or
        // pim update is done for it.
        if (friend.getUserId().equals(SdkConfig.currentUser.getUserId()))
        {
            friend = SdkConfig.currentUser;
        }
        else
        {
            UserInfo regUser = activity.sdk.getRegisterHelper().findUser(
                    friend.getUserId());
            UserInfo tempInfo = null;
            // The local database is queried only when the registry has no entry, or has one
            // without a profile key.
            if (regUser == null || TextUtils.isEmpty(regUser.getProfileKey())) 
            {
                tempInfo = activity.dataManager.queryUser(friend.getUserId(), "-1");
            }
            // Order of precedence: a database row with a key replaces the registry entry, and the
            // result replaces the search result only if it has a key. For example, a keyless
            // registry entry with a keyed database row gives the row; if neither has a key, the
            // search result stays.
            if (tempInfo != null && !TextUtils.isEmpty(tempInfo.getProfileKey())) 
            {
                regUser = tempInfo;
            }

            if (regUser != null && !TextUtils.isEmpty(regUser.getProfileKey())) 
            {
                friend = regUser;
            }

            // This check runs before the id is added below, so the pim update is sent only on the
            // first bind of each id, and later rebinds skip it.
            if (!activity.pendingList.contains(friend.getUserId()))
            {
                ImsCommands.updatePimString(friend.getUserId(), friend.getPimString());
            }
        }
        // Adds each id at most once, the signed-in user's id included.
        if (!activity.pendingList.contains(friend.getUserId()))
        {
            activity.pendingList.add(friend.getUserId());
        }
		viewHolder.userName.setText(friend.getDisplayName());
		viewHolder.userPic.setImageBitmap(SystemUtil.cropCircle(friend.getAvatar()));
		viewHolder.userId.setText(friend.getUserId());
		viewHolder.userSex.setText(Gender.fromCode(friend.getSexCode()).toString());
		// The age is worked out from the birthday and shown with a fixed suffix.
		viewHolder.userAge.setText(AccountSync.getAge(friend.getBirthday()) + "岁");
		viewHolder.userAddress.setText(friend.getAddress());
		viewHolder.userSignature.setText(TextUtils.isEmpty(friend.getSignature()) ? activity
				.getString(R.string.signature_no_show_lazy) : friend
				.getSignature());

		boolean isAdded = activity.sdk.getRegisterHelper().isFriend(friend.getUserId());
        boolean isWaiting = activity.sdk.getRegisterHelper().getPendingRequests().containsKey(friend.getUserId());

        // A friend outranks a pending request: when both are true, the badge shows the added
        // background and text.
        if (isAdded || isWaiting) 
        {
            viewHolder.userStatus
                    .setBackgroundResource(isAdded ? R.drawable.bg_user_card_added
                            : R.drawable.bg_user_card_verify);
            viewHolder.userStatus.setText(isAdded ? R.string.has_add
                    : R.string.waiting_for_verification);
        }
        // The badge is shown only for friends or pending requests; otherwise GONE removes it from
        // the layout.
        viewHolder.userStatus.setVisibility(
                (isAdded || isWaiting) ? View.VISIBLE : View.GONE);

        // The add button is GONE for friends, visible on the selected cell and INVISIBLE
        // elsewhere, so it keeps its space. For example, with position 2 selected, a non-friend at
        // 2 shows it and one at 3 does not.
        viewHolder.addUserView.setVisibility(isAdded ? View.GONE
                : (position == activity.gridView.getSelectedItemPosition()) ? View.VISIBLE
                        : View.INVISIBLE);

        // Only a selected non-friend cell gets the normal centre background; a friend's cell never
        // does, even when selected.
        viewHolder.midLayout.setBackgroundResource((!isAdded && position == activity.gridView.getSelectedItemPosition()) ? R.drawable.bg_user_card_center_normal
                : R.drawable.bg_user_card_center);
        
        // The status view carries the UserInfo chosen above, not the raw search result.
        viewHolder.userStatus.setTag(friend);

		return convertView;
	}
	
}
