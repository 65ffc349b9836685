/*
 * Turns a list of UserInfo friends into list rows that show a portrait, a display name and a check
 * mark. A row's check mark is visible when the friend's id matches a GroupMember in the member
 * list or appears in the selected-id list, and invisible otherwise. The three lists are kept as
 * the references passed in, and every call reads them live, so rows only change after the caller
 * calls notifyDataSetChanged. Rows are recycled through a FriendViewHolder stored as the view's
 * tag.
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

import java.util.Iterator;
import java.util.List;

/**
 * 
 * Friend List界面Adapter类
 * 
 */
public final class FriendListAdapter extends BaseAdapter
{
    // 用于加载列表项布局的LayoutInflater
    private LayoutInflater inflater;
    
    // 当前用户的所有好友信息
    private List friends;
    
    // 当前用户的所有群成员
    private List groupMembers;
    
    // 当前操作所选中的好友
    private List candidateIds;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param friendList 当前用户的所有好友信息
     * @param memberList 当前用户的所有群成员
     * @param selectIds 当前操作所选中的好友
     */
    public FriendListAdapter(Context context, List friendList, List memberList, List selectIds)
    {
        inflater = LayoutInflater.from(context);
        this.friends = friendList;
        this.groupMembers = memberList;
        this.candidateIds = selectIds;
    }
    
    /**
     * 
     * 重写父类方法，获取好友列表大小
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount()
    {
        // Only the friends list sets the row count; group members and selected ids never add rows.
        return friends.size();
    }
    
    /**
     * 
     * 重写父类方法，获取指定位置的好友
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position)
    {
        return friends.get(position);
    }
    
    /**
     * 
     * 重写父类方法，以位置作为ID
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the friends list changes.
        return position;
    }
    
    /**
     * 
     * 重写父类方法，获取当前View
     * 
     * @param position 当前View所在位置
     * @param convertView 当前View
     * @param parent 当前View的父View
     * @return 当前View
     * @see android.widget.Adapter#getView(int, View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // View的ViewHolder持有者
        FriendViewHolder viewHolder;
        
        // 如果可复用的View为空则新建
        if (convertView == null)
        {
            // 设置适配器布局文件
            convertView = inflater.inflate(R.layout.view_common_friend_listitem, null);
            // The holder caches the three child views so recycled rows skip findViewById. It is
            // set as the tag so the else branch can get it back.
            viewHolder = new FriendViewHolder(this, (byte)0);
            viewHolder.picView = (ImageView)convertView.findViewById(R.id.home_list_item_pic);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.home_list_item_username);
            viewHolder.checkView = (ImageView)convertView.findViewById(R.id.home_list_item_choose);
            convertView.setTag(viewHolder);
        }
        else
        {
            // 从可复用的View获取原有布局的ViewHolder持有者
            viewHolder = (FriendViewHolder)convertView.getTag();
        }
        
        // 获取当前位置的好友信息
        final UserInfo info = (UserInfo)friends.get(position);
        viewHolder.picView.setImageBitmap(info.getPortrait());
        viewHolder.nameView.setText(info.getDisplayName());
        
        final String friendId = info.getUserId();
        
        boolean isExist = false;
        
        // This is a linear scan of all group members for each bound row. It stops at the first
        // member whose user id equals the friend's id: friend "u2" against members u1, u2, u3
        // stops at the second.
        for (Iterator iter = groupMembers.iterator(); iter.hasNext();)
        {
            final GroupMember member = (GroupMember)iter.next();
            
            // friendId is the receiver of equals, so a null friend id throws here, while a null
            // member id simply fails to match.
            if (friendId.equals(member.getUserId()))
            {
                isExist = true;
                break;
            }
        }
        
        // Both branches set the visibility on every bind, because a recycled row may still show
        // the check mark of an earlier friend. INVISIBLE rather than GONE keeps the mark's space,
        // so the row layout does not shift.
        if (isExist)
        {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.checkView.setVisibility(candidateIds.contains(info.getUserId()) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        
        return convertView;
    }
}
