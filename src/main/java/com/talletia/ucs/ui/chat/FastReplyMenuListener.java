/*
 * Carries out the choice made in one note's long-press menu. Edit opens the card editor prefilled
 * with the note's text, edit type 1 and the note's status as fastReplyId, with request code 6.
 * Delete removes the note from the store by that same status value and from the activity's list,
 * then refreshes the list and sets its selection.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.talletia.ucs.sdk.entity.NoteInfo;
import com.talletia.ucs.ui.common.CardEditActivity;

final class FastReplyMenuListener implements DialogInterface.OnClickListener
{
    final FastReplyLongClickListener longClickListener;
    /**
     * The note the menu was opened for.
     */
    private final NoteInfo  reply;
    
    FastReplyMenuListener(FastReplyLongClickListener longClickListener, NoteInfo reply)
    {
        this.longClickListener = longClickListener;
        this.reply = reply;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0:
            {
                Intent intent = new Intent();
                intent.setClass(this.longClickListener.popup.activity, CardEditActivity.class);
                intent.putExtra("editText", this.reply.getContent());
                intent.putExtra("editType", 1);
                intent.putExtra("fastReplyId", this.reply.getStatus());
                this.longClickListener.popup.activity.startActivityForResult(intent, 6);
                break;
            }
            case 1:
            {
                this.longClickListener.popup.activity.messageStore.deleteNewInviteMsgById(this.reply.getStatus());
                this.longClickListener.popup.activity.fastReplies.remove(this.reply);
                this.longClickListener.popup.activity.fastReplyHolder.adapter.notifyDataSetChanged();
                // Reselects the second-to-last reply: with 5 replies left, row 3.
                if (null != this.longClickListener.popup.activity.fastReplies && this.longClickListener.popup.activity.fastReplies.size() > 0)
                {
                    this.longClickListener.popup.activity.fastReplyHolder.listView
                        .setSelection(this.longClickListener.popup.activity.fastReplies.size() - 2);
                }
                break;
            }
        }
    }
}
