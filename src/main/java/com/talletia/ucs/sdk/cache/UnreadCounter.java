package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.UnreadMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One UnreadMessageInfo per conversation key (user, group or invite id), tracking the newest send
 * time and the unread count. Reading a conversation removes its entry.
 */
public class UnreadCounter
{
    private ConcurrentHashMap<String, UnreadMessageInfo> mMap = new ConcurrentHashMap<String, UnreadMessageInfo>();

    public UnreadMessageInfo getUnread(String key)
    {
        return mMap.get(key);
    }

    public boolean hasUnread(String key)
    {
        return mMap.containsKey(key);
    }

    /**
     * A copy of the current entries, in no particular order.
     */
    public List<UnreadMessageInfo> getUnreadMessages()
    {
        return new ArrayList<UnreadMessageInfo>(mMap.values());
    }

    /**
     * Only received messages (send type 2) are counted. The key is the sender id when the group id
     * is "-1", otherwise the group id. Each call adds one unread and keeps the latest time.
     */
    public void addMessage(ChatMessage en)
    {
        if (en.getSendType() == 2)
        {
            String key;
            if (en.getGroupId().equals("-1"))
            {
                key = en.getSenderId();
            }
            else
            {
                key = en.getGroupId();
            }
            count(key, en.getSendTime());
        }
    }

    /**
     * Same counting, keyed by invite id, with no send-type filter.
     */
    public void addInvite(GroupInvite en)
    {
        count(en.getInviteId(), en.getSendTime());
    }

    private void count(String key, long sendTime)
    {
        UnreadMessageInfo unread = mMap.get(key);
        if (null == unread)
        {
            unread = new UnreadMessageInfo();
            unread.setUserId(key);
        }

        if (sendTime > unread.getLastRefreshTime())
        {
            unread.setLastRefreshTime(sendTime);
        }
        unread.setUnReadMsgCount(unread.getUnReadMsgCount() + 1);
        // The put is needed because a new entry is not yet in the map.
        mMap.put(key, unread);
    }

    public void remove(String key)
    {
        mMap.remove(key);
    }

    public void removeConversation(String key)
    {
        remove(key);
    }

    public void removeNotification(String key)
    {
        remove(key);
    }

    public void clearUnread(String key)
    {
        remove(key);
    }

    public void markRead(String key)
    {
        remove(key);
    }

    public void release(String key)
    {
        remove(key);
    }

    public void subscribe(String key)
    {
        remove(key);
    }

    public void clear()
    {
        mMap.clear();
    }

    public void clearCounters()
    {
        clear();
    }

    public void clearAll()
    {
        clear();
    }
}
