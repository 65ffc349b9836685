package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.sdk.entity.UnreadMessageInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.InnerScaleItemGridView;

import java.util.ArrayList;

/**
 * Grid adapter over GroupSummary items. Each item is either a single contact, a group, or the "add
 * friend" entry.
 */
final class FriendListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList items;
    final FriendMainActivity activity;

    public FriendListAdapter(FriendMainActivity activity, Context context, ArrayList items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a resort the same id names a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_friendmain_friends_listitem, null);
            viewHolder = new FriendViewHolder(this);
            viewHolder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.unreadNum = (TextView) convertView.findViewById(R.id.friend_unread_message_num);
            viewHolder.userPicState = (ImageView) convertView.findViewById(R.id.user_pic_state);
            viewHolder.confCheck = (ImageView) convertView.findViewById(R.id.friend_conf_check);
            viewHolder.offlineState = (TextView) convertView.findViewById(R.id.tv_user_offline_state);
            viewHolder.imageArea = convertView.findViewById(R.id.image_area_layout);
            viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.icon_1);
            viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.icon_2);
            viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.icon_3);
            viewHolder.icon4 = (ImageView) convertView.findViewById(R.id.icon_4);
            // The holder is stored under the layout id key because the plain tag is overwritten
            // with the item below.
            convertView.setTag(R.layout.view_friendmain_friends_listitem, viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag(R.layout.view_friendmain_friends_listitem);
        }
        // While an InnerScaleItemGridView parent is measuring, the view is returned without
        // binding any data.
        if (!(parent instanceof InnerScaleItemGridView)
                || !((InnerScaleItemGridView) parent).isMeasuring()) {
            GroupSummary item = (GroupSummary) getItem(position);
            convertView.setTag(item);
            if (activity.confMode && activity.selectedIds.contains(item.getGroupId())) {
                viewHolder.confCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.confCheck.setVisibility(View.GONE);
            }
            // Group id "-1" marks the "add friend" entry: only its icon and label are shown, and
            // all badges are hidden.
            if (item.getGroupId().equals("-1")) {
                viewHolder.userPicState.setVisibility(View.GONE);
                viewHolder.userPic.setImageResource(R.drawable.icon_abstract_friend_add);
                viewHolder.userName.setVisibility(View.VISIBLE);
                viewHolder.userName.setText(activity.getResources().getString(
                        R.string.friend_main_add));
                viewHolder.offlineState.setVisibility(View.GONE);
                viewHolder.unreadNum.setVisibility(View.GONE);
                // Hides the conference check again, overriding the conference-mode result above.
                viewHolder.confCheck.setVisibility(View.GONE);
                viewHolder.imageArea.setVisibility(View.GONE);
                viewHolder.userPic.setVisibility(View.VISIBLE);
            } else {
                boolean isWaitAddFriend = false;
                // 设置联系人的名字
                viewHolder.userName.setVisibility(View.VISIBLE);
                if (item.isLocal()) {
                    viewHolder.imageArea.setVisibility(View.GONE);
                    viewHolder.userPic.setVisibility(View.VISIBLE);
                    // An id that is neither a friend nor in the user map shows an empty UserInfo.
                    // getStatus() must not return null here, since equals is called on it.
                    UserInfo userInfo = new UserInfo();
                    if (activity.sdk.getFriendManager().isFriend(item.getGroupId())) {
                        userInfo = activity.sdk.getFriendManager().getFriend(item.getGroupId());
                    } else if (activity.sdk.getFriendManager().getUserMap().containsKey(item.getGroupId())) {
                        userInfo = activity.sdk.getFriendManager().getUserMap().get(item.getGroupId());
                    }
                    viewHolder.userPic.setTag(userInfo);
                    String name = userInfo.getDisplayName();
                    viewHolder.userName.setText(name);
                    // 设置联系人的在线状态
                    String state = null;
                    state = userInfo.getStatus();
                    // "offline" and "hide" both display as offline, at 0.7 alpha with a grayscale
                    // photo.
                    if (state.equals("offline") || state.equals("hide")) {
                        state = activity.getString(R.string.offline);
                        viewHolder.userPic.setAlpha(0.7F);
                        Bitmap originalBitmap = userInfo.getPhoto();
                        Bitmap grayScaleBitmap = SystemUtil.toGrayscale(originalBitmap);
                        viewHolder.userPic.setImageBitmap(grayScaleBitmap);
                        viewHolder.offlineState.setVisibility(View.VISIBLE);
                    } else {
                        state = activity.getString(R.string.online);
                        viewHolder.userPic.setAlpha(1.0F);
                        viewHolder.userPic.setImageBitmap(userInfo.getPhoto());
                        viewHolder.offlineState.setVisibility(View.GONE);
                    }

                    // -1 shows the wait-add badge and sets isWaitAddFriend. -2 shows the
                    // wait-install badge, and any other value hides the badge.
                    int friendState = userInfo.getFriendState();
                    if (friendState == -1) {
                        isWaitAddFriend = true;
                        viewHolder.userPicState.setVisibility(View.VISIBLE);
                        viewHolder.userPicState.setImageResource(R.drawable.icon_user_state_wait_add);
                    } else if (friendState == -2) {
                        viewHolder.userPicState.setVisibility(View.VISIBLE);
                        viewHolder.userPicState.setImageResource(R.drawable.icon_user_state_wait_install);
                    } else {
                        viewHolder.userPicState.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.offlineState.setVisibility(View.GONE);
                    viewHolder.userPicState.setVisibility(View.GONE);
                    viewHolder.imageArea.setVisibility(View.VISIBLE);
                    viewHolder.userPic.setVisibility(View.GONE);
                    GroupInfo groupInfo = activity.sdk.getGroupManager().getGroup(item.getGroupId());
                    if (groupInfo != null) {
                        viewHolder.userName.setText(groupInfo.getGroupName());
                        // 加载图片列表
                        AccountSync.loadImages(new ImageView[] {
                                viewHolder.icon1, viewHolder.icon2, viewHolder.icon3, viewHolder.icon4
                        }, groupInfo.getGroupId());
                    }
                }

                // Reset first, because a recycled view may still show an earlier count.
                viewHolder.unreadNum.setVisibility(View.GONE);
                if (activity.sdk.getMessageManager().hasUnread(item.getGroupId()) || item.getUnreadMsgNum() > 0) {
                    // For a pending friend request, unread messages change the badge icon instead
                    // of showing a count.
                    if (isWaitAddFriend) {
                        viewHolder.userPicState.setImageResource(R.drawable.icon_user_state_wait_add_msg);
                    } else {
                        UnreadMessageInfo unreadInfo = activity.sdk.getMessageManager().getUnread(item.getGroupId());
                        int unreadMsgNum = item.getUnreadMsgNum();
                        if (unreadInfo != null) {
                            unreadMsgNum += unreadInfo.getCount();
                        }
                        // The item's own count plus the manager's count is shown as two
                        // characters. For example, 7 gives "7 ", 42 gives "42", and 150 gives
                        // "99".
                        String text = unreadMsgNum > 99 ? "99"
                                : (unreadMsgNum >= 10 ? unreadMsgNum + "" : unreadMsgNum + " ");
                        viewHolder.unreadNum.setText(text);
                        viewHolder.unreadNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }
}
