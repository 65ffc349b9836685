/*
 * Turns a click on a search result into an action chosen by the activity's searchType. Types 0 and
 * 1 read the tag on the item's user_status view as a UserInfo and ask to confirm adding that
 * friend. Type 2 reads it as a GroupInfo and joins the group. A null tag or any other searchType
 * does nothing.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.obvivio.tv.R;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchAddActivity activity;

    SearchItemClickListener(SearchAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activity.searchType) {
            case 0:
            case 1:
                UserInfo userInfo = (UserInfo) view.findViewById(R.id.user_status).getTag();
                if (userInfo != null) {
                    activity.confirmAddFriend(userInfo);
                }
                break;
            case 2:
                GroupInfo groupInfo = (GroupInfo) view.findViewById(R.id.user_status).getTag();
                if (groupInfo != null) {
                    activity.joinGroup(groupInfo);
                }
                break;
        }
    }
}
