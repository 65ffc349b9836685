/*
 * Shows one avatar row per id in the add-member screen's selectedUris and reads that list on each
 * call, so the activity's changes appear once the list is refreshed. Each row has a delete icon
 * whose tag holds the row's id, and SelectFriendDeleteListener reads that tag to remove the id
 * through the activity.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvivio.tv.R;

/**
 * 已选成员名称列表适配器。
 */
final class SelectFriendAdapter extends BaseAdapter {
    
    final HomeAddMemberActivity activity;
    
    private LayoutInflater inflater;
    
    /**
     * 构造方法。
     * @param context Context
     */
    public SelectFriendAdapter(HomeAddMemberActivity act, Context context) {
        this.activity = act;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.activity.selectedUris.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.activity.selectedUris.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, 
            final View convertView, final ViewGroup parent) {
        
        View view = convertView;
        SelectFriendViewHolder holder;
        if (view == null) {
            view = inflater.inflate(
                    R.layout.view_select_friend_listitem, null);
            holder = new SelectFriendViewHolder(this);
            holder.avatarView = (ImageView) view
                    .findViewById(R.id.delete_friend_imageView);
            holder.deleteView = (ImageView) view
                    .findViewById(R.id.delete_imageView);
            
            // One listener per inflated row is enough because it reads the id from the clicked
            // view's tag, not from a position.
            holder.deleteView.setOnClickListener(
                    new SelectFriendDeleteListener(this));
            
            view.setTag(holder);
        } else {
            holder = (SelectFriendViewHolder) view.getTag();
        }
        
        String value = (String) this.activity.selectedUris.get(position);
        // The avatar comes from the user manager's record for this id.
        holder.avatarView.setImageBitmap(this.activity.userService.getUserManager()
                .getUser(value).getHeadBitmap());
        // The tag is reset on every bind, so the delete icon of a recycled row removes the id the
        // row now shows, not the one it showed before.
        holder.deleteView.setTag(value);
        
        return view;
    }
}
