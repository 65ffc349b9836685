package com.talletia.ucs.home;

import android.widget.GridView;

import com.obvivio.tv.AppHost;
import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/** What the home tests share: a home that the app keeps, the home's members, inviting to it. */
final class Homes {

    private Homes() {
    }

    static GroupInfo home(String id) {
        return UCSApplication.getInstance().getSdkConfig().getCallHelper().getGroupInfo(id);
    }

    /** The members of a home that the app keeps, by user id. */
    @SuppressWarnings("unchecked")
    static List<String> members(String id) {
        List<String> ids = new ArrayList<>();
        for (GroupMember member : (List<GroupMember>) UCSApplication.getInstance().getDatabase()
                .queryGroupInfoListByOwner(id)) {
            ids.add(member.getUserId());
        }
        return ids;
    }

    /** On the home's screen: invites the first friend offered from the member management, as a user does. */
    static void inviteTheFriend(AppHost host) {
        host.top().findViewById(R.id.group_member_manager).performClick();
        host.settle();
        host.top().findViewById(R.id.invite_friend_text).performClick();
        host.settle();
        ((GridView) host.top().findViewById(R.id.home_imuri_gridview)).performItemClick(null, 0, 0);
        host.top().findViewById(R.id.home_select_user_ok).performClick();
    }
}
