package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.AccountInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The accounts saved on this device, keyed by account name. put and saveAccount overwrite, and
 * putItem replaces everything, leaving the cache empty on null and keeping the last of any
 * repeated accounts.
 */
public class RosterCache
{
    private HashMap<String, AccountInfo> mMap = new HashMap<String, AccountInfo>();

    public HashMap<String, AccountInfo> getAccounts()
    {
        return mMap;
    }

    public void putItem(List<AccountInfo> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (AccountInfo en : list)
            {
                mMap.put(en.getAccount(), en);
            }
        }
    }

    public AccountInfo findAccount(String account)
    {
        return mMap.get(account);
    }

    public void put(AccountInfo en)
    {
        if (null != en)
        {
            mMap.put(en.getAccount(), en);
        }
    }

    public void saveAccount(AccountInfo en)
    {
        put(en);
    }

    public void removeAccount(String account)
    {
        mMap.remove(account);
    }

    public boolean contains(String account)
    {
        return mMap.containsKey(account);
    }

    public boolean containsAccount(String account)
    {
        return contains(account);
    }
}
