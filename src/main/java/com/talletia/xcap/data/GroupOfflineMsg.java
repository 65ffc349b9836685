package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;

/**
 * Messages of one group read from the group history.
 */
public class GroupOfflineMsg {
    public String pGroupURI;
    public int iHistMsgNum;
    public FireGroupHistoryMsgPara[] histMsgPara;
}
