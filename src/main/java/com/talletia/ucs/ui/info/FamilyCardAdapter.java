/*
 * Feeds the family-card member list from the activity's members list and reads the activity's
 * fields on every call instead of keeping its own copy. getView fills a row through a
 * FamilyCardViewHolder kept in the view's tag, picks a name and an avatar for the member, and
 * shows the check mark only for ids held in the activity's selectedUris. Because the count and the
 * items come straight from activity.members, callers must call notifyDataSetChanged after changing
 * that list or the selection, as FamilyCardItemClickListener does.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * 家庭卡列表适配器。
 */
final class FamilyCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Holder of the row being bound; it is reassigned on each getView call and only used within
     * that call.
     */
    private FamilyCardViewHolder holder;

    final FamilyCardActivity activity;
    
    /**
     * 构造方法。
     * @param context
     *            Context
     */
    public FamilyCardAdapter(FamilyCardActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @see android.widget.Adapter#getCount()
     * @return count
     */
    @Override
    public final int getCount() {
        return activity.members.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     * @param position
     *            int
     * @return item
     */
    @Override
    public final Object getItem(final int position) {
        return activity.members.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     * @param position
     *            int
     * @return id
     */
    @Override
    public final long getItemId(final int position) {
        // The row position doubles as the id, so ids change when members are reordered.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     * @param position
     *            int
     * @param convertView
     *            View
     * @param parent
     *            ViewGroup
     * @return view
     */
    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // The new holder is stored in the view's tag, so when this view is recycled later the
            // findViewById lookups are skipped.
            view = inflater.inflate(
                    R.layout.view_common_friend_listitem, null);
            holder = new FamilyCardViewHolder(this);
            holder.picView = (ImageView) view
                    .findViewById(R.id.home_list_item_pic);
            holder.chooseView = (ImageView) view
                    .findViewById(R.id.home_list_item_choose);
            holder.nameView = (TextView) view
                    .findViewById(R.id.home_list_item_username);

            view.setTag(holder);
        } else {
            holder = (FamilyCardViewHolder) view.getTag();
        }

        String itemUid = ((GroupMember) activity.members.get(position)).
                getUserId();
        // The label falls back in order: first the user id, then the member's card name when that
        // is non-empty, and below, only when the card name is empty, the nickname or display name.
        holder.nameView.setText(itemUid);
        String likeName = ((GroupMember) activity.members.get(position)).
                getUserCard();
        if (!TextUtils.isEmpty(likeName)) {
            holder.nameView.setText(likeName);
        }

        // The signed-in user is taken from SdkConfig.currentUser and any other member is looked up
        // in the user manager. An unknown member gets the head bitmap of a fresh UserInfo and
        // keeps the id or card name as its label.
        if (itemUid.equals(SdkConfig.currentUser.getUid())) {
            holder.picView.setImageBitmap(SdkConfig.currentUser.getHeadBitmap());
            if (TextUtils.isEmpty(likeName)) {
                holder.nameView.setText(SdkConfig.currentUser.getNickName());
            }
        } else {
            UserInfo user = activity.userService.
                    getUserManager().getUser(itemUid);
            if (user != null) {
                holder.picView.setImageBitmap(user.getHeadBitmap());
                if (TextUtils.isEmpty(likeName)) {
                    holder.nameView.setText(user.getDisplayName());
                }
            } else {
                holder.picView.setImageBitmap(new UserInfo().getHeadBitmap());
            }
        }

        // 更新所选择列表
        if (activity.selectedUris.contains(itemUid)) {
            holder.chooseView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space so rows stay aligned. The else
            // branch is needed because a recycled view may still show a previous row's mark.
            holder.chooseView.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
