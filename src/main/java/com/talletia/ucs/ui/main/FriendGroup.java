/*
 * Holds one named section of the friend grid: a display name, its member list, and a
 * FriendListAdapter built over that list for the section's inner grid.
 */
package com.talletia.ucs.ui.main;

import java.util.ArrayList;

final class FriendGroup
{
    private String name;
    
    private ArrayList members;
    
    private FriendListAdapter adapter;
    
    final FriendMainActivity activity;
    
    FriendGroup(FriendMainActivity activity)
    {
    	this.activity = activity;
    }
    
    FriendGroup(FriendMainActivity activity, byte ignored)
    {
    	this(activity);
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setMembers(ArrayList members)
    {
        this.members = members;
        // Setting members always builds a fresh adapter, so getAdapter returns null until this is
        // first called; the activity is passed as both adapter arguments.
        adapter = new FriendListAdapter(activity, activity, this.members);
    }
    
    public ArrayList getMembers()
    {
        return members;
    }
    
    public FriendListAdapter getAdapter()
    {
        return adapter;
    }
}
