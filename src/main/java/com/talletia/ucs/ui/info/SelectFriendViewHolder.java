/*
 * Keeps the avatar and delete-icon views of a selected-member row so SelectFriendAdapter can
 * rebind a recycled row without looking them up again.
 */
package com.talletia.ucs.ui.info;

import android.widget.ImageView;

/**
 * 已选成员名称列表ViewHolder类。
 */
final class SelectFriendViewHolder {
    
    /**
     * 已选成员头像。
     */
    public ImageView avatarView;
    
    /**
     * 已选成员上的删除图标。
     */
    public ImageView deleteView;
    
    final SelectFriendAdapter adapter;
    
    /**
     * 构造方法。
     * @param adp
     *              SelectFriendAdapter
     */
    SelectFriendViewHolder(SelectFriendAdapter adp) {
        this.adapter = adp;
    }
    
}
