/*
 * Removes a selected id when its row is clicked, taking the position as an index into the
 * activity's selectedUris; this relies on the clicked list showing that list in the same order, as
 * SelectFriendAdapter does.
 */
package com.talletia.ucs.ui.info;

import android.view.View;
import android.widget.AdapterView;

/**
 * 已选成员列表项单击监听器，单击即移除该成员。
 */
final class HomeAddMemberRemoveListener implements AdapterView.OnItemClickListener {
    
    final HomeAddMemberActivity activity;
    
    /**
     * 构造方法。
     * 
     * @param act HomeAddMemberActivity
     */
    HomeAddMemberRemoveListener(HomeAddMemberActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {

        String uri = (String) this.activity.selectedUris.get(position);
        this.activity.removeSelectedUri(uri);
    }
}
