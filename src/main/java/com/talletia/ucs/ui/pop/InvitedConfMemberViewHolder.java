package com.talletia.ucs.ui.pop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class InvitedConfMemberViewHolder {

    ImageView userPic;

    TextView userName;

    TextView signature;

    Button addButton;

    final InvitedConfMemberAdapter adapter;

    InvitedConfMemberViewHolder(InvitedConfMemberAdapter adapter) {
        this.adapter = adapter;
    }

}
