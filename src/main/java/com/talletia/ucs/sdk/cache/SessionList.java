package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.List;

/**
 * The messages of the open dialogue. Holds the caller's list by reference, so changes here show
 * through getMessageList and the other way round. All methods except the setters do nothing while
 * the list is unset.
 */
public class SessionList
{
    private List<ChatMessage> mList;

    public List<ChatMessage> getMessageList()
    {
        return mList;
    }

    public List<ChatMessage> getMessages()
    {
        return mList;
    }

    public void setMessageList(List<ChatMessage> souce)
    {
        mList = souce;
    }

    public void setMessages(List<ChatMessage> souce)
    {
        mList = souce;
    }

    /**
     * Linear scan by message id, where the first match wins.
     */
    public ChatMessage getMessage(String msgId)
    {
        if (null != mList)
        {
            for (ChatMessage en : mList)
            {
                if (en.getMsgId().equals(msgId))
                {
                    return en;
                }
            }
        }
        return null;
    }

    public ChatMessage findMessage(String msgId)
    {
        return getMessage(msgId);
    }

    public ChatMessage getMessageById(String msgId)
    {
        return getMessage(msgId);
    }

    public void addMessage(ChatMessage en)
    {
        if (null != mList && null != en)
        {
            mList.add(en);
        }
    }

    /**
     * Upsert by ChatMessage.equals: replaces the first equal entry in place, keeping its position,
     * or appends when none matches.
     */
    public void updateMessage(ChatMessage en)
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

    public void removeMessage(String msgId)
    {
        ChatMessage en = getMessage(msgId);
        if (null != en)
        {
            mList.remove(en);
        }
    }

    public void deleteMessage(String msgId)
    {
        removeMessage(msgId);
    }

    public void removeMessage(ChatMessage en)
    {
        if (null != mList)
        {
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

    public void clearMessages()
    {
        clear();
    }

    public void clearAll()
    {
        clear();
    }
}
