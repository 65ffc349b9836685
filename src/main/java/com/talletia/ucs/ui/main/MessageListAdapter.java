package com.talletia.ucs.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.ucs.sdk.entity.UnreadMessageInfo;
import com.talletia.ucs.sdk.manager.MainManager;

import java.util.List;

/**
 * List of MsgBoxActivity: one row per unread entry of the unread manager, with the sender and
 * the unread count on the first line and the time of the newest message on the second.
 */
final class MessageListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    final MsgBoxActivity activity;

    MessageListAdapter(MsgBoxActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Read from the unread manager on every call, so the rows follow it without a copy.
     */
    private List getMessages()
    {
        return activity.ucsManager.getUnreadManager().getUnreadMessages();
    }

    @Override
    public int getCount()
    {
        List messages = getMessages();
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getMessages().get(position);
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
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
        }
        UnreadMessageInfo notice = (UnreadMessageInfo) getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(notice.getUserId() + " (" + notice.getCount() + ")");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(MainManager.formatLastDate(notice.getLastRefreshTime()));
        return convertView;
    }
}
