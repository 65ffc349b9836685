package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.UserAccount;

import java.util.HashMap;
import java.util.List;

/**
 * Accounts keyed by account name. update overwrites, and setList replaces everything, leaving the
 * table empty on null and keeping the last of any repeated accounts. T is the account type:
 * UserAccount for Cache, AccountInfo for RosterCache.
 */
public class UserAccountTable<T extends UserAccount>
{
    private HashMap<String, T> mMap = new HashMap<String, T>();
    
    public HashMap<String, T> getHashMap()
    {
        return mMap;
    }
    
    public void setList(List<T> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (T en : list)
            {
                mMap.put(en.getAccount(), en);
            }
        }
    }
    
    public T get(String account)
    {
        return mMap.get(account);
    }
    
    public void update(T en)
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
