/*
 * Turns a list of chat messages into list rows. Every row inflates one layout that holds a sent
 * bubble, a received bubble and a reminder bar. getView shows one of these by send type and,
 * inside the bubble, shows or hides text, image, audio, call and video views by message type.
 * Image and audio files come through one AttachmentLoader: when a download has to run, getView
 * tags the target view with message id plus file id and passes a callback that finds that view in
 * the list container once the path arrives. Taps and long presses on bubbles report the message id
 * kept in the view's tag to the ItemClickListener.
 */
package com.talletia.ucs.ui.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media2.SpannableHelper;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.media2.UserInfoLoader;
import com.talletia.ucs.log.Logger;
import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.db.UcsDatabase;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// convert message to view
public final class ChatMessageAdapter extends BaseAdapter
    implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Application configuration, used to check whether groupId is a known group and to look up
   * senders' user info.
   */
  private SdkConfig       contacts;

  private Context         context;

  /**
   * Database used to read group member cards for received messages.
   */
  private UcsDatabase     dataManager;

  private LayoutInflater  inflater;

  /**
   * The caller's list, held as given; getView casts each element to ChatMessage, and a null list
   * yields no rows.
   */
  private List            messages;

  /**
   * One loader per adapter, so its file id to path cache is shared by every row of this list.
   */
  private AttachmentLoader fileLoader;

  /**
   * Set through setClickListener; onClick and onLongClick call it without a null check, so it must
   * be set before rows can be tapped.
   */
  private ItemClickListener clickListener;

  /**
   * Group of the conversation; when the configuration knows it, received messages show the
   * sender's group card instead of the display name.
   */
  private String groupId;

  /**
   * Tells getView which audio path is playing and receives the animation of the row whose file
   * matches it.
   */
  private Downloader noticableInfo;

  public ChatMessageAdapter(Context context, List messages, String groupId, Downloader noticableInfo) {
    this.contacts = UCSApplication.getInstance().getConfig();
    this.dataManager = UCSApplication.getInstance().getDatabase();
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.messages = messages;
    fileLoader = new AttachmentLoader();
    this.groupId = groupId;
    this.noticableInfo = noticableInfo;
  }

  /**
   * Formats a send time given as a decimal string of epoch milliseconds. For four-digit years the
   * pattern gives 20 characters (4+1+2+1+2+1 for the date, a space, 8 for the time), so the
   * branches cut fixed ranges. Today yields "HH:mm" and yesterday "昨天" plus "HH:mm". The current
   * year gives substring(5, 17), which is "MM月dd日 HH:mm", and earlier years give substring(0, 17),
   * which drops only ":ss". Any exception, such as one from a non-numeric string, yields "".
   */
  private static String formatDate(String dateStr) {
    String timeStr = "";
    try {
      // get timeStamp
      long timeStamp = Long.valueOf(dateStr);
      // get time of msg
      SimpleDateFormat dformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
      String timeOfmsg = dformat.format(new Date(timeStamp));
      // The date part before the space is what the today and yesterday checks compare.
      String dateOfMsg = timeOfmsg.split(" ")[0];
      timeStr = timeOfmsg;
      // get current time
      long timeOfCurYear = System.currentTimeMillis();

      Logger.debug("date", "msgTime-" + timeStr);
      // get nowDate
      String nowDate = dformat.format(new Date(timeOfCurYear)).split(" ")[0];
      Logger.debug("date", "nowDate-" + nowDate);

      // Yesterday is the date 24 hours before now, compared as a formatted date string rather than
      // by calendar arithmetic.
      long yestTime = timeOfCurYear - 24*60*60*1000;
      String yestDate = dformat.format(new Date(yestTime)).split(" ")[0];
      Logger.debug("date", "yestDate-" + yestDate);


      // The year is compared as text against the first four characters of today's date.
      String year = timeStr.substring(0, 4);

      // 如果是今天则显示时间，小时：分钟
      if (nowDate.equals(dateOfMsg)) {
        timeStr = timeOfmsg.split(" ")[1].substring(0, 5);
      }
      // 如果是昨天，显示昨天xx:xx
      else if (yestDate.equals(dateOfMsg)) {
        timeStr = "昨天" + timeOfmsg.split(" ")[1].substring(0, 5);
      }
      else {
        // 如果是今年，则显示月日
        if (year.equals(nowDate.substring(0, 4))) {
          timeStr = timeStr.substring(5, timeStr.length() - 3);
        }
        // 如果不是今年，则显示年月日
        else {
          timeStr = timeStr.substring(0, timeStr.length() - 3);
        }
      }

    } catch (Exception e) {
      Logger.error("formatDate", e.getMessage());
      timeStr = "";
    }

    return timeStr;
  }

  public final void setClickListener(ItemClickListener listener) {
    this.clickListener = listener;
  }

  public final int getCount() {
    return this.messages == null ? 0 : this.messages.size();
  }

  public final Object getItem(int index) {
    // Returns null past the end or without a list, and getView then leaves the row's views as they
    // were.
    return this.messages != null && index < this.getCount() ? this.messages
        .get(index) : null;
  }

  public final long getItemId(int index) {
    // The position doubles as the id.
    return index;
  }

  /**
   * Binds one row. It reuses convertView's ChatItemHolder when given; otherwise it inflates the
   * layout and looks up every view once. Holder fields from leftBubble to footerLayout are bound
   * to send-side ids, rightBubble to container to receive-side ids, and bottomBar and progressText
   * to the reminder bar.
   */
  public final View getView(int index, View convertView, ViewGroup container) {
    ChatItemHolder vtHolder;
    if (null == convertView) {
      vtHolder = new ChatItemHolder(this);

      convertView = this.inflater
          .inflate(R.layout.view_chat_message_listitem, null);
      // SEND MESSAGES
      vtHolder.leftBubble = (LinearLayout) convertView
          .findViewById(R.id.dialogueSendItemLinearLayout);
      vtHolder.topLayout = (RelativeLayout) convertView
          .findViewById(R.id.dialogueSendMessageRelativeLayout);
      vtHolder.voiceTimeText = (TextView) convertView
          .findViewById(R.id.dialogueSendItemTime);
      vtHolder.imageTitleText = (TextView) convertView
          .findViewById(R.id.dialogueSendItemMessage);
      vtHolder.leftIcon = (ImageView) convertView
          .findViewById(R.id.dialogueSendItemImage);
      vtHolder.rightIcon = (ImageView) convertView
          .findViewById(R.id.dialogueSendItemAudio);
      vtHolder.statusText = (TextView) convertView
          .findViewById(R.id.dialogueSendItemAudioSize);
      vtHolder.fileIcon = (ImageView) convertView
          .findViewById(R.id.dialogueSendItemState);
      vtHolder.progressBar = (ProgressBar) convertView
          .findViewById(R.id.sendingProgress);
      vtHolder.contentLayout = (RelativeLayout) convertView
          .findViewById(R.id.dialogue_group_send_time_cut);
      vtHolder.imageContent = (ImageView) convertView
          .findViewById(R.id.chat_group_send_photo);
      vtHolder.footerLayout = (RelativeLayout)convertView
          .findViewById(R.id.dialogueSendItemVideoLayout);
      //RECEIVE MESSAGES
      vtHolder.rightBubble = (LinearLayout) convertView
          .findViewById(R.id.dialogueReceiveItemLinearLayout);
      vtHolder.replyLayout = (RelativeLayout) convertView
          .findViewById(R.id.dialogueReceiveMessageRelativeLayout);
      vtHolder.timeText = (TextView) convertView
          .findViewById(R.id.dialogueReceiveItemMessage);
      vtHolder.sendStatusImage = (ImageView) convertView
          .findViewById(R.id.dialogueReceiveItemImage);
      vtHolder.resendImage = (ImageView) convertView
          .findViewById(R.id.dialogueReceiveItemAudio);
      vtHolder.contentText = (TextView) convertView
          .findViewById(R.id.dialogueReceiveItemAudioSize);
      vtHolder.voiceImage = (ImageView) convertView
          .findViewById(R.id.voiceReciveReadState);
      vtHolder.nameText = (TextView) convertView
          .findViewById(R.id.dialogueRecvName);
      vtHolder.avatarView = (ImageView) convertView.findViewById(R.id.chat_group_receive_photo);
      vtHolder.container = (RelativeLayout) convertView
          .findViewById(R.id.dialogueReceiveItemVideoLayout);

      //CHAT ROOM REMINDER
      vtHolder.bottomBar = (LinearLayout) convertView.findViewById(R.id.dialogue_item_chatroom_remind);
      vtHolder.progressText = (TextView) convertView.findViewById(R.id.chatroom_remind_msg);

      // The sent image preview is capped at 180 pixels per side with adjusted bounds; its scale
      // type is set again whenever an image is bound below.
      vtHolder.leftIcon.setMaxHeight(180);
      vtHolder.leftIcon.setMaxWidth(180);
      vtHolder.leftIcon.setAdjustViewBounds(true);
      vtHolder.leftIcon.setScaleType(ScaleType.FIT_XY);

      // Listeners are attached once per inflated row; since this one adapter handles every row,
      // the message id is read from each view's tag at click time.
      vtHolder.fileIcon.setOnClickListener(this);
      vtHolder.topLayout.setOnClickListener(this);
      vtHolder.replyLayout.setOnClickListener(this);
      vtHolder.topLayout.setOnLongClickListener(this);
      vtHolder.replyLayout.setOnLongClickListener(this);

      // Keeping the holder as the tag lets recycled rows skip the view lookups.
      convertView.setTag(vtHolder);
    } else {
      vtHolder = (ChatItemHolder) convertView.getTag();
    }

    ChatMessage message = (ChatMessage) this.getItem(index);
    if (null != message) {
      // load the missing file info from the database
      if (null == message.getMedia() && null != message.getFileId()) {
        message.setMedia(UCSApplication.getInstance().getDatabase().queryNewInvite(message.getFileId()));
        Logger.debug("dialogueSendText", message.getFileId() + " en.fileInfo==" + message.getMedia());
      }

      // Tags are rewritten on every bind because a recycled row may still carry the previous
      // message's id.
      vtHolder.fileIcon.setTag(message.getMsgId());
      vtHolder.topLayout.setTag(message.getMsgId());
      vtHolder.replyLayout.setTag(message.getMsgId());
      vtHolder.resendImage.setTag(message.getMsgId());

      // Type 0 shows only the reminder bar with the message content, 1 the send bubble and 2 the
      // receive bubble.
      switch (message.getSendType()) {
        case 0:
          vtHolder.leftBubble.setVisibility(View.GONE);
          vtHolder.rightBubble.setVisibility(View.GONE);
          vtHolder.bottomBar.setVisibility(View.VISIBLE);
          vtHolder.progressText.setText(message.getContent());
          break;
        case 1:
          vtHolder.leftBubble.setVisibility(View.VISIBLE);
          vtHolder.rightBubble.setVisibility(View.GONE);
          vtHolder.bottomBar.setVisibility(View.GONE);

          // Sent rows always use the current user's avatar.
          vtHolder.imageContent.setImageBitmap(SdkConfig.currentUser.getAvatar());

          // A read status of -1 shows the clickable state icon, 0 the progress spinner, and any
          // other value neither.
          if (message.getReadStatus() == -1) {
            vtHolder.fileIcon.setVisibility(View.VISIBLE);
            vtHolder.progressBar.setVisibility(View.GONE);
          } else if (message.getReadStatus() == 0) {
            vtHolder.fileIcon.setVisibility(View.GONE);
            vtHolder.progressBar.setVisibility(View.VISIBLE);
          } else {
            vtHolder.fileIcon.setVisibility(View.GONE);
            vtHolder.progressBar.setVisibility(View.GONE);
          }
          break;
        case 2:
          vtHolder.leftBubble.setVisibility(View.GONE);
          vtHolder.rightBubble.setVisibility(View.VISIBLE);
          vtHolder.bottomBar.setVisibility(View.GONE);
          break;
      }

      // time header
      if (message.isPinned() && message.getSendType() != 0) {
        vtHolder.voiceTimeText
            .setText(formatDate(String.valueOf(message.getSendTime())));
        vtHolder.voiceTimeText.setVisibility(View.VISIBLE);
        vtHolder.contentLayout.setVisibility(View.VISIBLE);
      } else {
        vtHolder.voiceTimeText.setVisibility(View.GONE);
        vtHolder.contentLayout.setVisibility(View.GONE);
      }

      // The visibility blocks are set for every message type, so a recycled row drops the previous
      // message's views; the if-chain after them then fills the one view that applies.
      if (message.getSendType() == 1) {
        // ----SEND MESSAGE----

        // message text content
        if (message.getMsgType() == 0) {
          vtHolder.imageTitleText.setVisibility(View.VISIBLE);
        } else {
          vtHolder.imageTitleText.setVisibility(View.GONE);
        }

        // image preview
        if (message.getMsgType() == 1
            || message.getMsgType() == 3) {
          vtHolder.leftIcon.setVisibility(View.VISIBLE);
        } else {
          vtHolder.leftIcon.setVisibility(View.GONE);
        }

        // audio icon
        if (message.getMsgType() == 2
            || message.getMsgType() == 4
            || message.getMsgType() == 5) {
          vtHolder.rightIcon.setVisibility(View.VISIBLE);
        } else {
          vtHolder.rightIcon.setVisibility(View.GONE);
        }

        // audio size
        if (message.getMsgType() == 2
            || message.getMsgType() == 4
            || message.getMsgType() == 5) {
          vtHolder.statusText.setVisibility(View.VISIBLE);
        } else {
          vtHolder.statusText.setVisibility(View.GONE);
        }
        
        // video content
        if (message.getMsgType() == 3) {
          vtHolder.footerLayout.setVisibility(View.VISIBLE);
        } else {
          vtHolder.footerLayout.setVisibility(View.GONE);
        }

        // audio content
        if (message.getMsgType() == 2) {
          // The tag lets AudioLoadCallback find this label later. loadAttachment returns the known
          // local path, "loading" while a download for this file id is pending, null right after
          // queuing a new one, or a cached "" after a failed one.
          vtHolder.statusText.setTag(message.getMsgId() + message.getFileId());
          String filePath = fileLoader.loadAttachment(message,
              new AudioLoadCallback(this,container));
          // Setting the animation resource on each bind gives the icon an AnimationDrawable, which
          // the casts below rely on.
          vtHolder.rightIcon.setImageResource(R.anim.audio_play_animation);

          // The row whose file path equals the player's current path starts its animation and
          // hands it to noticableInfo.
          if (!TextUtils.isEmpty(message.getMedia().getFilePath())
              && message.getMedia().getFilePath()
                  .equals(noticableInfo.getPlayingPath())) {
            AnimationDrawable animationDrawable = (AnimationDrawable) vtHolder.rightIcon
                .getDrawable();
            animationDrawable.start();
            noticableInfo
                .setPlayingAnimation(animationDrawable);
          } else {
            // Other rows stop a running animation; setVisible(true, true) first resets it to the
            // first frame, so it stops on that frame.
            AnimationDrawable animationDrawable = (AnimationDrawable) vtHolder.rightIcon
                .getDrawable();
            if (animationDrawable.isRunning()) {
              animationDrawable.setVisible(true, true);
              animationDrawable.stop();
            }
          }

          vtHolder.statusText.setText(Downloader.replaceText("\"", "'", message
              .getMedia().getDuration()));
          // INVISIBLE keeps the label's space while the file is not ready; AudioLoadCallback makes
          // it VISIBLE when the download reports back.
          if (TextUtils.isEmpty(filePath) || filePath.equals("loading")) {
            vtHolder.statusText.setVisibility(View.INVISIBLE);
          }
        }
           // video call
           else if (message.getMsgType() == 5) {
          // Call rows show a fixed icon and the call description from AccountSync instead of a
          // file.
          vtHolder.rightIcon.setImageResource(R.drawable.icon_msg_videocall);
          vtHolder.statusText.setText(AccountSync.getCallDesc(message));
        }
           // voice call
           else if (message.getMsgType() == 4) {
          vtHolder.rightIcon.setImageResource(R.drawable.icon_msg_voicecall);
          vtHolder.statusText.setText(AccountSync.getCallDesc(message));
        }
           // picture
           else if (message.getMsgType() == 1
            || message.getMsgType() == 3) {
          // The tag lets ImageLoadCallback find this view and redraw it when the download
          // completes.
          vtHolder.leftIcon
              .setTag(message.getMsgId() + message.getFileId());
          String filePath = fileLoader.loadAttachment(message,
              new ImageLoadCallback(this,container));
          // The preview is decoded from the returned path and its corners are rounded at radius
          // 10.
          Bitmap bitmap = SystemUtil.roundCorners(Downloader.decodeBitmap(filePath), 10.0F);
          // The ratio keeps its fraction: 500x160 gives 3.125, and FIT_CENTER applies above 3:1.
          float i = bitmap.getWidth() > bitmap.getHeight() ? (float) bitmap.getWidth()
              / bitmap.getHeight() : (float) bitmap.getHeight() / bitmap.getWidth();
          ScaleType scaleType = ScaleType.FIT_XY;
          if (i > 3) {
            scaleType = ScaleType.FIT_CENTER;
          } else {
            scaleType = ScaleType.FIT_XY;
          }
          vtHolder.leftIcon.setScaleType(scaleType);
          vtHolder.leftIcon.setImageBitmap(bitmap);
          // The duration is filled only while footerLayout is visible, which above happens only
          // for type 3; otherwise it is cleared so a recycled row shows no stale value.
          TextView duration = (TextView)vtHolder.footerLayout
              .findViewById(R.id.tv_video_duration);
          duration.setText(vtHolder.footerLayout.getVisibility() == View.VISIBLE ? Downloader.replaceText("\"", "'", message
              .getMedia().getDuration()) : "");
        }
           // message text content
           else {
          // Mask 7 is WEB_URLS (1), EMAIL_ADDRESSES (2) and PHONE_NUMBERS (4), so all three kinds
          // become links.
          vtHolder.imageTitleText.setAutoLinkMask(7);
          CharSequence content = message.getContent();
          if (TextUtils.isEmpty(content)) {
            content = "";
          }
          SpannableString str = null;
          // Empty or null content reaches toSpannable as "".
          str = SpannableHelper.toSpannable(context, (String) content);
          vtHolder.imageTitleText.setText(str);
        }
      } else if (message.getSendType() == 2) {
        // -----RECEIVED MESSAGE-----
        vtHolder.nameText.setVisibility("-1".equals(message
            .getGroupId()) ? View.GONE : View.VISIBLE);
        // message text
        if (message.getMsgType() == 0) {
          vtHolder.timeText.setVisibility(View.VISIBLE);
        } else {
          vtHolder.timeText.setVisibility(View.GONE);
        }
        // image preview
        if (message.getMsgType() == 1
            || message.getMsgType() == 3) {
          vtHolder.sendStatusImage.setVisibility(View.VISIBLE);
        } else {
          vtHolder.sendStatusImage.setVisibility(View.GONE);
        }

        // image tag
        if (message.getMsgType() == 1
            || message.getMsgType() == 3) {
          // Received images carry the message id plus file id tag that ReceiveImageLoadCallback
          // looks up; sent images get theirs in the image branch instead.
          vtHolder.sendStatusImage.setTag(message.getMsgId()
              + message.getFileId());
        }

        // audio icon
        if (message.getMsgType() == 2
            || message.getMsgType() == 4
            || message.getMsgType() == 5) {
          vtHolder.resendImage.setVisibility(View.VISIBLE);
        } else {
          vtHolder.resendImage.setVisibility(View.GONE);
        }

        // audio size
        if (message.getMsgType() == 2
            || message.getMsgType() == 4
            || message.getMsgType() == 5) {
          vtHolder.contentText.setVisibility(View.VISIBLE);
        } else {
          vtHolder.contentText.setVisibility(View.GONE);
        }

        // audio tag
        if (message.getMsgType() == 2) {
          // Received audio labels carry the tag ReceiveAudioLoadCallback looks up.
          vtHolder.contentText.setTag(message.getMsgId() + message.getFileId());
        }

        if (message.getMsgType() == 3) {
          vtHolder.container.setVisibility(View.VISIBLE);
        } else {
          vtHolder.container.setVisibility(View.GONE);
        }

        // The read-state marker shows for types 2 and 3 while the media read state is 0.
        if (((message.getMsgType() == 3) || (message
            .getMsgType() == 2))
            && message.getMedia().getReadState() == 0) {
          vtHolder.voiceImage.setVisibility(View.VISIBLE);
        } else {
          vtHolder.voiceImage.setVisibility(View.GONE);
        }

        // sender name and avatar
        UserInfo userRear = null;
        boolean isSetName = false;
        // A member card found for this group sets the name, and isSetName keeps the display name
        // below from replacing it.
        if (this.contacts.getCallHelper().containsGroup(groupId)) {
          GroupMember rear = dataManager.queryGroupInfo(groupId, message.getSenderId());
          if (null != rear) {
            isSetName = true;
            vtHolder.nameText.setText(rear.getUserCard());
          }
        }

        // The contact lookup falls back to UserInfoLoader; the avatar always comes from whichever
        // user was found.
        userRear = this.contacts.getRegisterHelper().findUser(message.getSenderId());
        // fall back to the user info loader when the contact is not found
        if (userRear == null) {
          userRear = UserInfoLoader.getInstance().getUserInfo(
              message.getSenderId());
        }
        if (!isSetName) {
          vtHolder.nameText.setText(userRear.getDisplayName());
        }
        vtHolder.avatarView.setImageBitmap(userRear.getAvatar());

        // audio content
        if (message.getMsgType() == 2) {
          // Same flow as sent audio, using ReceiveAudioLoadCallback and the receive-side views.
          String filePath = fileLoader.loadAttachment(message,
              new ReceiveAudioLoadCallback(this,container));
          vtHolder.resendImage.setImageResource(R.anim.audio_play_animation);
          if (!TextUtils.isEmpty(message.getMedia().getFilePath())
              && message.getMedia().getFilePath()
                  .equals(noticableInfo.getPlayingPath())) {
            AnimationDrawable animationDrawable = (AnimationDrawable) vtHolder.resendImage
                .getDrawable();
            animationDrawable.start();
            noticableInfo
                .setPlayingAnimation(animationDrawable);
          } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) vtHolder.resendImage
                .getDrawable();
            if (animationDrawable.isRunning()) {
              animationDrawable.setVisible(true, true);
              animationDrawable.stop();
            }
          }

          vtHolder.contentText.setText(Downloader.replaceText("\"", "'", message
              .getMedia().getDuration()));
          if (TextUtils.isEmpty(filePath) || filePath.equals("loading")) {
            vtHolder.contentText.setVisibility(View.INVISIBLE);
          }
          // After binding, the receive audio icon's tag changes from the plain message id set
          // above to "AudioView_" plus the message id.
          vtHolder.resendImage.setTag("AudioView_" + message.getMsgId());
        }
           // video call
           else if (message.getMsgType() == 5) {
          vtHolder.resendImage.setImageResource(R.drawable.icon_msg_videocall);
          vtHolder.contentText.setText(AccountSync.getCallDesc(message));
        }
           // voice call
           else if (message.getMsgType() == 4) {
          vtHolder.resendImage.setImageResource(R.drawable.icon_msg_voicecall);
          vtHolder.contentText.setText(AccountSync.getCallDesc(message));
        }
           // picture
           else if (message.getMsgType() == 1
            || message.getMsgType() == 3) {
          // Same path and ratio handling as sent images, with ReceiveImageLoadCallback finding
          // sendStatusImage by its tag.
          String receiveFilePath = fileLoader.loadAttachment(
              message,
              new ReceiveImageLoadCallback(this,container));
          Bitmap bitmap = SystemUtil.roundCorners(
              Downloader.decodeBitmap(receiveFilePath), 10.0F);
          // Same ratio as for sent images: 160x500 gives 3.125 and uses FIT_CENTER.
          float i = bitmap.getWidth() > bitmap.getHeight() ? (float) bitmap.getWidth()
              / bitmap.getHeight() : (float) bitmap.getHeight() / bitmap.getWidth();
          ScaleType scaleType = ScaleType.FIT_XY;
          if (i > 3) {
            scaleType = ScaleType.FIT_CENTER;
          } else {
            scaleType = ScaleType.FIT_XY;
          }
          vtHolder.sendStatusImage.setScaleType(scaleType);
          vtHolder.sendStatusImage.setImageBitmap(bitmap);
          TextView duration = (TextView)vtHolder.container
              .findViewById(R.id.tv_receive_video_duration);
          // Filled only while container is visible, that is for type 3, and cleared otherwise.
          duration.setText(vtHolder.container.getVisibility() == View.VISIBLE ? Downloader.replaceText("\"", "'", message
              .getMedia().getDuration()) : "");
        }
           // message text content
           else {
          // Same link mask as for sent text.
          vtHolder.timeText.setAutoLinkMask(7);
          CharSequence content = message.getContent();
          if (TextUtils.isEmpty(content)) {
            content = "";
          }
          SpannableString str = null;
          str = SpannableHelper.toSpannable(context, (String) content);
          vtHolder.timeText.setText(str);
        }
      }
    }

    return convertView;
  }

  /**
   * The tag is the message id set during bind; fileIcon, topLayout and replyLayout all send their
   * taps here.
   */
  @Override
  public final void onClick(View view) {
    String msgId = (String) view.getTag();
    clickListener.onItemClick(msgId, view);
  }

  @Override
  public final boolean onLongClick(View view) {
    // The listener's result tells the framework whether the long press was consumed.
    String msgId = (String) view.getTag();
    return clickListener.onItemLongClick(msgId);
  }
}
