/*
 * Orders GroupSummary entries for a contact list. The group whose id is "-1" is pinned to one end.
 * Groups with a positive last refresh time come next, newest first, and the rest fall back to
 * sort-key order without pinyin translation. Pairs that are not both GroupSummary compare equal.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.GroupSummary;

public final class ContactOrderComparator extends NameComparator {
    /**
     * 0 sends the "-1" group last; any other value sends it first.
     */
    private int order = 0;

    @Override
    public final String getSortKey(Object entity) {
        if ((entity instanceof GroupSummary)) {
            return ((GroupSummary) entity).getSortKey();
        }
        return null;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object entityA, Object entityB) {
        int result = 0;
        if (((entityA instanceof GroupSummary)) && ((entityB instanceof GroupSummary))) {
            GroupSummary groupSummaryA = (GroupSummary) entityA;
            GroupSummary groupSummaryB = (GroupSummary) entityB;
            // Checked before refresh times, so the "-1" group ignores them.
            if (groupSummaryA.getGroupId().equals("-1")) {
                if (this.order == 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else if (groupSummaryB.getGroupId().equals("-1")) {
                if (this.order == 0) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if ((groupSummaryA.getLastRefreshTime() > 0L) && (groupSummaryB.getLastRefreshTime() > 0L)) {
                // The larger time goes first: A at 200 and B at 100 give 100 > 0, so the result is
                // -1 and A sorts ahead.
                if (groupSummaryA.getLastRefreshTime() - groupSummaryB.getLastRefreshTime() > 0L) {
                    result = -1;
                } else if (groupSummaryA.getLastRefreshTime() - groupSummaryB.getLastRefreshTime() < 0L) {
                    result = 1;
                } else {
                    result = compareStrings(getSortKey(entityA), getSortKey(entityB), false);
                }
            } else if (groupSummaryA.getLastRefreshTime() > 0L) {
                result = -1;
            } else if (groupSummaryB.getLastRefreshTime() > 0L) {
                result = 1;
            } else {
                result = compareStrings(getSortKey(entityA), getSortKey(entityB), false);
            }
        }
        return result;
    }
}
