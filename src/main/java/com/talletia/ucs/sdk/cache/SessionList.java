package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.MsgRecordTable;
import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.List;

/**
 * The messages of the open dialogue: a MsgRecordTable of ChatMessages under the names that the
 * callers use. Holds the caller's list by reference, so changes here show through getMessageList
 * and the other way round. All methods except the setters do nothing while the list is unset.
 */
public class SessionList extends MsgRecordTable<ChatMessage>
{
    public List<ChatMessage> getMessageList()
    {
        return getList();
    }

    public List<ChatMessage> getMessages()
    {
        return getList();
    }

    public void setMessageList(List<ChatMessage> souce)
    {
        setList(souce);
    }

    public void setMessages(List<ChatMessage> souce)
    {
        setList(souce);
    }

    /**
     * Linear scan by message id, where the first match wins.
     */
    public ChatMessage getMessage(String msgId)
    {
        return get(msgId);
    }

    public ChatMessage findMessage(String msgId)
    {
        return get(msgId);
    }

    public ChatMessage getMessageById(String msgId)
    {
        return get(msgId);
    }

    public void addMessage(ChatMessage en)
    {
        add(en);
    }

    /**
     * Upsert by ChatMessage.equals: replaces the first equal entry in place, keeping its position,
     * or appends when none matches.
     */
    public void updateMessage(ChatMessage en)
    {
        update(en);
    }

    public void removeMessage(String msgId)
    {
        delete(msgId);
    }

    public void deleteMessage(String msgId)
    {
        delete(msgId);
    }

    public void removeMessage(ChatMessage en)
    {
        if (null != getList())
        {
            getList().remove(en);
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
