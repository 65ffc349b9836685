/*
 * Reacts to a tap on a quick reply. A note with status -2 opens the card editor with empty text,
 * edit type 1 and request code 5, and leaves the popup open. Any other note is sent as a text
 * message and the popup is dismissed.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.NoteInfo;
import com.talletia.ucs.ui.common.CardEditActivity;

final class FastReplyClickListener implements AdapterView.OnItemClickListener
{
    final FastReplyPopup popup;
    
    
    FastReplyClickListener(FastReplyPopup popup)
    {
        this.popup = popup;
    }
    
       @Override
       public void onItemClick(AdapterView parent, View view, final int position, long id)
       {
           TextView reply = (TextView)view.findViewById(R.id.fast_reply_msg);
           // The note comes from the tag that FastReplyAdapter set on the row's text view.
           NoteInfo note = (NoteInfo)reply.getTag();
           if (note.getStatus() == -2)
           {
               Intent intent = new Intent();
               intent.setClass(this.popup.activity, CardEditActivity.class);
               intent.putExtra("editText", "");
               intent.putExtra("editType", 1);
               this.popup.activity.startActivityForResult(intent, 5);
           }else
           {
               this.popup.activity.sendTextMessage(note.getContent());
               this.popup.popupWindow.dismiss();
           }
       }

    
}
