package com.talletia.ucs.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        UserInfo user = new UserInfo();

        user.setUserId(source.readString());
        user.setOwnerId(source.readString());
        user.setNickname(source.readString());
        user.setRealName(source.readString());
        user.setNoteName(source.readString());
        user.setSignature(source.readString());
        user.setGender(source.readInt());
        user.setBirthday(source.readString());
        user.setCity(source.readString());
        user.setMobile(source.readString());
        user.setEmail(source.readString());
        user.setPhotoIndex(source.readString());
        user.setEtag(source.readString());
        user.setIsNotify(source.readInt());
        user.setUserType(source.readInt());
        user.setLastRefreshTime(source.readLong());
        user.setLastShareTime(source.readLong());
        user.setUnreadMsgNum(source.readInt());
        user.setMsgNewId(source.readInt());
        user.setStatus(source.readString());
        user.setTerminal(source.readString());

        return user;
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new UserInfo[size];
    }
}
