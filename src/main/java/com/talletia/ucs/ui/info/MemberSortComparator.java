/*
 * Orders GroupMember objects by enter time, earliest first, returning only -1, 0 or 1 from the
 * sign of the difference; members with enter times 100 and 250 compare as -1, so the first one
 * sorts ahead.
 */
package com.talletia.ucs.ui.info;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.Comparator;

/**
 * Defines how the members are sorted
 */
final class MemberSortComparator implements Comparator {
    
    final FamilyCardActivity activity;
    
    MemberSortComparator(FamilyCardActivity act) {
        this.activity = act;
    }

    @Override
    public final int compare(Object object1, Object object2) {

        GroupMember u1 = (GroupMember) object1;
        GroupMember u2 = (GroupMember) object2;

        if (u1.getEnterTime() - u2.getEnterTime() < 0) {
            return -1;
        } else if (u1.getEnterTime() - u2.getEnterTime() > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
