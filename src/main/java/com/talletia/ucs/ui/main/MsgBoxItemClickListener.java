package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.UnreadMessageInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;

/**
 * A notice of MsgBoxActivity opens the dialogue with its sender (a public account's news for a
 * public account); the dialogue clears the unread count when it shows.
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
        UserInfo sender = UCSApplication.getInstance().getDataManager().getRegisterHelper()
                .getUserInfo(notice.getUserId());
        // A public account (user type 1) opens its news, as ContactItemClickListener does.
        Intent intent = new Intent(activity, sender != null && sender.getUserType() == 1
                ? PublicDialogueActivity.class : DialogueActivity.class);
        intent.putExtra("DialogueURI", notice.getUserId());
        activity.startActivity(intent);
    }
}
