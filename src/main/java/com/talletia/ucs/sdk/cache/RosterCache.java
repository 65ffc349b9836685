package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.UserAccountTable;
import com.talletia.ucs.sdk.entity.AccountInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The accounts saved on this device, keyed by account name: a UserAccountTable of AccountInfos
 * under the names that the callers use. put and saveAccount overwrite, and putItem replaces
 * everything, leaving the cache empty on null and keeping the last of any repeated accounts.
 */
public class RosterCache extends UserAccountTable<AccountInfo>
{
    public HashMap<String, AccountInfo> getAccounts()
    {
        return getHashMap();
    }

    public void putItem(List<AccountInfo> list)
    {
        setList(list);
    }

    public AccountInfo findAccount(String account)
    {
        return get(account);
    }

    public void put(AccountInfo en)
    {
        update(en);
    }

    public void saveAccount(AccountInfo en)
    {
        update(en);
    }

    public void removeAccount(String account)
    {
        delete(account);
    }

    public boolean containsAccount(String account)
    {
        return contains(account);
    }
}
