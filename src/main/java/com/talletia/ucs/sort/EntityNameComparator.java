package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.GroupSummary;

public final class EntityNameComparator extends NameComparator {
    @Override
    public final String getSortKey(Object entity) {
        if ((entity instanceof GroupSummary)) {
            return ((GroupSummary) entity).getSortKey();
        }
        return null;
    }

    /**
     * Pairs that are not both GroupSummary compare equal. The sort keys (already pinyin) are compared
     * as written.
     */
    @Override
    public final int compare(Object entityA, Object entityB) {
        if (((entityA instanceof GroupSummary)) && ((entityB instanceof GroupSummary))) {
            return compareStrings(getSortKey(entityA), getSortKey(entityB), false);
        }
        return 0;
    }
}
