/*
 * Lists the dialogue activity's group members and recycles row views through a holder kept in each
 * row's tag. For each member the profile comes from the current user when the ids match, else from
 * the friend list, else from the user info loader. The row shows the member's card name with that
 * profile's signature and portrait.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.media2.UserInfoLoader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 *成员适配器
 *      
 *@ClassName:ContactAdapter
 */
final class ContactAdapter extends BaseAdapter
{
    /**
     * Activity whose member list is the adapter's data; size and positions are read from it on
     * every call, so changes appear after a refresh.
     */
    final DialogueActivity activity;
    
    ContactAdapter(DialogueActivity activity)
    {
        this.activity = activity;
    }

    ContactAdapter(DialogueActivity activity, byte marker)
    {
        this(activity);
    }

    @Override
    public final int getCount()
    {
        return this.activity.members.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.activity.members.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ContactViewHolder viewHolder;
        // A new row is inflated only when nothing is recycled; its views are found once and cached
        // in the holder.
        if (convertView == null)
        {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.view_friend_listitem, null);
            
            viewHolder = new ContactViewHolder(this);
            
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.friend_user_name);
            viewHolder.signatureView = (TextView)convertView.findViewById(R.id.friend_user_signature);
            viewHolder.avatarView = (ImageView)convertView.findViewById(R.id.friend_portrait);
            
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ContactViewHolder)convertView.getTag();
        }
        
        GroupMember member = (GroupMember)getItem(position);
        UserInfo user = null;
        // Checked in this order, so the signed-in user's own entry never goes to the friend list
        // or the loader.
        if (member.getUserId().equals(SdkConfig.currentUser.getUserId()))
        {
            user = SdkConfig.currentUser;
        }else if(this.activity.dataManager.getFriendHelper().isFriend(member.getUserId()))
        {
            user = this.activity.dataManager.getFriendHelper().getFriend(member.getUserId());
        } else
        {
            user = UserInfoLoader.getInstance().getUserInfo(member.getUserId());
        }
        
        viewHolder.nameView.setText(member.getUserCard());
        viewHolder.signatureView.setText((user.getSignature()));
        viewHolder.avatarView.setImageBitmap(user.getPortrait());
        // The avatar is tagged with the member id on every bind, replacing whatever member a
        // recycled row showed before.
        viewHolder.avatarView.setTag(member.getUserId());
        
        return convertView;
    }
}
