/*
 * Orders chat messages by send time, earlier first.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.Comparator;

/**
 *消息发送时间比较器
 *      
 *@ClassName:PublicDialogueTimeComparator
 */
class PublicDialogueTimeComparator implements Comparator
{
    final UcsActivity activity;
    PublicDialogueTimeComparator(UcsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Object firstElement, Object secondElement)
    {
        ChatMessage msg1 = (ChatMessage)firstElement;
        ChatMessage msg2 = (ChatMessage)secondElement;

        // Only the sign of the difference is returned: send times 1000 and 2500 give -1, and equal
        // times give 0.
        return msg1.getSendTime() - msg2.getSendTime() > 0 ? 1 : (msg1.getSendTime() - msg2.getSendTime() < 0 ? -1 : 0);
    }
}
