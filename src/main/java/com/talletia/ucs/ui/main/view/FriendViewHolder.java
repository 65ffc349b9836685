/*
 * Holds the cached portrait, name and check views of one friend row, plus a reference to the
 * FriendListAdapter that created it.
 */
package com.talletia.ucs.ui.main.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * Friend List界面ViewHolder持有者类
 * 
 */
final class FriendViewHolder
{
    // 该ViewHolder的Adapter适配器
    final FriendListAdapter adapter;
    
    // 朋友列表的显示名称
    TextView nameView;
    
    // 朋友列表的显示头像
    ImageView picView;
    
    // 朋友列表的当前选中框
    ImageView checkView;
    
    private FriendViewHolder(FriendListAdapter friendListAdapter)
    {
        adapter = friendListAdapter;
    }
    
    /**
     * Package-level constructor that only delegates to the private one; the byte argument is not
     * used.
     */
    FriendViewHolder(FriendListAdapter friendListAdapter, byte ignored)
    {
        this(friendListAdapter);
    }
    
}
