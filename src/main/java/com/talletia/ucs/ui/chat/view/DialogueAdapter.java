/*
 * Binds a list of chat message records to list rows, using one inflated layout that holds a sent
 * section, a received section and a prompt section, and shows only the one that matches each
 * record's send type. Each row keeps its child views in a ViewHolder stored as the row's tag. Each
 * bind stamps the message id on the clickable views, so the adapter's own click and long-click
 * handlers can pass that id to the caller's OnItemClickListener. Media goes through
 * AsyncMsgLoader: getView draws at once with the path that load returns, and the loader's callback
 * later finds the view again by a tag made of message id plus file id. If the row has since been
 * bound to another message, no view carries that tag and the callback does nothing. Sender names
 * come from the cached group-member and user tables, and formatDate turns a send time in
 * milliseconds into a short label relative to today.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.db.DatabaseProxy;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.MsgRecord;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.manager.ChatManager;
import com.talletia.ucs.sdk.manager.MainManager;
import com.talletia.ucs.util.EmojiParseUtil;
import com.talletia.ucs.util.StrangerDetailLoader;
import com.talletia.ucs.util.Utils;
import com.talletia.ucs.util.log.UcsLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is its own click and long-click listener for every row, so one listener serves all
 * recycled rows and only the message id in each view's tag tells them apart.
 */
public class DialogueAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

    private LayoutInflater mInflater;

    /**
     * This is the caller's list itself, not a copy, and getCount, getItem and getView read it
     * directly.
     */
    private List<MsgRecord> dataList;

    /**
     * Conversation identifier: getView looks it up in the cached group table to decide whether
     * received rows use a group member's card name.
     */
    private String dialogUri;

    /**
     * Used to compare each voice file with the path of the audio now playing, and to receive the
     * animation drawable of the playing row.
     */
    private ChatManager mChatMrg;

    /**
     * One loader is shared by all rows. getView treats an empty path or the string "loading" from
     * load as a file that is not yet ready.
     */
    private AsyncMsgLoader asyncLoader;

    private Context context;

    /**
     * Pixel limits for the sent image view, applied once when a row is inflated.
     */
    private static final int PIC_WIDTH = 180;

    private static final int PIC_HEIGHT = 180;
    /**
     * Must be set through setOnItemClickListener before any row is tapped, because onClick and
     * onLongClick call it without a null check.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Taken from the application singleton when the adapter is created. getView reads its group
     * and user tables when binding received rows.
     */
    private Cache cache = UCSApplication.getInstance().getCache();

    private DatabaseProxy dbProxy = UCSApplication.getInstance().getDatabaseProxy();

    /**
     * Only stores references and creates the loader, so binding does not start until the list asks
     * for views.
     */
    public DialogueAdapter(Context context, List<MsgRecord> list, String dialogUri, ChatManager mChatManager){

        this.context = context;
        mInflater = LayoutInflater.from(context);
        dataList = list;
        asyncLoader = new AsyncMsgLoader();
        this.dialogUri = dialogUri;
        this.mChatMrg = mChatManager;

    }


    /**
     * Views looked up once per inflated row so that recycled rows skip findViewById. The send and
     * receive fields mirror each other, and the tips pair serves prompt rows.
     */
    class ViewHolder {

        TextView receiveAudioSize;

        LinearLayout receiveLinearLayout;

        RelativeLayout receiveLayout;

        TextView receiveMessage;

        ImageView receiveAudio;

        ImageView receiveAudioReadStatu;

        ImageView receiveImage;

        ImageView receivePortrait;

        // 发送语音大小
        TextView sendAudioSize;

        LinearLayout sendLinearLayout;

        RelativeLayout sendLayout;

        // 发送文本
        TextView sendMessage;

        TextView sendTime;

        RelativeLayout sendTimeCutLayout;

        // 发送语音
        ImageView sendAudio;

        // 发送图片
        ImageView sendImage;

        ImageView sendPortrait;

        // 发送状态
        ImageView state;

        ProgressBar sendingProgress;

        RelativeLayout sendVideoLayout;

        RelativeLayout receiveVideoLayout;

        TextView recvName;

        LinearLayout tipsLinearLayout;

        TextView tipsMessage;

    }



    /**
     * A null list counts as empty, so the list shows no rows.
     */
    public int getCount() {

        return dataList == null ? 0 : dataList.size();
    }

    public Object getItem(int position) {

        // A null list yields null, and getView then returns the row without binding anything.
        return dataList == null || position > getCount() ? null : dataList.get(position);
    }

    public long getItemId(final int position) {

        // The position doubles as the id, so ids shift when records are inserted or removed before
        // a row.
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Lookups, image limits and
        // listeners are set up here once, and a recycled row gets them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_chat_message_listitem, null);
            viewHolder.sendLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.dialogueSendItemLinearLayout);
            viewHolder.sendLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueSendMessageRelativeLayout);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.dialogueSendItemTime);
            viewHolder.sendMessage = (TextView) convertView
                    .findViewById(R.id.dialogueSendItemMessage);
            viewHolder.sendImage = (ImageView) convertView.findViewById(R.id.dialogueSendItemImage);
            viewHolder.sendAudio = (ImageView) convertView.findViewById(R.id.dialogueSendItemAudio);
            viewHolder.sendAudioSize = (TextView) convertView
                    .findViewById(R.id.dialogueSendItemAudioSize);
            viewHolder.state = (ImageView) convertView.findViewById(R.id.dialogueSendItemState);

            viewHolder.sendingProgress = (ProgressBar) convertView
                    .findViewById(R.id.sendingProgress);

            viewHolder.sendTimeCutLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogue_group_send_time_cut);

            viewHolder.sendPortrait = (ImageView) convertView
                    .findViewById(R.id.chat_group_send_photo);
            viewHolder.sendVideoLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueSendItemVideoLayout);
            viewHolder.receiveLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.dialogueReceiveItemLinearLayout);
            viewHolder.receiveLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueReceiveMessageRelativeLayout);
            viewHolder.receiveMessage = (TextView) convertView
                    .findViewById(R.id.dialogueReceiveItemMessage);
            viewHolder.receiveImage = (ImageView) convertView
                    .findViewById(R.id.dialogueReceiveItemImage);
            viewHolder.receiveAudio = (ImageView) convertView
                    .findViewById(R.id.dialogueReceiveItemAudio);
            viewHolder.receiveAudioSize = (TextView) convertView
                    .findViewById(R.id.dialogueReceiveItemAudioSize);
            viewHolder.receiveAudioReadStatu = (ImageView) convertView
                    .findViewById(R.id.voiceReciveReadState);
            viewHolder.recvName = (TextView) convertView.findViewById(R.id.dialogueRecvName);
            viewHolder.receivePortrait = (ImageView) convertView
                    .findViewById(R.id.chat_group_receive_photo);
            viewHolder.receiveVideoLayout = (RelativeLayout) convertView
                    .findViewById(R.id.dialogueReceiveItemVideoLayout);
            viewHolder.tipsLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.dialogue_item_chatroom_remind);
            viewHolder.tipsMessage = (TextView) convertView.findViewById(R.id.chatroom_remind_msg);

            // With adjustViewBounds on, a sent picture is held within 180 by 180 pixels. The scale
            // type chosen here is replaced on every bind of an image message.
            viewHolder.sendImage.setMaxHeight(PIC_HEIGHT);
            viewHolder.sendImage.setMaxWidth(PIC_WIDTH);
            viewHolder.sendImage.setAdjustViewBounds(true);
            viewHolder.sendImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // These listeners outlive recycling, which is why the tags set on each bind below, not
            // the listeners, identify the message.
            viewHolder.state.setOnClickListener(this);
            viewHolder.sendLayout.setOnClickListener(this);
            viewHolder.receiveLayout.setOnClickListener(this);
            viewHolder.sendLayout.setOnLongClickListener(this);
            viewHolder.receiveLayout.setOnLongClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MsgRecord en = (MsgRecord) getItem(position);
        if (en != null) {
            // File metadata is read from the database on the first bind and kept on the record, so
            // later binds of the same record skip the query. The voice, image and video branches
            // below all read getFileInfo.
            if (en.getFileId() != null && en.getFileInfo() == null) {
                en.setFileInfo(UCSApplication.getInstance().getDatabaseProxy().getFileInfo(
                        en.getFileId()));
                UcsLog.d("dialogueSendText", en.getFileId() + " en.fileInfo==" + en.getFileInfo());
            }
            // Tags must be reset on every bind, because a recycled row still carries the previous
            // message's id, and onClick and onLongClick read whatever is here.
            viewHolder.state.setTag(en.getMsgId());
            viewHolder.sendLayout.setTag(en.getMsgId());
            viewHolder.receiveLayout.setTag(en.getMsgId());
            viewHolder.receiveAudio.setTag(en.getMsgId());
            switch (en.getSendType()) {
                // 注意这个是发送方的类型
            case 0: // prompt
                // Prompt rows hide both bubbles and show only the centred tips text.
                viewHolder.sendLinearLayout.setVisibility(View.GONE);
                viewHolder.receiveLinearLayout.setVisibility(View.GONE);
                viewHolder.tipsLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.tipsMessage.setText(en.getContent());
                break;
            case 1: // sent
                viewHolder.sendLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.receiveLinearLayout.setVisibility(View.GONE);
                viewHolder.tipsLinearLayout.setVisibility(View.GONE);
                viewHolder.sendPortrait.setImageBitmap(Cache.currentUser.getPortrait()); 

                // A status of -1 shows the clickable state icon, 0 shows the progress bar, and any
                // other value hides both.
                if (en.getReadStatus() == -1) {
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                } else if (en.getReadStatus() == 0) {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.state.setVisibility(View.GONE);
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                }

                break;
            case 2: // received
                viewHolder.sendLinearLayout.setVisibility(View.GONE);
                viewHolder.receiveLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.tipsLinearLayout.setVisibility(View.GONE);
                break;
            }
            // The time divider appears on sent and received rows whose record asks for it, never
            // on prompt rows. It uses the send time in milliseconds passed through formatDate.
            if (en.isShowTime() && en.getSendType() != 0) {
                viewHolder.sendTime.setText(formatDate(String.valueOf(en.getSendTime())));
                viewHolder.sendTime.setVisibility(View.VISIBLE);
                viewHolder.sendTimeCutLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendTime.setVisibility(View.GONE);
                viewHolder.sendTimeCutLayout.setVisibility(View.GONE);
            }
            // msg types: 0 text, 1 image, 2 voice, 3 video, 4 voice call, 5 video call
            if (en.getSendType() == 1) {

              // Every content view's visibility is set on each bind, because recycled rows keep
              // the old values. Images serve types 1 and 3, the audio icon and its label serve
              // types 2, 4 and 5, and the video overlay serves only type 3.
              viewHolder.sendMessage.setVisibility((en.getMsgType() == 0) ? View.VISIBLE : View.GONE);

                viewHolder.sendImage.setVisibility((en.getMsgType() == 1 || en
                        .getMsgType() == 3) ? View.VISIBLE : View.GONE);
                viewHolder.sendAudio.setVisibility((en.getMsgType() == 2
                        || en.getMsgType() == 4
                        || en.getMsgType() == 5) ? View.VISIBLE : View.GONE);
                viewHolder.sendAudioSize.setVisibility((en.getMsgType() == 2
                        || en.getMsgType() == 4
                        || en.getMsgType() == 5) ? View.VISIBLE : View.GONE); 

                viewHolder.sendVideoLayout.setVisibility((en.getMsgType() == 3) ? View.VISIBLE : View.GONE);

                if (en.getMsgType() == 1 || en.getMsgType() == 3) {

                    // The concatenated message id and file id is the key the loader callback later
                    // searches for under the list view.
                    viewHolder.sendImage.setTag(en.getMsgId() + en.getFileId());                    
                    // The callback may run after this row has been reused. findViewWithTag then
                    // finds no view and the late bitmap is not drawn over another message.
                    String localPath = asyncLoader.load(en, new AsyncMsgLoader.MsgLoaderCallback() {
                        public void msgLoaded(String msgId, String fileId, String localPath) {    

                            ImageView view = (ImageView) parent.findViewWithTag(msgId
                                    + fileId);
                            if (view != null) {
                                Bitmap bmp = ChatManager.getImage(localPath);
                                bmp = Utils.getRoundedCornerBitmap(bmp, 10.0f); 
                                int width = bmp.getWidth();
                                int height = bmp.getHeight();

                                double picRatia;
                                if(width > height)  {

                                    // The width is widened to double before dividing, so the
                                    // fraction is kept. A 400x300 image gives about 1.33 and
                                    // 600x200 gives 3, and both stay FIT_XY. 700x200 gives 3.5 and
                                    // switches to FIT_CENTER.
                                    picRatia = (double) width / height;

                                }
                                else   {
                                    picRatia = (double) height / width;

                                }          
                                if (picRatia > 3)   {
                                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                }
                                else   {
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                view.setImageBitmap(bmp);
                            }
                        }
                    });                   
                    // The same rounding and scale choice is applied right away to the path load
                    // returned, so cached images show without waiting for the callback. The ratio
                    // is always long side over short side, so a 200x800 portrait also gives 4 and
                    // uses FIT_CENTER.
                    Bitmap bmp = ChatManager.getImage(localPath);
                    bmp = Utils.getRoundedCornerBitmap(bmp, 10.0f);

                    int width = bmp.getWidth();
                    int height = bmp.getHeight();

                    double picRatia;
                    if (width > height)   {

                        picRatia = (double) width / height;
                    }
                    else  {

                        picRatia = (double) height / width;
                    }
                    if (picRatia > 3)   {

                        viewHolder.sendImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    else {

                        viewHolder.sendImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }    

                    viewHolder.sendImage.setImageBitmap(bmp);
                    // Image and video messages share this branch, so the duration text is filled
                    // only when the video overlay is visible, and cleared otherwise so a recycled
                    // row shows no stale time.
                    TextView videoTime = (TextView) viewHolder.sendVideoLayout.findViewById(R.id.tv_video_duration);

                    videoTime.setText(viewHolder.sendVideoLayout.getVisibility() == View.VISIBLE ? ChatManager.fomatDutation("\"", "'", en.getFileInfo()
                            .getDuration()) : "");

                } else if (en.getMsgType() == 2) {
                    // The duration label gets the message-plus-file tag so the loader callback can
                    // find it and reveal it once the voice file is ready.
                    viewHolder.sendAudioSize.setTag(new StringBuilder().append(en.getMsgId()).append(
                            en.getFileId()).toString());
                    String localPath = asyncLoader.load(en, new AsyncMsgLoader.MsgLoaderCallback() {
                        public void msgLoaded(String msgId, String fileId, String localPath) {
                            View view = parent.findViewWithTag(new StringBuilder().append(msgId)
                                    .append(fileId).toString());
                            if (view != null)
                                view.setVisibility(View.VISIBLE);
                        }
                    });
                    // Setting the animation resource on each bind gives a fresh AnimationDrawable
                    // to start or stop for this message.
                    viewHolder.sendAudio.setImageResource(R.anim.audio_play_animation);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.sendAudio.getDrawable();
                    // Only the row whose file path equals the audio currently playing animates,
                    // and its drawable is handed to ChatManager.
                    if (!TextUtils.isEmpty(en.getFileInfo().getFilePath())
                            && en.getFileInfo().getFilePath()
                                    .equals(mChatMrg.getCurrentAudioPath())) {
                        animationDrawable.start();
                        mChatMrg.setAnimation(animationDrawable);
                    } else {
                        // A reused row may hold a running animation. setVisible with restart
                        // rewinds it to the first frame before stop, so it rests on that frame.
                        if (animationDrawable.isRunning()) {
                            animationDrawable.setVisible(true, true);
                            animationDrawable.stop();
                        }
                    }
                    viewHolder.sendAudioSize
                            .setText(ChatManager.fomatDutation("\"", "'", en.getFileInfo()
                                    .getDuration()));
                    // INVISIBLE, not GONE, keeps the label's space so the bubble does not change
                    // size when the callback reveals it.
                    if (TextUtils.isEmpty(localPath) || localPath.equals("loading"))
                        viewHolder.sendAudioSize.setVisibility(View.INVISIBLE);
                } else if (en.getMsgType() == 4) {
                    // Voice and video call records reuse the audio icon and label, showing a call
                    // icon and the text MainManager builds for the call.
                    viewHolder.sendAudio.setImageResource(R.drawable.icon_msg_voicecall);
                    viewHolder.sendAudioSize.setText(MainManager.getCallContent(en));
                } else if (en.getMsgType() == 5) {
                    viewHolder.sendAudio.setImageResource(R.drawable.icon_msg_videocall);
                    viewHolder.sendAudioSize.setText(MainManager.getCallContent(en));
                } else {
                    // Empty content becomes an empty string before emoji parsing, and the returned
                    // spannable replaces any earlier text of the recycled view.
                    viewHolder.sendMessage.setAutoLinkMask(7);
                    String charSequence = TextUtils.isEmpty(en.getContent()) ? "" : en
                            .getContent();
                    SpannableString ss = EmojiParseUtil.getExpressionString(context, charSequence);
                    viewHolder.sendMessage.setText((CharSequence) ss);
                }
            } else if (en.getSendType() == 2) {
                // A group id of "-1" hides the sender name; every other value shows it.
                viewHolder.recvName.setVisibility("-1".equals(en.getGroupId()) ? View.GONE : View.VISIBLE);
                viewHolder.receiveMessage.setVisibility(en.getMsgType() == 0 ? View.VISIBLE : View.GONE);
                viewHolder.receiveImage.setVisibility((en.getMsgType() == 1 || en
                        .getMsgType() == 3) ? View.VISIBLE : View.GONE);
                // Received images use the same message-plus-file tag scheme as sent ones, so the
                // load callback below can find them.
                if ((en.getMsgType() == 1 || en.getMsgType() == 3))
                    viewHolder.receiveImage.setTag(en.getMsgId() + en.getFileId());
                viewHolder.receiveAudio.setVisibility((en.getMsgType() == 2
                        || en.getMsgType() == 4
                        || en.getMsgType() == 5) ? View.VISIBLE : View.GONE);
                viewHolder.receiveAudioSize
                        .setVisibility((en.getMsgType() == 2
                                || en.getMsgType() == 4 || en.getMsgType() == 5) ? View.VISIBLE
                                : View.GONE);

                if ((en.getMsgType() == 2))
                    viewHolder.receiveAudioSize.setTag(new StringBuilder().append(en.getMsgId())
                            .append(en.getFileId()).toString());
                viewHolder.receiveVideoLayout.setVisibility((en.getMsgType() == 3) ? View.VISIBLE : View.GONE);
                // The small read-state badge shows for voice and video messages whose play status
                // is 0.
                viewHolder.receiveAudioReadStatu
                        .setVisibility(((en.getMsgType() == 3 || en.getMsgType() == 2) && en
                                .getFileInfo().getPlayStatus() == 0) ? View.VISIBLE : View.GONE);

                // Group chat     
                boolean isGroupMember = false;            
                // In a conversation listed in the cached group table, the member's card name is
                // used if a member record exists for the sender.
                if(cache.getGroupInfoTable().contains(dialogUri)){
                    GroupMember groupMember = dbProxy.getGroupMember(dialogUri, en.getSenderId());
                    if(!(groupMember == null)) {            
                        viewHolder.recvName.setText(groupMember.getUserCard());	
                        isGroupMember = true;
                    }
                } 

                // A sender missing from the cached user table is looked up through
                // StrangerDetailLoader. The user found supplies the portrait in every case, and
                // the name when no group card was set.
                UserInfo user = cache.getUserInfoTable().get(en.getSenderId());
                if (user == null){
                    user = StrangerDetailLoader.getInstance().getStrangerDetail(en.getSenderId());
                }

                if(!isGroupMember) {
                    viewHolder.recvName.setText(user.getShowName());
                }
                viewHolder.receivePortrait.setImageBitmap(user.getPortrait()); 
                if (en.getMsgType() == 1 || en.getMsgType() == 3) {             
                    // Same late-bind pattern as sent images: the callback redraws only if a view
                    // still carries this message's tag.
                    String localPath = asyncLoader.load(en, new AsyncMsgLoader.MsgLoaderCallback() {
                        public void msgLoaded(String msgId, String fileId, String localPath) {
                            ImageView view = (ImageView) parent.findViewWithTag(new StringBuilder()
                                    .append(msgId).append(fileId).toString());
                            if (view != null) {
                                Bitmap bmp = ChatManager.getImage(localPath);
                                bmp = Utils.getRoundedCornerBitmap(bmp, 10.0f);

                                double picRatia = 1.0;
                                int width = bmp.getWidth();
                                int height = bmp.getHeight();
                                if(width > height)  {
                                    picRatia = (double) width / height;
                                }
                                else {
                                    picRatia = (double) height / width;
                                }
                                if (picRatia > 3) {
                                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                else {
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                view.setImageBitmap(bmp);
                            }
                        }
                    });
                    // The ratio test matches the sent side: the long side over the short side
                    // above 3 selects FIT_CENTER, so 900x300 stays FIT_XY and 1000x300 switches.
                    Bitmap bmp = ChatManager.getImage(localPath);
                    bmp = Utils.getRoundedCornerBitmap(bmp, 10.0f);
                    double picRatia;
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    if(width > height)  {
                        picRatia = (double) width / height;
                    }
                    else {
                        picRatia = (double) height / width;
                    }    
                    if (picRatia > 3) {
                        viewHolder.receiveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    }
                    else {
                        viewHolder.receiveImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }     

                    viewHolder.receiveImage.setImageBitmap(bmp);
                    // The received video overlay has its own duration view, filled only while the
                    // overlay is visible.
                    TextView videoTime = (TextView) viewHolder.receiveVideoLayout.findViewById(R.id.tv_receive_video_duration);

                    videoTime.setText(viewHolder.receiveVideoLayout.getVisibility() == View.VISIBLE ? ChatManager.fomatDutation("\"", "'", en.getFileInfo()
                            .getDuration()) : "");

                } else if (en.getMsgType() == 2) {
                    // The callback finds the duration label tagged above and makes it visible once
                    // the voice file is ready.
                    String localPath = asyncLoader.load(en, new AsyncMsgLoader.MsgLoaderCallback() {
                        public void msgLoaded(String msgId, String fileId, String localPath) {
                            View view = parent.findViewWithTag(new StringBuilder().append(msgId)
                                    .append(fileId).toString());
                            if (view != null)
                                view.setVisibility(View.VISIBLE);
                        }
                    });
                    viewHolder.receiveAudio.setImageResource(R.anim.audio_play_animation);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.receiveAudio.getDrawable();
                    if (!TextUtils.isEmpty(en.getFileInfo().getFilePath())
                            && en.getFileInfo().getFilePath()
                                    .equals(mChatMrg.getCurrentAudioPath())) {
                        animationDrawable.start();
                        mChatMrg.setAnimation(animationDrawable);
                    } else {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.setVisible(true, true);
                            animationDrawable.stop();
                        }
                    }
                    viewHolder.receiveAudioSize.setText(ChatManager.fomatDutation("\"", "'", en
                            .getFileInfo().getDuration()));
                    // Until the file is ready the label keeps its space but stays hidden. The
                    // callback above reveals it.
                    if (TextUtils.isEmpty(localPath) || localPath.equals("loading"))
                        viewHolder.receiveAudioSize.setVisibility(View.INVISIBLE);
                    // This replaces the bare id set earlier, so the received voice icon's tag
                    // differs from the bubble's, and a lookup for this prefixed string reaches the
                    // icon rather than the bubble.
                    viewHolder.receiveAudio.setTag("AudioView_" + en.getMsgId());
                } else if (en.getMsgType() == 4) {
                    viewHolder.receiveAudio.setImageResource(R.drawable.icon_msg_voicecall);
                    viewHolder.receiveAudioSize.setText(MainManager.getCallContent(en));
                } else if (en.getMsgType() == 5) {
                    viewHolder.receiveAudio.setImageResource(R.drawable.icon_msg_videocall);
                    viewHolder.receiveAudioSize.setText(MainManager.getCallContent(en));
                } else {
                    // Text messages are parsed for emoji, and the autolink mask is set before
                    // setText so the links are found in this text.
                    viewHolder.receiveMessage.setAutoLinkMask(7);
                    String charSequence = TextUtils.isEmpty(en.getContent()) ? "" : en
                            .getContent();
                    SpannableString ss = EmojiParseUtil
                            .getExpressionString(context, charSequence);
                    viewHolder.receiveMessage.setText((CharSequence) ss);
                }
            }
        }

        return convertView;
    }


    /**
     * Returns an empty string if the input does not parse as a long or any formatting step throws,
     * since the catch only logs.
     */
    private String formatDate(String time) {
        String timeRe = "";
        try {
            long msgMillis = Long.valueOf(time);
            // The full pattern puts the date before a single space and the time after it, and the
            // branches below rely on that single space.
            SimpleDateFormat datef = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());

            Date datemsg = new Date(msgMillis);
            String msgTime = datef.format(datemsg);

            // The date part of the message is compared as a string with the date parts of now and
            // of one day ago.
            String exactTime = msgTime.split(" ")[0];
            long currentTime = System.currentTimeMillis();
            // One day earlier is now minus 86,400,000 ms, which fits in an int.
            long yesterdayTime = currentTime - 86400 * 1000;
            UcsLog.d("date", "msgTime-" + msgTime);

            Date nowdate = new Date(currentTime);
            String nowdates = datef.format(nowdate);
            nowdates = nowdates.split(" ")[0];  

            UcsLog.d("date", "nowDate-" + nowdates);

            Date yesterdayDate = new Date(yesterdayTime);
            String yesterdayDates = datef.format(yesterdayDate);  
            yesterdayDates = yesterdayDates.split(" ")[0]; 

            UcsLog.d("date", "yestDate-" + yesterdayDates);

            // The first four characters are the year, used to decide whether the year can be
            // dropped.
            String yearMsg = msgTime.substring(0, 4);
            // Today gives "HH:mm", such as "14:05" from "14:05:33". Yesterday adds the yesterday
            // prefix. Another day of the current year drops the four year digits, the year
            // character and ":ss". An older message drops only ":ss".
            if (nowdates.equals(exactTime))
                timeRe = msgTime.split(" ")[1].substring(0, 5);
            else if (yesterdayDates.equals(exactTime))
                timeRe = "昨天" + msgTime.split(" ")[1].substring(0, 5);    
            else if (yearMsg.equals(nowdates.substring(0, 4)))
                timeRe = msgTime.substring(5, msgTime.length() - 3);

            else
                timeRe = msgTime.substring(0, msgTime.length() - 3);

        } catch (Exception e) {
            // A failure is logged, and the method still returns the empty label set at the start.
            UcsLog.e("formatDate", e.getMessage());
        }
        return timeRe;
    }


    /**
     * The tag passed in is the message id stamped on the tapped view during getView.
     */
    public interface OnItemClickListener {
        void onItemClick(String tag,View view);

        boolean onItemLongClick(String tag);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; only one is held.
        mOnItemClickListener = listener;
    }

    public void onClick(View view) {
        // The tag read here is the message id stamped during the last bind of this row, so it
        // always names the message now shown.
        String msgId = (String) view.getTag();
        mOnItemClickListener.onItemClick(msgId, view);
    }

    /**
     * The listener's return value is passed back, so it decides whether the long press is
     * consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        String msgId = (String) view.getTag();
        return mOnItemClickListener.onItemLongClick(msgId);
    }
  
}
