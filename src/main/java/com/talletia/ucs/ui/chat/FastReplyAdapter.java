/*
 * Lists the dialogue activity's quick replies as one text row each and recycles rows through a
 * holder. Each row's text view carries its note as a tag. The click and long-click listeners read
 * that tag back to decide what to do. A note with status -2 is drawn in the tertiary text color,
 * and every other note in the primary color.
 */
package com.talletia.ucs.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.NoteInfo;

final class FastReplyAdapter extends BaseAdapter
{   
    final DialogueActivity activity;
    
    private LayoutInflater inflater;
    
    public FastReplyAdapter(DialogueActivity activity)
    {
        this.activity = activity;
        // The inflater is fetched once by its system service name and reused for every row.
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    }
    
    @Override
    public final int getCount()
    {
        return this.activity.fastReplies.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.activity.fastReplies.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        FastReplyViewHolder fastReplyViewHolder;
        
        if (convertView == null)
        {
            fastReplyViewHolder = new FastReplyViewHolder(this);
            
            convertView = this.inflater.inflate(R.layout.view_fast_reply_listitem, null);
            
            fastReplyViewHolder.textView = (TextView)convertView.findViewById(R.id.fast_reply_msg);
            
            convertView.setTag(fastReplyViewHolder);
        }

        else {
            fastReplyViewHolder = (FastReplyViewHolder)convertView.getTag();
            }

        // Read straight from the list rather than through getItem; both return the same element.
        NoteInfo note = (NoteInfo)this.activity.fastReplies.get(position);
        fastReplyViewHolder.textView.setText(note.getContent());
        // The tag is reset on every bind, so a recycled row always reports the note it now shows.
        fastReplyViewHolder.textView.setTag(note);
        // Both branches set a color, so a recycled row never keeps the color of its earlier note.
        if(note.getStatus() == -2){
            fastReplyViewHolder.textView.setTextColor(this.activity.getResources().getColor(R.color.text_thirdly));
        }else {
            fastReplyViewHolder.textView.setTextColor(this.activity.getResources().getColor(R.color.text_primary));
        }
        
        return convertView;
    }
}
