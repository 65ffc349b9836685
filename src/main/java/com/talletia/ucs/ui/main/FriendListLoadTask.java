/*
 * Loads the contact list off the UI thread and publishes it to FriendMainActivity. doInBackground
 * gathers friends, plus other contacts and groups outside conference mode, and gives each item a
 * pinyin form of its name. In conference mode it drops unavailable users, then sorts everything
 * with the activity's recentComparator. onPostExecute copies the result into recentFriends and
 * rebuilds the sections. Outside conference mode it adds a placeholder with id "-1", then
 * refreshes friendItems and its adapter and schedules reselection of the last clicked entry.
 */
package com.talletia.ucs.ui.main;

import android.os.AsyncTask;

import com.talletia.ucs.media2.PinyinHelper;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupSummary;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FriendListLoadTask extends AsyncTask<Object, Object, Object>
{
    final FriendMainActivity activity;
    
    FriendListLoadTask(FriendMainActivity activity)
    {
    	this.activity = activity;
    }
    
    FriendListLoadTask(FriendMainActivity activity, byte ignored)
    {
    	this(activity);
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {

        List<GroupSummary> items = new ArrayList<GroupSummary>();
        List<UserInfo> tempList = new ArrayList<UserInfo>();
        // Friends are included in every mode; copying into a new list means adding other contacts
        // below never touches the manager's own collection.
        tempList.addAll(activity.sdk.getContactManager().getFriends().values());
        if (!activity.confMode)
        {
            tempList.addAll(activity.sdk.getContactManager().getOtherContacts().values());
            // Groups join the list only outside conference mode, each tagged with the pinyin of
            // its group name.
            List<GroupInfo> tempGroupList = new ArrayList<GroupInfo>(activity.sdk.getGroupManager().getGroups().values());
            for (GroupInfo gInfo : tempGroupList)
            {
                PinyinHelper.getInstance();
                gInfo.setPinyin(PinyinHelper.toPinyin(gInfo.getGroupName()));
                items.add(gInfo);
            }
        }
        
        for (UserInfo info : tempList)
        {
            // The filter applies only in conference mode; outside it every user in tempList is
            // kept.
            if (activity.confMode && null != info)
            {
                // 会议模式下，过滤掉类型非 0、离线、隐身和通话中的人员
                if (0 != info.getUserType() || "offline".equals(info.getStatus()) || 
                	  "hide".equals(info.getStatus()) || 
                	  "talking".equals(info.getStatus())) 
                {
                	continue;
                }
            }
            PinyinHelper.getInstance();
            info.setPinyin(PinyinHelper.toPinyin(info.getDisplayName()));
            items.add(info);
        }
        // Groups and users are sorted together in one list, so how they interleave depends only on
        // recentComparator.
        Collections.sort(items, activity.recentComparator);

        return items;
    }
    
    @Override
    protected void onPostExecute(Object groupItem)
    {
        @SuppressWarnings("unchecked")
        List<GroupSummary> items = (List<GroupSummary>)groupItem;
        // recentFriends gets its copy before the placeholder is added, so buildSections never
        // sees the placeholder.
        activity.recentFriends.clear();
        activity.recentFriends.addAll(items);

        activity.buildSections(activity.recentFriends);

        if (!activity.confMode)
        {
            // 添加一个 id 为 "-1" 的占位项
            UserInfo search = new UserInfo();
            search.setUserId("-1");
            // switchOn decides placement: at the end when off, at index 0 when on, which shifts
            // every other friendItems index up by one.
            if (!activity.switchOn)
            {
                items.add(search);
            }
            else
            {
                items.add(0, search);
            }
        }
        // friendItems is refilled in place, and notifyDataSetChanged then tells its adapter to
        // redraw.
        activity.friendItems.clear();
        activity.friendItems.addAll(items);
        activity.friendAdapter.notifyDataSetChanged();
        if (activity.confMode)
        {
            // 去掉已不可用的已选成员
            activity.removeUnavailableMembers();
            
            // With no selectable users, focus goes to the cancel button; otherwise an active
            // multi-call is cleared and focus returns to the grid.
            if (activity.friendItems.isEmpty())
            {
                activity.confCancelButton.requestFocus();
            }
            else if (activity.multiCallActive)
            {
                activity.clearMultiCall();
                activity.friendGrid.requestFocus(); 
            }
        }
        
        if (null != activity.lastClickedEntity)
        {
            // Reselection runs 200 ms later on the activity's handler, and SelectFriendRunnable
            // checks lastClickedEntity again when it runs.
            activity.handler.postDelayed(new SelectFriendRunnable(this), 200);
        }
    }
}
