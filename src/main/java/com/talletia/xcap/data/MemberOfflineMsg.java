package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireIMSGotMsgList;

import java.util.List;

/**
 * Offline messages of the user: chat messages, friend requests and invitations.
 */
public class MemberOfflineMsg {
    public List<FireIMSGotMsgList> msgList;
    public List<FireIMSGotMsgList> addList;
    public List<FireIMSGotMsgList> insList;
}
