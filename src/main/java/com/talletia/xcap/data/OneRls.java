package com.talletia.xcap.data;

import java.util.List;

/**
 * The user's rls service with its list of subscribed uris.
 */
public class OneRls {
    public String pURI;
    public String pGroupName;
    public String pListName;
    public int iListNum;
    public List<String> rlsentryList;
}
