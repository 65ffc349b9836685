/*
 * Loads the next page of up to 10 older chat messages in the background and adds them to the
 * dialogue activity's list. It first tops up the activity's pending list from the database.
 * Offline it shows the newest pending rows. Online it walks them newest first against the
 * activity's totalCount server cursor and asks the server for any gap. Pending messages,
 * totalCount and historyEnded are activity state that each run reads and changes. A null result
 * means a sync was requested while messages are already shown, and the post step then does
 * nothing.
 */
package com.talletia.ucs.ui.chat;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.message.ImsCommands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 消息载入异步任务
 * @ClassName:MessageLoadTask
 */
final class MessageLoadTask extends AsyncTask
{
    final DialogueActivity activity;
    
    MessageLoadTask(DialogueActivity activity)
    {
        this.activity = activity;
    }

    MessageLoadTask(DialogueActivity activity, byte marker)
    {
        this(activity);
    }
    
    /**
     * Asks the server for count messages starting at beginCursor: friends use the private read,
     * anyone else the group read.
     */
    private void requestSync(int beginCursor, int count)
    {
        if(this.activity.dataManager.getFriendHelper().isFriend(this.activity.dialogueUri))
        {
            ImsCommands.readPrivateMessages(this.activity.dialogueUri, beginCursor, count);
        } else
        {
            ImsCommands.readGroupMessages(this.activity.dialogueUri, beginCursor, count);
        }
    }
    
    @Override
    protected final Object doInBackground(Object... arg0)
    {
        List<ChatMessage> displayMessages = new ArrayList<ChatMessage>();
        // Starts from the activity's oldest time unless pending messages supply the anchor.
        long sessionTime = this.activity.oldestTime;
        //判断：等待需要显示的消息是否存在
        if(this.activity.pendingMessages.size() > 0)
        {
            Collections.sort(this.activity.pendingMessages, this.activity.messageComparator);
            //获取sessionTime：最早收到的消息时间戳
            sessionTime = ((ChatMessage) this.activity.pendingMessages.get(0)).getSendTime();
            // Send time of the last pending message after sorting; it is the upper bound for the
            // pruning below.
            long firstTime = ((ChatMessage) this.activity.pendingMessages.get((this.activity.pendingMessages.size() - 1))).getSendTime();
            
            List<ChatMessage> latestMessage = this.activity.dataManager.getMessageHelper().getMessages();
            Iterator<ChatMessage> iterator = latestMessage.iterator();
            ChatMessage message;
            // Walks the helper's messages in their own order and drops from pending each one no
            // newer than firstTime, stopping at the first newer one. This way, messages the helper
            // already holds are not shown twice.
            while (iterator.hasNext())
            {
                message = iterator.next();
                if(message.getSendTime() <= firstTime)
                {
                    this.activity.pendingMessages.remove(message);
                }
                else
                {
                    break;
                }
            }
        }
        boolean pageFull = false;
        // A full page adds at least 20 rows, which lifts the pending count past 10, so the body
        // runs at most once. With 10 or more already pending it does not run, and pageFull stays
        // false.
        while (this.activity.pendingMessages.size() < 10)
        {
            List<ChatMessage> unsyncMessages;
            //获取db数据
            if(this.activity.dataManager.getFriendHelper().isFriend(this.activity.dialogueUri))
            {
                //当前对话为私有对话
                unsyncMessages = this.activity.messageStore.getPrivateMessages(SdkConfig.currentUser.getUserId(), this.activity.dialogueUri, sessionTime);
            } else
            {
                //当前对话为群组对话
                unsyncMessages = this.activity.messageStore.getGroupMessages(SdkConfig.currentUser.getUserId(), this.activity.dialogueUri, sessionTime);
            }
            // Database rows at exactly sessionTime may already be on screen or pending. The
            // leading rows of each list with that time are removed from the fetch, and each scan
            // stops at the first row with another time; the on-screen list is scanned through a
            // copy.
            for (ChatMessage message : new ArrayList<ChatMessage>(this.activity.messages))
            {
                if(message.getSendTime() == sessionTime)
                {
                    unsyncMessages.remove(message);
                }else
                {
                    break;
                }
            }
            
            for (ChatMessage message : (List<ChatMessage>) this.activity.pendingMessages)
            {
                if(message.getSendTime() == sessionTime)
                {
                    unsyncMessages.remove(message);
                }else
                {
                    break;
                }
            }
            
            this.activity.pendingMessages.addAll(unsyncMessages);
            // Counted after the duplicate removal: 20 fetched with 2 removed gives 18, which is
            // not a full page.
            pageFull = unsyncMessages.size() >= 20;
            if(!pageFull)
            {
                break;
            }
        }
        
        //将新加入的消息进行排序
        Collections.sort(this.activity.pendingMessages, this.activity.messageComparator);
        
        // Offline, the newest 10 pending messages are taken: with 25 pending, indices 15 to 24;
        // those not deleted are shown. totalCount is lowered to the smallest nonzero server id
        // among them.
        if(!SystemUtil.checkNetwork(false))
        {
            // With 7 pending, the start index is 0 and all 7 are taken.
            displayMessages.addAll(this.activity.pendingMessages.subList(this.activity.pendingMessages.size() > 10 ? this.activity.pendingMessages.size() - 10 : 0, this.activity.pendingMessages.size()));
            Iterator<ChatMessage> iterator = displayMessages.iterator();
            ChatMessage message;
            while (iterator.hasNext())
            {
                message = iterator.next();
                this.activity.pendingMessages.remove(message);
                if(message.getMsgServerId() != 0 && message.getMsgServerId() < this.activity.totalCount)
                {
                    this.activity.totalCount = message.getMsgServerId();
                }
                if(message.getDeleteFlag() != 0)
                {
                    iterator.remove();
                }
            }
            
            return displayMessages;
        }
        
        // Online, the loop walks from newest to oldest. Server id 0 is a local-only message and is
        // shown, unless deleted, while totalCount is above 1. A gap of more than 1 from totalCount asks the server
        // for the missing range.
        int i = this.activity.pendingMessages.size()-1;
        for (; i >= 0; i--)
        {
            ChatMessage msg = (ChatMessage) this.activity.pendingMessages.get(i);
            if(msg.getMsgServerId() == 0 && this.activity.totalCount > 1)
            {
                if(msg.getDeleteFlag() == 0)
                {
                    displayMessages.add(msg);
                }
            }
            else if(!this.activity.historyEnded && this.activity.totalCount - msg.getMsgServerId() > 1)
            {
                // Example: totalCount 50 and server id 40 give a gap of 10, so 10 messages are
                // requested from cursor 49; server id 47 requests 3.
                requestSync(this.activity.totalCount - 1, Math.min(10, Math.abs(msg.getMsgServerId() - this.activity.totalCount)));
                // With messages already on screen, the task yields null and waits for the sync. On
                // an empty screen, every undeleted pending row is shown now and pending is left
                // unchanged.
                if(!this.activity.messages.isEmpty())
                {
                    return null;
                } else
                {
                    displayMessages.clear();
                    
                    for (ChatMessage pendingMessage : (List<ChatMessage>) this.activity.pendingMessages)
                    {
                        if(pendingMessage.getDeleteFlag() == 0)
                        {
                            displayMessages.add(pendingMessage);
                        }
                    }
                    
                    return displayMessages;
                }
            }else
            {
                if(msg.getDeleteFlag() == 0)
                {
                    displayMessages.add(msg);
                }
                // totalCount follows the server id of each row shown or passed as deleted, so the
                // next gap is measured from it. A local-only row reached with totalCount at 1 or
                // less sets it to 0.
                this.activity.totalCount = msg.getMsgServerId();
            }
            
            if(displayMessages.size() == 10)
            {
                // Breaking before the decrement leaves i on the tenth shown row, which is the
                // lower end of the range cleared below.
                break;
            }
        }
        
        if(displayMessages.size() < 10)
        {
            // When fewer than 10 rows are shown and more history exists on the server, the next 10
            // below totalCount are requested, e.g. cursor 29 when totalCount is 30. On an empty
            // screen, the rows found so far are shown and pending keeps them.
            if(!this.activity.historyEnded && this.activity.totalCount > 1)
            {   
                requestSync(this.activity.totalCount - 1, 10);
                if(!this.activity.messages.isEmpty())
                {
                    return null;
                }
                return displayMessages;
            }
            
            // Only reached when no sync was requested. The rows walked (all of them), shown or passed as
            // deleted, leave the pending list before the history load, which runs again only while the
            // database page was full.
            this.activity.pendingMessages.clear();
            
            if(pageFull)
            {
                this.activity.loadHistory();
            }
        }
        else
        {
            // the rows walked, shown or passed as deleted, leave the pending list
            this.activity.pendingMessages.subList(i, this.activity.pendingMessages.size()).clear();
        }
        
        return displayMessages;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        List<ChatMessage> messages = (List<ChatMessage>)result;
        if(messages != null)
        {
            // Offline, a run returns at most 10 rows, so the first test always removes the header
            // when offline. Online, the header goes once history has ended and the page came back
            // with fewer than 10.
            if((!SystemUtil.checkNetwork(false) && messages.size() < 20) || (this.activity.historyEnded && messages.size() < 10))
            {
                this.activity.messageListView.removeHeaderView(this.activity.loadMoreHeader);
            } else
            {
                // Otherwise the header is hidden on a short page and shown on a full one.
                this.activity.loadMoreHeader.setVisibility(messages.size() < 10 ? View.GONE : View.VISIBLE);
            }
            
            int index = this.activity.addHistoryMessages(messages);
            // The list stacks from the bottom only when the on-screen list is empty after adding
            // and the returned position is above 5.
            if(this.activity.messages.size() == 0 && index > 5)
            {
                this.activity.messageListView.setStackFromBottom(true);
                
            }
            this.activity.refreshMessages();
            this.activity.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // The selection is the returned position plus the header rows, less one: position 8
            // with one header selects row 8.
            this.activity.messageListView.setSelection(index+this.activity.messageListView.getHeaderViewsCount() - 1);
        }
       
    }

}
