package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.UserAccount;

import java.util.HashMap;
import java.util.List;

/**
 * Accounts keyed by account name. update overwrites, and setList replaces everything, leaving the
 * table empty on null and keeping the last of any repeated accounts.
 */
public class UserAccountTable
{
    private HashMap<String, UserAccount> mMap = new HashMap<String, UserAccount>();
    
    public HashMap<String, UserAccount> getHashMap()
    {
        return mMap;
    }
    
    public void setList(List<UserAccount> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (UserAccount en : list)
            {
                mMap.put(en.getAccount(), en);
            }
        }
    }
    
    public UserAccount get(String account)
    {
        return mMap.get(account);
    }
    
    public void update(UserAccount en)
    {
        if (null != en)
        {
            mMap.put(en.getAccount(), en);
        }
    }
    
    public void delete(String account)
    {
        mMap.remove(account);
    }
    
    public boolean contains(String account)
    {
        return mMap.containsKey(account);
    }
    
    public void clear()
    {
        mMap.clear();
    }
}
