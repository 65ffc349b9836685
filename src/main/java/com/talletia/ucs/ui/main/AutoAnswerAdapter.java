/*
 * Grid adapter over the activity's current page of auto-answer friends, the pageItems list.
 * getCount and getItem read that list directly, so the activity must call notifyDataSetChanged
 * after refilling it. Each cell shows an avatar and a display name. A placeholder entry whose
 * category is "-1" instead shows the add icon and a hidden label.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.UserInfo;

final class AutoAnswerAdapter extends BaseAdapter {
    final AutoAnswerActivity activity;
    private LayoutInflater inflater;

    public AutoAnswerAdapter(AutoAnswerActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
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
        AutoAnswerViewHolder viewHolder;
        // Views are recycled. A new cell is inflated and its holder is stored under the
        // friend_grid_item_parent tag key, which leaves the plain tag free for the user.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_autoanswer_listitem,
                    null);
            viewHolder = new AutoAnswerViewHolder(this);
            viewHolder.userPic = (ImageView) convertView
                    .findViewById(R.id.auto_answer_user_pic);
            viewHolder.userName = (TextView) convertView
                    .findViewById(R.id.auto_answer_user_name);
            convertView
                    .setTag(R.id.friend_grid_item_parent, viewHolder);
        } else {
            viewHolder = (AutoAnswerViewHolder) convertView
                    .getTag(R.id.friend_grid_item_parent);
        }
        UserInfo user = (UserInfo) getItem(position);
        // The plain tag is overwritten on every bind with the current UserInfo, so it always
        // matches the position now shown.
        convertView.setTag(user);
        if (user.getCategory().equals("-1")) {
            viewHolder.userPic
                    .setImageResource(R.drawable.icon_auto_answer_abstract);
            viewHolder
                    .userName
                    .setText(activity
                            .getResources()
                            .getString(R.string.friend_main_add));
            // The label text is set but hidden, so a placeholder cell shows only its icon.
            viewHolder.userName.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is reset here because a recycled view may come from a placeholder cell
            // that hid its label.
            viewHolder.userName.setVisibility(View.VISIBLE);
            viewHolder.userPic
                    .setImageBitmap(user.getAvatar());
            viewHolder.userName.setText(user.getDisplayName());
        }

        return convertView;
    }

}
