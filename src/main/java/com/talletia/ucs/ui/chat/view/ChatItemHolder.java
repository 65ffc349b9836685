package com.talletia.ucs.ui.chat.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of ChatMessageAdapter: the send bubble, the receive bubble and the chat room
 * reminder bar, found once when the row is inflated.
 */
final class ChatItemHolder {
  final ChatMessageAdapter adapter;

  LinearLayout leftBubble;
  RelativeLayout topLayout;
  TextView voiceTimeText;
  TextView imageTitleText;
  ImageView leftIcon;
  ImageView rightIcon;
  TextView statusText;
  ImageView fileIcon;
  ProgressBar progressBar;
  RelativeLayout contentLayout;
  ImageView imageContent;
  RelativeLayout footerLayout;
  LinearLayout rightBubble;
  RelativeLayout replyLayout;
  TextView timeText;
  ImageView sendStatusImage;
  ImageView resendImage;
  TextView contentText;
  ImageView voiceImage;
  TextView nameText;
  ImageView avatarView;
  RelativeLayout container;
  LinearLayout bottomBar;
  TextView progressText;

  ChatItemHolder(ChatMessageAdapter owner) {
    adapter = owner;
  }
}
