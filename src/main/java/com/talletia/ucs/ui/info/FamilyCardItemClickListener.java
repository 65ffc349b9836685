/*
 * Lets only the group owner select a member for removal and keeps at most one id in the activity's
 * selectedUris; the owner's own row cannot be selected. Clicking the selected member clears it and
 * clicking another member replaces it: with [A] selected, a click on B gives [B] and a second
 * click on B gives []. Each change calls notifyDataSetChanged so the check marks are redrawn.
 */
package com.talletia.ucs.ui.info;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.GroupMember;

final class FamilyCardItemClickListener implements AdapterView.OnItemClickListener {
    
    final FamilyCardActivity activity;
    
    FamilyCardItemClickListener(FamilyCardActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onItemClick(
            AdapterView<?> parent,
            View view, 
            int position, 
            long id) {
         
        String currentUid = ((GroupMember) activity.members.get(position)).getUserId();
        
        if (activity.groupInfo.getOwnerId().equals(SdkConfig.currentUser.getUid())) {
            if (SdkConfig.currentUser.getUid().equals(currentUid)) {
                return;
            }
            
            if (activity.selectedUris.contains(currentUid)) {
                activity.selectedUris.remove(currentUid);
                activity.memberAdapter.notifyDataSetChanged();
            } else {
                activity.selectedUris.clear();
                activity.selectedUris.add(currentUid);
                activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }
}
