package com.talletia.ucs.ui.chat;

import java.util.Comparator;

import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * Orders the messages of DialoguePublicActivity by send time, earliest first.
 */
final class DialogueComparator implements Comparator
{
    final DialoguePublicActivity activity;

    DialogueComparator(DialoguePublicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Object firstElement, Object secondElement)
    {
        ChatMessage msg1 = (ChatMessage)firstElement;
        ChatMessage msg2 = (ChatMessage)secondElement;

        // Only the sign of the long difference is returned, so it is never truncated to int.
        return msg1.getSendTime() - msg2.getSendTime() > 0 ? 1 : (msg1.getSendTime() - msg2.getSendTime() < 0 ? -1 : 0);
    }
}
