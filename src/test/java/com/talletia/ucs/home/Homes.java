package com.talletia.ucs.home;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/** What the home tests read of the app: a home that it keeps, and the home's members. */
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
}
