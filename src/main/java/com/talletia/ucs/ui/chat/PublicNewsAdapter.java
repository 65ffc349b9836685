/*
 * Shows a public account's news messages, one row each with issue time, title, summary and cover
 * image. The message list is taken from the SDK message helper once at construction and read on
 * every call. Rows are recycled through a holder in the tag. Each new row gets a NewsClickListener
 * that opens the link stored as the title view's tag. A type 6 message missing its news details
 * gets them from the message store by file id and keeps them on the message for later binds.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.NewsInfo;
import com.talletia.ucs.sdk.util.FileUtil;
import com.talletia.ucs.ui.chat.view.AttachmentLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class PublicNewsAdapter extends BaseAdapter
{
    final PublicDialogueActivity activity;

    private List items;

    private AttachmentLoader coverLoader;

    public PublicNewsAdapter(PublicDialogueActivity activity)
    {
        super();

        this.activity = activity;
        // Read once, so later data reaches the adapter only through changes to this same list
        // object.
        this.items = this.activity.sdkCore.getMessageHelper().getMessages();
        this.coverLoader = new AttachmentLoader();
    }

    @Override
    public final int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        if (this.items == null || position > getCount())
        {
            return null;
        }

        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ChatViewHolder viewHolder;

        if (convertView == null)
        {
            viewHolder = new ChatViewHolder(this);
            convertView = this.activity.inflater.inflate(R.layout.view_public_dialogue, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.time_stamp);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.news_content);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.news_cover);
            convertView.findViewById(R.id.news_layout).setOnClickListener(new NewsClickListener(this));
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }

        ChatMessage message = (ChatMessage) getItem(position);

        if (message != null)
        {
            if ((message.getMsgType() == 6) && (message.getFileId() != null) && (message.getExtra() == null))
            {
                message.setExtra(this.activity.messageStore.queryNewsInfo(message.getFileId()));
            }
            NewsInfo news = message.getExtra();
            if (news == null)
            {
                // A message without news details returns the row without rebinding any of its
                // views.
                return convertView;
            }
            // The tag joins message id and file id as text: 12 and ab give 12ab.
            viewHolder.avatarView.setTag(String.valueOf(message.getMsgId()) + message.getFileId());
            viewHolder.subtitleView.setTag(news.getLink());
            long issueTime = news.getIssueTime();
            // The issue time in milliseconds is shown as year-month-day hour:minute in the default
            // locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(issueTime);
            viewHolder.titleView.setText(format.format(calendar.getTime()));
            viewHolder.subtitleView.setText(news.getTitle());
            viewHolder.timeView.setText(news.getSummary());
            // The loader returns a cover path and is given a callback built from this adapter and
            // the parent list; the bitmap is then read from that path.
            String coverPath = this.coverLoader.loadAttachment(message, new ChatImageCallback(this, parent));
            viewHolder.avatarView.setImageBitmap(FileUtil.getBitmap(coverPath));
        }

        return convertView;
    }
}
