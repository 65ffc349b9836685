/*
 * Caches user behaviour records in a SparseArray keyed by their int id; setList replaces
 * everything, leaving the array empty on null with later duplicates winning, and update overwrites
 * by id.
 */
package com.talletia.ucs.sdk.cache.table;

import android.util.SparseArray;

import com.talletia.ucs.sdk.entity.UserBehaviour;

import java.util.List;

public class UserBehaviourTable
{
    private SparseArray<UserBehaviour> mArray = new SparseArray<UserBehaviour>();
    
    public SparseArray<UserBehaviour> getArray()
    {
        return mArray;
    }
    
    public void setList(List<UserBehaviour> list)
    {
        mArray.clear();
        if (null != list)
        {
            for (UserBehaviour en : list)
            {
                mArray.put(en.getId(), en);
            }
        }
    }
    
    public UserBehaviour get(int id)
    {
        return mArray.get(id);
    }
    
    public void update(UserBehaviour en)
    {
        if (null != en)
        {
            mArray.put(en.getId(), en);
        }
    }
    
    public void delete(int id)
    {
        mArray.remove(id);
    }
    
    public boolean contains(int id)
    {
        // Checks for the key itself through indexOfKey, a binary search over the sorted keys.
        return mArray.indexOfKey(id) >= 0;
    }
    
    public void clear()
    {
        mArray.clear();
    }
}
