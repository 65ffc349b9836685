package com.talletia.xcap.data;

/**
 * One user of an xcap user search result or of the address list.
 */
public class QueryUserInfo {
    public String uri;
    public String displayName;
    public String username;
    public String name1;
    public String sex;
    public int old;
    public String city;
    public int online;
    public String info;
    public String phone;
    public String local;
}
