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

import java.util.List;

/**
 * Grid of PublicMainActivity: one tile per public user, with the portrait and the display name.
 * The list is kept by reference and refilled by refreshPublicUsers.
 */
final class PublicUserAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private List users;

    final PublicMainActivity activity;

    PublicUserAdapter(PublicMainActivity activity, Context context, List users)
    {
        this.activity = activity;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return users.size();
    }

    @Override
    public Object getItem(int position)
    {
        return users.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.view_common_friend_listitem, null);
        }
        UserInfo user = (UserInfo) getItem(position);
        convertView.findViewById(R.id.home_list_item_choose).setVisibility(View.GONE);
        ((ImageView) convertView.findViewById(R.id.home_list_item_pic)).setImageBitmap(user.getPortrait());
        ((TextView) convertView.findViewById(R.id.home_list_item_username)).setText(user.getDisplayName());
        // The click listener reads the user back from the tile's tag.
        convertView.setTag(user);
        return convertView;
    }
}
