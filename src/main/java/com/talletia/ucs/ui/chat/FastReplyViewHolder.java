/*
 * Caches a quick-reply row's text view, so FastReplyAdapter looks it up only once per inflated
 * row.
 */
package com.talletia.ucs.ui.chat;

import android.widget.TextView;

final class FastReplyViewHolder
{
    final FastReplyAdapter adapter;
    
    TextView textView;
    
    FastReplyViewHolder(FastReplyAdapter adapter)
    {
        this.adapter = adapter;
    }

}
