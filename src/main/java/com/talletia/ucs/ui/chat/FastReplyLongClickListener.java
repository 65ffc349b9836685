/*
 * On a long press of a quick reply, offers an edit-or-delete dialog that FastReplyMenuListener
 * handles.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.NoteInfo;

final class FastReplyLongClickListener implements AdapterView.OnItemLongClickListener
{
    final FastReplyPopup popup;

    FastReplyLongClickListener(FastReplyPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, final int position, long id)
    {
        TextView reply = (TextView)view.findViewById(R.id.fast_reply_msg);
        NoteInfo note = (NoteInfo)reply.getTag();
        // Missing notes and any negative status, such as the -2 row, get no menu; true is still
        // returned so the press is consumed.
        if(null == note || note.getStatus() < 0 ){
            return true;
        }
        String publish = this.popup.activity.getResources().getString(R.string.edit);
        String delete = this.popup.activity.getResources().getString(R.string.delete);
        // Item order matters: FastReplyMenuListener treats index 0 as edit and index 1 as delete.
        new AlertDialog.Builder(this.popup.activity).setItems(new String[]{publish,delete} , new FastReplyMenuListener(this,note))
        .show();
        return true;
    }}
