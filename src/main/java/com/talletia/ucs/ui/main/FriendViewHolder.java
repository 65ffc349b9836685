/*
 * Plain holder for one friend row's views (picture, state, name, check mark, unread count, offline
 * text, image area and four icons), plus its FriendListAdapter.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {
    final FriendListAdapter adapter;
    ImageView userPic;
    ImageView userPicState;
    TextView userName;
    ImageView confCheck;
    TextView unreadNum;
    TextView offlineState;
    View imageArea;
    ImageView icon1;
    ImageView icon2;
    ImageView icon3;
    ImageView icon4;

    FriendViewHolder(FriendListAdapter adapter) {
        this.adapter = adapter;
    }
}
