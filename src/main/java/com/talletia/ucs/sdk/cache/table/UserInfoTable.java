/*
 * Keeps users by user id in two ConcurrentHashMaps. The main map is used by get, update, delete,
 * contains and clear; a separate temporary map is filled only by setTempList and exposed by
 * getTempHashMap. Each setter replaces the contents of its own map and leaves it empty on null.
 */
package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoTable
{
    private ConcurrentHashMap<String, UserInfo> mTempMap = new ConcurrentHashMap<String, UserInfo>();
    private ConcurrentHashMap<String, UserInfo> mMap = new ConcurrentHashMap<String, UserInfo>();
    
    public ConcurrentHashMap<String, UserInfo> getTempHashMap()
    {
        return mTempMap;
    }
    
    public void setTempList(List<UserInfo> list)
    {
        mTempMap.clear();
        if (null != list)
        {
            for (UserInfo en : list)
            {
                mTempMap.put(en.getUserId(), en);
            }
        }
    }
    
    public ConcurrentHashMap<String, UserInfo> getHashMap()
    {
        return mMap;
    }
    
    public void setList(List<UserInfo> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (UserInfo en : list)
            {
                // A later user with a repeated id replaces the earlier one.
                mMap.put(en.getUserId(), en);
            }
        }
    }
    
    public UserInfo get(String userId)
    {
        return mMap.get(userId);
    }
    
    public void update(UserInfo en)
    {
        if (null != en)
        {
            mMap.put(en.getUserId(), en);
        }
    }
    
    public void delete(String userId)
    {
        mMap.remove(userId);
    }
    
    public boolean contains(String userId)
    {
        return mMap.containsKey(userId);
    }
    
    /**
     * The temporary map is left as it is; only setTempList replaces it.
     */
    public void clear()
    {
        mMap.clear();
    }
}
