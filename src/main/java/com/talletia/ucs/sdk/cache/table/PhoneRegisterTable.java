/*
 * Caches phone registrations in a HashMap keyed by phone number; update overwrites, and delete and
 * contains use the same key.
 */
package com.talletia.ucs.sdk.cache.table;

import com.talletia.ucs.sdk.entity.PhoneRegister;

import java.util.HashMap;
import java.util.List;

public class PhoneRegisterTable
{
    private HashMap<String, PhoneRegister> mMap = new HashMap<String, PhoneRegister>();
    
    public HashMap<String, PhoneRegister> getHashMap()
    {
        return mMap;
    }
    
    /**
     * Replaces all entries: a null list leaves the table empty, and repeated numbers keep the
     * later entry. HashMap allows a null key, so an entry without a number is stored under null.
     */
    public void setList(List<PhoneRegister> list)
    {
        mMap.clear();
        if (null != list)
        {
            for (PhoneRegister en : list)
            {
                mMap.put(en.getUserPhone(), en);
            }
        }
    }
    
    public PhoneRegister get(String userPhone)
    {
        return mMap.get(userPhone);
    }
    
    public void update(PhoneRegister en)
    {
        if (null != en)
        {
            mMap.put(en.getUserPhone(), en);
        }
    }
    
    public void delete(String userPhone)
    {
        mMap.remove(userPhone);
    }
    
    public boolean contains(String userPhone)
    {
        return mMap.containsKey(userPhone);
    }
    
    public void clear()
    {
        mMap.clear();
    }
}
