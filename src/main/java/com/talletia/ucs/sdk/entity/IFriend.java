/*
 * Contract for a contact entry that exposes an id, a name, a settable pinyin string, two
 * timestamps and a user flag.
 */
package com.talletia.ucs.sdk.entity;

public interface IFriend {

    boolean isUser();

    long getLastRefreshTime();

    long getLastShareTime();

    String getName();

    String getId();

    String getPinYin();

    void setPinYin(String pinYin);

}
