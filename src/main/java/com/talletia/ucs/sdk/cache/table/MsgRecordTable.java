package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.List;

/**
 * Holds the caller's list by reference. All methods except setList do nothing while the list is
 * unset. T is the record type of the list: MsgRecord for Cache, ChatMessage for SessionList.
 */
public class MsgRecordTable<T extends ChatMessage>
{
    private List<T> mList;
    
    public List<T> getList()
    {
        return mList;
    }
    
    public void setList(List<T> souce)
    {
        mList = souce;
    }
    
    /**
     * Linear scan by message id, where the first match wins.
     */
    public T get(String msgId)
    {
        if (null != mList)
        {
            for (T en : mList)
            {
                if (en.getMsgId().equals(msgId))
                {
                    return en;
                }
            }
        }
        return null;
    }
    
    public void add(T en)
    {
        if (null != mList && null != en)
        {
            mList.add(en);
        }
    }
    
    /**
     * Upsert by the record's equals: replaces the first equal entry in place, keeping its position,
     * or appends when none matches.
     */
    public void update(T en)
    {
        if (null != mList && null != en)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                if (en.equals(mList.get(i)))
                {
                    mList.set(i, en);
                    return;
                }
            }
            
            mList.add(en);
        }
    }
    
    public void delete(String msgId)
    {
        T en = get(msgId);
        if (null != en)
        {
            // List.remove drops the first element equal to the found record.
            mList.remove(en);
        }
    }
    
    public void clear()
    {
        if (null != mList)
        {
            mList.clear();
        }
    }
}
