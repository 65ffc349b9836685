package com.talletia.ucs.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.List;

/**
 * Grid of GroupMainActivity: position 0 is the "add discussion group" tile, every later position
 * shows groups[position - 1]. The list is kept by reference, so a refill of the activity's list
 * shows after notifyDataSetChanged.
 */
final class GroupGridAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private List groups;

    final GroupMainActivity activity;

    GroupGridAdapter(GroupMainActivity activity, Context context, List groups)
    {
        this.activity = activity;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return groups.size() + 1;
    }

    /**
     * The add tile has no item, so position 0 gives null.
     */
    @Override
    public Object getItem(int position)
    {
        return position == 0 ? null : groups.get(position - 1);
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
        ImageView picView = (ImageView) convertView.findViewById(R.id.home_list_item_pic);
        TextView nameView = (TextView) convertView.findViewById(R.id.home_list_item_username);
        convertView.findViewById(R.id.home_list_item_choose).setVisibility(View.GONE);

        if (position == 0)
        {
            picView.setImageResource(R.drawable.pop_icon_group_add);
            nameView.setText(R.string.add_group);
        }
        else
        {
            GroupInfo group = (GroupInfo) getItem(position);
            picView.setImageResource(R.drawable.icon_family_portrait_default);
            nameView.setText(group.getGroupName());
        }
        return convertView;
    }
}
