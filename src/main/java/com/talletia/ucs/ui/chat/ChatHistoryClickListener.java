/*
 * Handles taps on chat-history bubbles by message type. Type 2 starts playback through the
 * activity's downloader and marks the message played, type 1 opens the image browser, and type 3
 * stops any playback and opens the video player. Marking a message played writes its media content
 * values to the message store. When the SDK's message helper also holds the message, that copy is
 * updated too, so both stay in step. Only the send and receive bubble layouts react; other view
 * ids fall through to the default case.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.ui.chat.view.ItemClickListener;

/**
 *聊天记录中消息单击监听器.<br>
 *      1.点击语音、图片或者视频
 *      
 *@ClassName:ChatHistoryClickListener
 */
final class ChatHistoryClickListener implements ItemClickListener
{
    /**
     * Activity whose message lookup, message store, downloader, adapter and SDK core every branch
     * relies on.
     */
    final ChatHistoryActivity activity;
    
    ChatHistoryClickListener(ChatHistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(String msgId, View view)
    {
        switch (view.getId())
        {
            case R.id.dialogueSendMessageRelativeLayout ://用于处理语音、图片和视频的点击
            case R.id.dialogueReceiveMessageRelativeLayout :
                ChatMessage msg = activity.findMessageById(msgId);
                if(msg.getMsgType() == 2)
                {
                    // Media is attached lazily: when it is missing, the file info is read by the
                    // message's file id and cached on the message. If none is found, the tap does
                    // nothing.
                    if (msg.getMedia() == null)
                    {
                        FileInfo fileinfo = activity.messageStore.queryNewInvite(msg.getFileId());
                        
                        if (fileinfo == null)
                        {
                            break;
                        }
                        
                        msg.setMedia(fileinfo);
                    }
                    
                    // Playback starts before the play status check, so a message that was already
                    // played is still replayed; only the first play changes stored state.
                    activity.downloader.start(msg,view);
                    
                    // Play status 0 means unplayed; it is set to 1 once, so the store and SDK
                    // writes below happen only on the first play.
                    if(msg.getMedia().getPlayStatus() == 0)
                    {
                        msg.getMedia().setPlayStatus(1);
                        activity.messageStore.updateFileInfo(msg.getMedia().getFileId(), msg.getMedia().toContentValues());
                    
                        if (activity.sdkCore.getMessageHelper().getMessage(msgId) != null)
                        {
                            //对于在sdk中有保存的消息要设置sdk中的message
                            activity.sdkCore.getMessageHelper().updateMessage(msg);
                        }
                        //隐藏语音未读标记
                        if(msg.getSendType() == 2)
                        {
                            // The unread marker sits in the bubble's parent, so it is looked up
                            // there rather than inside the tapped view.
                            View readView = ( (View)view.getParent()).findViewById(R.id.voiceReciveReadState);
                            readView.setVisibility(View.INVISIBLE);
                        }
                    }
                
                } else if(msg.getMsgType() == 1)
                {
                    Intent intent = new Intent();
                    intent.setClass(activity, ImageListViewActivity.class);
                    intent.putExtra("msgID", msg.getMsgId());
                    activity.startActivity(intent);
                } else if(msg.getMsgType() == 3)
                {
                    // Any playback in progress is stopped before leaving for the video screen.
                    activity.downloader.stop();
                    
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoViewActivity.class);
                    intent.putExtra("msgID", msg.getMsgId());
                    intent.putExtra("send_hide", true);
                    activity.startActivity(intent);
                    
                    if (msg.getMedia().getPlayStatus() == 0)
                    {
                        msg.getMedia().setPlayStatus(1);
                        activity.messageStore.updateFileInfo(msg.getMedia().getFileId(), msg.getMedia().toContentValues());
                        
                        // Unlike the type 2 branch, the whole list is refreshed so the played
                        // state is redrawn.
                        activity.adapter.notifyDataSetChanged();
                        if (activity.sdkCore.getMessageHelper().getMessage(msgId) != null)
                        {
                            // 对于在sdk中有保存的消息要设置sdk中的message
                            activity.sdkCore.getMessageHelper().updateMessage(msg);
                        }
                    }
                }
                
                    break;
            default :
                break;
        }
    }

    /**
     * Returns false, so long presses are not consumed here.
     */
    @Override
    public final boolean onItemLongClick(String msgId)
    {
        return false;
    }
}
