/*
 * Shows the activity's pendingMembers as rows with a portrait, a name and a button whose label and
 * colour depend on whether the user id is in the activity's selectedMembers. Rows are recycled
 * through an InvitedConfMemberViewHolder kept as the view tag, and item ids are the positions.
 */
package com.talletia.ucs.ui.pop;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.UserInfo;

final class InvitedConfMemberAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call to the row being bound, so its value only holds inside that
     * call.
     */
    private InvitedConfMemberViewHolder holder;

    final InvitedConfMemberActivity activity;

    private InvitedConfMemberAdapter(InvitedConfMemberActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte parameter is ignored; it only provides a non-private constructor alongside the
     * private one.
     */
    InvitedConfMemberAdapter(InvitedConfMemberActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.pendingMembers.size();
    }

    @Override
    public final Object getItem(int i) {
        return activity.pendingMembers.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.view_friendselect_listitem, null);
            holder = new InvitedConfMemberViewHolder(this);
            holder.userPic = (ImageView) view.findViewById(R.id.friend_item_user_img);
            holder.userName = (TextView) view.findViewById(R.id.friend_item_user_name);
            holder.signature = (TextView) view.findViewById(R.id.friend_item_user_signature);
            holder.addButton = (Button) view.findViewById(R.id.friend_btn_add);
            view.setTag(holder);
        } else {
            holder = (InvitedConfMemberViewHolder) view.getTag();
        }
        UserInfo userInfo = (UserInfo) getItem(i);

        holder.userPic.setImageBitmap(userInfo.getPortrait());
        holder.userName.setText(userInfo.getDisplayName());
        // The button carries the user id string as its tag, so a click on it can be tied back to
        // this row's user.
        holder.addButton.setTag(userInfo.getUserId());
        holder.signature.setVisibility(View.GONE);
        // Both branches set the text and the colour because a recycled view still holds the
        // previous row's state. Selected users get white text and the remove label; all others get
        // the invite green colour and the conference-call label.
        if (activity.selectedMembers.contains(userInfo.getUserId())) {
            holder.addButton.setTextColor(Color.WHITE);

            holder.addButton.setText(activity.getString(R.string.remove));
        } else {
            holder.addButton.setTextColor(activity.getResources().getColor(R.color.invite_green_color));

            holder.addButton.setText(activity.getString(R.string.conf_call_member));
        }
        return view;

    }

}
