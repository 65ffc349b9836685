/*
 * Holds the time, title, subtitle and avatar views of one PublicNewsAdapter row, together with its
 * owning adapter.
 */
package com.talletia.ucs.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {
    final PublicNewsAdapter adapter;

    TextView timeView;
    TextView titleView;
    TextView subtitleView;
    ImageView avatarView;

    ChatViewHolder(final PublicNewsAdapter owner) {
        adapter = owner;
    }
}
