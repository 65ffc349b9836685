/*
 * Shows a list of candidate users with portrait and display name, and sets a check mark on each
 * row. A user who is already a group member always gets the mark; any other user gets it only
 * while their id is in the selection list. The three lists are kept by reference and read again
 * each time a row is bound, so changes the caller makes to them appear on the next redraw.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;

/**
 * 新增加成员的Adapter
 */
public class HomeAddMemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * Holds a row's three child views so that a recycled row skips the findViewById lookups; it is
     * stored as the row's tag.
     */
    private class ViewHolder {
        private ImageView userIconView;
        private TextView userNameText;
        private ImageView chooseView;
    }

    private List<UserInfo> mUserList;
    private List<GroupMember> homeMemberList;
    /**
     * Ids of the chosen users. isSelected reads this list on every bind, so adding or removing ids
     * only shows after the list is redrawn.
     */
    private List<String> selectUserIdList;

    public HomeAddMemberAdapter(Context context, List<UserInfo> userInfos, List<GroupMember> homeMemberList, List<String> selectUserList) {
        mInflater = LayoutInflater.from(context);
        this.mUserList = userInfos;
        this.homeMemberList = homeMemberList;
        selectUserIdList = selectUserList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place and not the user if the
        // list is reordered.
        return position;
    }

    /**
     * 用户ID是否选中
     */
    private boolean isSelected(String userId) {
        if (selectUserIdList.contains(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan that compares ids with equals called on the argument, so the argument must not
     * be null. A member whose id is null never matches.
     */
    private boolean isGroupMember(String userId) {
        for (GroupMember groupMember : homeMemberList) {
            if (userId.equals(groupMember.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.view_common_friend_listitem, null);

            holder = new ViewHolder();
            holder.userIconView = (ImageView) convertView.findViewById(R.id.home_list_item_pic);
            holder.userNameText = (TextView) convertView.findViewById(R.id.home_list_item_username);
            holder.chooseView = (ImageView) convertView.findViewById(R.id.home_list_item_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches below set the mark's visibility, so a recycled row never keeps the mark
        // from the user it showed before.
        UserInfo user = mUserList.get(position);
        holder.userIconView.setImageBitmap(user.getPortrait());
        holder.userNameText.setText(user.getShowName());

        // 头像如果在家庭成员中，设为可见
        if (isGroupMember(user.getUserId())) {
            holder.chooseView.setVisibility(View.VISIBLE);
        } else {
            // 否则选中时可见， 未选中时不可见
            holder.chooseView.setVisibility(isSelected(user.getUserId()) ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
