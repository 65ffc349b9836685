/*
 * Toggles a candidate's id in the add-member screen's selection when its row is clicked, using the
 * position as an index into memberCandidates. Candidates for whom isMember is true are ignored, so
 * existing members cannot be selected here. Every change goes through addSelectedUri or
 * removeSelectedUri on the activity rather than through the list directly.
 */
package com.talletia.ucs.ui.info;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * 待选家庭成员列表单击监听器。
 */
final class HomeAddMemberItemClickListener implements AdapterView.OnItemClickListener {
    
    final HomeAddMemberActivity activity;
    
    /**
     * 构造方法。
     * 
     * @param act HomeAddMemberActivity
     */
    HomeAddMemberItemClickListener(HomeAddMemberActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        UserInfo u = (UserInfo) this.activity.memberCandidates.
                get(position);
        
        if (this.activity.isMember(u.getUid())) {
            return;
        }
        
        if (!this.activity.selectedUris.contains(u.getUid())) {
            this.activity.addSelectedUri(u.getUid());
        } else {
            this.activity.removeSelectedUri(u.getUid());
        }
    }
}
