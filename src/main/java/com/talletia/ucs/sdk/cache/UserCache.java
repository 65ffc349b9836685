package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.UserInfoTable;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Friends keyed by user id (the main map of UserInfoTable) and the other known users, such as
 * invited phone numbers and strangers (its temp map), under the names that the callers use.
 */
public class UserCache extends UserInfoTable
{
    // 已发送的好友请求
    private HashMap<String, String> mPendingMap = new HashMap<String, String>();

    public void setFriendList(List<UserInfo> list)
    {
        setList(list);
    }

    /**
     * Replaces the users that are not friends.
     */
    public void setUserMap(Map<String, UserInfo> map)
    {
        getTempHashMap().clear();
        if (null != map)
        {
            getTempHashMap().putAll(map);
        }
    }

    public ConcurrentHashMap<String, UserInfo> getUserMap()
    {
        return getTempHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getContactMap()
    {
        return getTempHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getOtherContacts()
    {
        return getTempHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getAllUsers()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getAll()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getFriends()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getUsers()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getContacts()
    {
        return getHashMap();
    }

    public ConcurrentHashMap<String, UserInfo> getUsersByKey()
    {
        return getHashMap();
    }

    /**
     * The users of the temp map with type -1 (request sent or answered, not yet a friend), by id,
     * with their shown names.
     */
    public HashMap<String, String> getPendingRequests()
    {
        mPendingMap.clear();
        for (UserInfo each : getTempHashMap().values())
        {
            if (each.getUserType() == -1)
            {
                mPendingMap.put(each.getUserId(), each.getShowName());
            }
        }
        return mPendingMap;
    }

    public UserInfo getUser(String userId)
    {
        return get(userId);
    }

    public UserInfo getUserInfo(String userId)
    {
        return get(userId);
    }

    public UserInfo findUser(String userId)
    {
        return get(userId);
    }

    public UserInfo getContact(String userId)
    {
        return get(userId);
    }

    public UserInfo getFriend(String userId)
    {
        return get(userId);
    }

    public boolean hasUser(String userId)
    {
        return contains(userId);
    }

    public boolean isFriend(String userId)
    {
        return contains(userId);
    }

    /**
     * A chat with a friend or with any other known user, that is, not a group chat.
     */
    public boolean isSingleChat(String userId)
    {
        return contains(userId) || getTempHashMap().containsKey(userId);
    }

    public void putUser(UserInfo en)
    {
        update(en);
    }

    public void removeUser(String userId)
    {
        delete(userId);
    }
}
