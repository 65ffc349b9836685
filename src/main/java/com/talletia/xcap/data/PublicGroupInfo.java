package com.talletia.xcap.data;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;

/**
 * A public group as read from its public-group document.
 */
public class PublicGroupInfo {
    public String eTag;
    public String pGroupName;
    public String pGroupURI;
    /** creator, subject, topic and need-permit of the group */
    public FireAttributeTypePara Attribute;
    /** the same attributes with the identifier, for the simple info */
    public FireIMSSearchGroupInfo info;
    public int iListNum;
    public EntryTypeArray[] List;
}
