/*
 * Handles messages for an InvitedConfMemberActivity held weakly. Depending on the code it
 * refreshes the adapter, reloads the members, tracks who has joined or left the conference, or
 * closes the activity.
 */
package com.talletia.ucs.ui.pop;

import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.ocx.FireConfStatusEvent;

import java.lang.ref.WeakReference;

final class InvitedConfMemberHandler extends Handler {

    private WeakReference activityRef;

    public InvitedConfMemberHandler(InvitedConfMemberActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {

        InvitedConfMemberActivity activity = (InvitedConfMemberActivity) activityRef.get();
        if (null == activity) {
            return;
        }

        switch (msg.what) {
        case 16:
            // Code 16 refreshes the list only when arg1 is 2, while code 18 always refreshes it.
            if (msg.arg1 == 2) {
                activity.adapter.notifyDataSetChanged();
            }
            break;

        case 18:
            activity.adapter.notifyDataSetChanged();
            break;

        case 15:
            activity.loadMembers();
            break;
        // Code 20211 carries a FireConfStatusEvent. Its user URI is passed through
        // SystemUtil.stripSipAddress before it is looked up in selectedMembers, and the contains
        // checks mean a repeated event causes no second reload.
        case 20211:
            
            FireConfStatusEvent event = (FireConfStatusEvent) msg.obj;

            String uri =  SystemUtil.stripSipAddress(event.cUserURI);

            
            //Add the item when one is CONNECT in conference. 
            if(("connected".equals(event.cStatus) || "connecting".equals(event.cStatus))&& !activity.selectedMembers.contains(uri)){
                // The URI is added before loadMembers because the load task reads selectedMembers
                // to place this member in the first group.
                activity.selectedMembers.add(uri);
                activity.loadMembers();
            }
            //remove the item when one leave the conference. 
            else if("disconnected".equals(event.cStatus) && activity.selectedMembers.contains(uri)){
                // Removing the URI before reloading returns the member to the candidate group, as
                // long as their status and friend type still qualify.
                activity.selectedMembers.remove(uri);
                activity.loadMembers();
            }
            
            break;
        // Codes 3001 and 20100 both close the activity.
        case 3001:

            activity.finish();
            break;
        case 20100:

            activity.finish();
            break;
        }
    }

}
