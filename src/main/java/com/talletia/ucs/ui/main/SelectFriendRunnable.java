/*
 * Runs after a reload to reselect the friend-grid item whose group id matches
 * activity.lastClickedEntity, clearing that entity whether or not a match is found.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.GroupSummary;

final class SelectFriendRunnable implements Runnable
{
    final FriendListLoadTask task;
    
    SelectFriendRunnable(FriendListLoadTask task)
    {
    	this.task = task;
    }
    
    @Override
    public void run()
    {
        // 选中最后选择的item
        if (null != task.activity.lastClickedEntity)
        {
            int index = -1;
            for (int i = 0; i < task.activity.friendItems.size(); i++)
            {
                // The first item with an equal group id wins; its index counts the placeholder
                // onPostExecute may have added, matching positions in friendItems.
                if (((GroupSummary)task.activity.friendItems.get(i)).getGroupId().equals(task.activity.lastClickedEntity.getGroupId()))
                {
                    index = i;
                    break;
                }
            }
            task.activity.clearLastClicked();
            if (index >= 0)
            {
                task.activity.friendGrid.setSelection(index);
            }
        }
    }
}
