package com.talletia.xcap.data;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

import java.util.List;

/**
 * The user's ims-pim document: the user info and the public groups the user belongs to.
 */
public class ImsPimData {
    public FireIMSGotUserInfoPara userPara;
    public List<PublicGroupInfo> groupPara;
}
