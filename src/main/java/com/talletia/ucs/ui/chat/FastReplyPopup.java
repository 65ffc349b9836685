/*
 * Builds a focused popup the size of an anchor view that lists quick replies, and wires the click,
 * long-click and dismiss listeners to it. The anchor's screen position is read once in the
 * constructor, so show() places the popup where the anchor was at construction time. Construct the
 * popup first, then call show(). The list's data lives in the activity's reply list.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvivio.tv.R;

final class FastReplyPopup
{
    final DialogueActivity activity;
    
    FastReplyAdapter adapter;
    
    PopupWindow popupWindow;
    
    ListView listView;
    
    private View anchorView = null;
    
    private int[] anchorLocation = new int[2];
    
    
    public FastReplyPopup(DialogueActivity activity, View anchor)
    {
        this.activity = activity;
        anchorView = anchor;
        anchorView.getLocationOnScreen(anchorLocation);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        View contentView = inflater.inflate(R.layout.view_fast_reply_popup, null);
        // Width and height match the anchor, and the position below is the anchor's, so the popup
        // covers it exactly.
        popupWindow = new PopupWindow(contentView, anchorView.getWidth(),anchorView.getHeight());
        Drawable bg = new BitmapDrawable(activity.getResources());
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setFocusable(true);
        adapter = new FastReplyAdapter(this.activity);
        listView = (ListView)contentView.findViewById(R.id.account_list);
        listView.setAdapter(adapter);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // Focus is requested so key navigation moves through the replies at once.
        listView.requestFocus();
        listView.setOnItemClickListener(new FastReplyClickListener(this));
        listView.setOnItemLongClickListener(new FastReplyLongClickListener(this));
        popupWindow.setOnDismissListener(new FastReplyDismissListener(this));
        
    }
    
    public final void show()
    {
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLocation[0], anchorLocation[1]);
        // Focus is set again after showing, so the list holds it once the window is on screen.
        popupWindow.setFocusable(true);
        listView.setFocusable(true);
        listView.requestFocus();
        if (null != activity.fastReplies && activity.fastReplies.size() > 0)
        {
            // Selects the second-to-last reply: with 5 replies, row 3.
            listView.setSelection(activity.fastReplies.size() - 2);
        }
    }
}
