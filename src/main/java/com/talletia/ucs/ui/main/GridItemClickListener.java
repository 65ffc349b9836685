package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;

/**
 * A tile of PublicMainActivity opens the public account's dialogue, as FriendMainActivity does
 * for a public user.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener
{
    final PublicMainActivity activity;

    GridItemClickListener(PublicMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UserInfo user = (UserInfo) activity.adapter.getItem(position);
        Intent intent = new Intent(activity, PublicDialogueActivity.class);
        intent.putExtra("DialogueURI", user.getUri());
        activity.startActivity(intent);
    }
}
