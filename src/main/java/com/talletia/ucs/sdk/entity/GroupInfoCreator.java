/*
 * Rebuilds a GroupInfo from a Parcel by reading, in the same order, the ten fields
 * GroupInfo.writeToParcel writes. Any field outside that list keeps its constructor default.
 */
package com.talletia.ucs.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        GroupInfo newGroup = new GroupInfo();

        newGroup.setGroupId(source.readString());
        newGroup.setOwnerId(source.readString());
        newGroup.setGroupName(source.readString());
        newGroup.setCreatorId(source.readString());
        newGroup.setNeedVerify(source.readInt());
        newGroup.setSignature(source.readString());
        newGroup.setTopic(source.readString());
        newGroup.setEtagClient(source.readString());
        newGroup.setEtagServer(source.readString());
        newGroup.setNotifyFlag(source.readInt());

        return newGroup;
    }

    @Override
    public final Object[] newArray(int size)
    {
        // Returns a typed GroupInfo array, so callers can cast the result to GroupInfo[].
        return new GroupInfo[size];
    }
}
