package com.talletia.ucs.sdk.entity;

/**
 * A Schedule under the name the set-A message manager uses: one conversation's unread count.
 */
public class UnreadMessageInfo extends Schedule {
    
    public int getCount() {
        return getUnReadMsgCount();
    }
}
