/*
 * Shows the letters of a LetterList as rows of text, reading that list's letters field directly
 * rather than a copy. The count and items therefore follow whatever LetterList last stored, and
 * LetterList's updateLetters calls notifyDataSetChanged on this adapter after rebuilding the list.
 * Each row is inflated once and then recycled through a LetterViewHolder kept as the view's tag.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivio.tv.R;

final class LetterAdapter extends BaseAdapter
{
    final LetterList letterList;
    private LayoutInflater inflater;
    
    public LetterAdapter(LetterList letterList, Context context)
    {
        super();
        this.letterList = letterList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return letterList.letters.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return letterList.letters.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        LetterViewHolder letterViewHolder;
        if (convertView == null)
        {
            letterViewHolder = new LetterViewHolder(this);
            
            convertView = inflater.inflate(R.layout.view_letter_view, null);
            TextView textView = (TextView)convertView.findViewById(R.id.tv_letter);
            letterViewHolder.textView = textView;
            convertView.setTag(letterViewHolder);
        }
        else
        {
            letterViewHolder = (LetterViewHolder)convertView.getTag();
        }
        
        // The cast assumes letters holds only CharSequence values; LetterList fills it with String
        // entries from its fixed table.
        letterViewHolder.textView.setText((CharSequence)letterList.letters.get(position));
        
        return convertView;
    }
}
