/*
 * Handles the remove-member confirmation: it closes the activity's action dialog, sends a remove
 * command for the first selected id in the activity's group, then empties the selection, which
 * must hold an id when this runs.
 */
package com.talletia.ucs.ui.info;

import android.content.DialogInterface;

import com.talletia.ucs.sdk.message.ImsCommands;

final class FamilyCardDeleteConfirmListener implements 
        DialogInterface.OnClickListener {
    
    final FamilyCardActivity activity;
    
    FamilyCardDeleteConfirmListener(FamilyCardActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.actionDialog.dismiss();
        String uri = (String) activity.selectedUris.get(0);
        ImsCommands.deleteMemberFromGroup(uri, 
                activity.groupInfo.getGroupId());
        activity.selectedUris.clear();
    }
}
