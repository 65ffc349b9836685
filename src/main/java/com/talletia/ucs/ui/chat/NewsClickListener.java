/*
 * Opens a news item's link in WebViewActivity when its row is tapped. The link is read from the
 * title view's tag, which PublicNewsAdapter sets; an empty or missing link does nothing.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvivio.tv.R;

final class NewsClickListener implements View.OnClickListener
{
    final PublicNewsAdapter adapter;
    
    NewsClickListener(PublicNewsAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        TextView titleView = (TextView) v.findViewById(R.id.news_title);
        String url = (String) titleView.getTag();
        if ((!TextUtils.isEmpty(url)))
        {
            Intent intent = new Intent();
            
            intent.setClass(this.adapter.activity, WebViewActivity.class);
            
            intent.putExtra("url", url);
            
            this.adapter.activity.startActivity(intent);
        }
    }

}
