package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UnreadMessageInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;

/**
 * A notice of MsgBoxActivity opens the dialogue with its sender; the dialogue clears the unread
 * count when it shows.
 */
final class MsgBoxItemClickListener implements AdapterView.OnItemClickListener
{
    final MsgBoxActivity activity;

    MsgBoxItemClickListener(MsgBoxActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UnreadMessageInfo notice = (UnreadMessageInfo) activity.msgAdapter.getItem(position);
        Intent intent = new Intent(activity, DialogueActivity.class);
        intent.putExtra("DialogueURI", notice.getUserId());
        activity.startActivity(intent);
    }
}
