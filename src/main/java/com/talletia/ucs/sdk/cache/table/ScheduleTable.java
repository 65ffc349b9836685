/*
 * Folds incoming chat messages and group invites into per-key entries. Each add finds the entry
 * for its key or makes one through newSchedule, raises the entry's last refresh time to the item's
 * send time when that is newer, and adds one to its unread count. setList and update instead store
 * entries exactly as given, keyed by getUserId.
 */
package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInvite;
import com.talletia.ucs.sdk.entity.Schedule;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One Schedule per key (user, group or invite id), tracking the newest send time and the unread
 * count. T is the entry type: Schedule for Cache, UnreadMessageInfo for UnreadCounter.
 */
public class ScheduleTable<T extends Schedule>
{
    private ConcurrentHashMap<String, T> mMap = new ConcurrentHashMap<String, T>();
    
    /**
     * A new entry for a key that has none yet.
     */
    @SuppressWarnings("unchecked")
    protected T newSchedule()
    {
        // A subclass whose T is narrower than Schedule has to override this, because the unchecked
        // cast is erased and a plain Schedule would only fail where a caller uses it as T.
        return (T) new Schedule();
    }
    
    public ConcurrentHashMap<String, T> getHashMap()
    {
        return mMap;
    }
    
    public void setList(List<T> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (T en : list)
            {
                mMap.put(en.getUserId(), en);
            }
        }
    }
    
    public T get(String userId)
    {
        return mMap.get(userId);
    }
    
    public void add(ChatMessage en)
    {
        // Only messages with send type 2 count; all others leave the table unchanged. A group id
        // of "-1" keys the entry by sender, and any other group id keys it by group.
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
            
            T schedule = mMap.get(key);
            if (null == schedule)
            {
                schedule = newSchedule();
                schedule.setUserId(key);
            }
            
            // The refresh time only moves forward; for example, messages sent at 50 and then at 30
            // leave 50, with an unread count of 2.
            if (en.getSendTime() > schedule.getLastRefreshTime())
            {
                schedule.setLastRefreshTime(en.getSendTime());
            }
            schedule.setUnReadMsgCount(schedule.getUnReadMsgCount() + 1);
            // Needed to store a newly made entry; for an existing entry it puts back the same
            // object.
            mMap.put(key, schedule);
        }
    }
    
    public void add(GroupInvite en)
    {
        T schedule = mMap.get(en.getInviteId());
        
        if (null == schedule)
        {
            schedule = newSchedule();
            schedule.setUserId(en.getInviteId());
        }
        
        if (en.getSendTime() > schedule.getLastRefreshTime())
        {
            schedule.setLastRefreshTime(en.getSendTime());
        }
        schedule.setUnReadMsgCount(schedule.getUnReadMsgCount() + 1);
        mMap.put(en.getInviteId(), schedule);
    }
    
    public void update(T en)
    {
        if (null != en)
        {
            mMap.put(en.getUserId(), en);
        }
    }
    
    public void delete(String userId)
    {
        mMap.remove(userId);
    }
    
    public boolean contains(String userId)
    {
        return mMap.containsKey(userId);
    }
    
    public void clear()
    {
        mMap.clear();
    }
}
