/*
 * Adapts the activity's friends list to list rows, reading the count and items straight from that
 * list and using the position as the id. getView inflates a row only when no recycled view is
 * given, keeps its widgets in an AutoAnswerViewHolder stored as the view tag, then fills in the
 * portrait and name for the user at that position.
 */
package com.talletia.ucs.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.UserInfo;

final class AutoAnswerSettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Reassigned on each getView call to the row being bound, so its value only holds for the
     * duration of that call.
     */
    private AutoAnswerViewHolder holder;

    final AutoAnswerSettingActivity activity;

    public AutoAnswerSettingAdapter(AutoAnswerSettingActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return activity.friends.size();
    }

    @Override
    public final Object getItem(int pos) {
        return activity.friends.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        View retView = null;
        if (null == convertView) {
            retView = inflater.inflate(R.layout.view_auto_answer_setting_listitem, null);
            holder = new AutoAnswerViewHolder(this);
            holder.addButton = (ImageView) retView.findViewById(R.id.auto_answer_setting_add);
            holder.userName = (TextView) retView.findViewById(R.id.auto_answer_setting_user_name);
            holder.userPic = (ImageView) retView.findViewById(R.id.auto_answer_setting_user_pic);

            holder.itemParent = retView.findViewById(R.id.friend_grid_item_parent);
            holder.divider = retView.findViewById(R.id.auto_answer_line);

            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (AutoAnswerViewHolder) retView.getTag();
        }

        UserInfo user = (UserInfo) getItem(pos);

        // A null entry is replaced by a blank user with id "-1", so the row still binds and its
        // parent tag still carries a UserInfo.
        if (null == user) {
            user = new UserInfo();
            user.setUserId("-1");
        }


        // Tagging the parent view with the user lets any code that holds only that view recover
        // the user the row shows.
        holder.itemParent.setTag(user);
        holder.userPic.setImageBitmap(user.getPortrait());
        holder.userName.setText(user.getDisplayName());

        return retView;
    }

}
