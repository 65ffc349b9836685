package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.ScheduleTable;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.UnreadMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One UnreadMessageInfo per conversation key (user, group or invite id), tracking the newest send
 * time and the unread count: a ScheduleTable of UnreadMessageInfos under the names that the
 * callers use. Reading a conversation removes its entry.
 */
public class UnreadCounter extends ScheduleTable<UnreadMessageInfo>
{
    @Override
    protected UnreadMessageInfo newSchedule()
    {
        return new UnreadMessageInfo();
    }

    public UnreadMessageInfo getUnread(String key)
    {
        return get(key);
    }

    public boolean hasUnread(String key)
    {
        return contains(key);
    }

    /**
     * A copy of the current entries, in no particular order.
     */
    public List<UnreadMessageInfo> getUnreadMessages()
    {
        return new ArrayList<UnreadMessageInfo>(getHashMap().values());
    }

    /**
     * Only received messages (send type 2) are counted. The key is the sender id when the group id
     * is "-1", otherwise the group id. Each call adds one unread and keeps the latest time.
     */
    public void addMessage(ChatMessage en)
    {
        add(en);
    }

    /**
     * Same counting, keyed by invite id, with no send-type filter.
     */
    public void addInvite(GroupInvite en)
    {
        add(en);
    }

    public void remove(String key)
    {
        delete(key);
    }

    public void removeConversation(String key)
    {
        delete(key);
    }

    public void removeNotification(String key)
    {
        delete(key);
    }

    public void clearUnread(String key)
    {
        delete(key);
    }

    public void markRead(String key)
    {
        delete(key);
    }

    public void release(String key)
    {
        delete(key);
    }

    public void subscribe(String key)
    {
        delete(key);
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
