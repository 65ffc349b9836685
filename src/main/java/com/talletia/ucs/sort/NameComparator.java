/*
 * Compares entities by a string key that subclasses extract. Empty or null keys sort first.
 * Characters are then compared one by one, with letters (case folded) ahead of digits and digits
 * ahead of everything else. A shorter string that is a prefix of the other sorts first.
 */
package com.talletia.ucs.sort;

import android.text.TextUtils;

import com.talletia.ucs.media2.PinyinHelper;

import java.util.Comparator;

public abstract class NameComparator implements Comparator {
    /**
     * May return null; compareStrings treats null like an empty key.
     */
    public abstract String getSortKey(Object paramObject);

    public static int compareStrings(String left, String right, boolean translateToPinyin) {
        int rv = 0;
        if ((TextUtils.isEmpty(left)) && (TextUtils.isEmpty(right))) {
            rv = 0;
        } else if (TextUtils.isEmpty(left)) {
            rv = -1;
        } else if (TextUtils.isEmpty(right)) {
            rv = 1;
        } else {
            // The base compare passes true here, so both keys are converted to pinyin before the
            // character loop.
            if (translateToPinyin) {
                PinyinHelper.init();
                left = PinyinHelper.toPinyin(left);
                PinyinHelper.init();
                right = PinyinHelper.toPinyin(right);
            }
            int length = Math.min(left.length(), right.length());
            for (int i = 0; i < length; i++) {
                char chLeft = left.charAt(i);
                char chRight = right.charAt(i);
                // letters sort before digits, digits before everything else
                if (((chLeft >= 'a') && (chLeft <= 'z')) || ((chLeft >= 'A') && (chLeft <= 'Z'))) {
                    if (((chRight >= 'a') && (chRight <= 'z')) || ((chRight >= 'A') && (chRight <= 'Z'))) {
                        // Letters become their alphabet offset, so 'b' and 'B' both map to 1 and
                        // compare equal.
                        if ((chLeft >= 'a') && (chLeft <= 'z')) {
                            chLeft = (char) (chLeft - 'a');
                        } else {
                            chLeft = (char) (chLeft - 'A');
                        }
                        if ((chRight >= 'a') && (chRight <= 'z')) {
                            chRight = (char) (chRight - 'a');
                        } else {
                            chRight = (char) (chRight - 'A');
                        }
                        // The result is a difference, not just -1, 0 or 1, so callers must test
                        // only its sign.
                        rv = chLeft - chRight;
                    } else {
                        rv = -1;
                    }
                } else if (((chRight >= 'a') && (chRight <= 'z')) || ((chRight >= 'A') && (chRight <= 'Z'))) {
                    rv = 1;
                } else if (((chLeft >= '0') && (chLeft <= '9')) && ((chRight >= '0') && (chRight <= '9'))) {
                    rv = chLeft - chRight;
                } else if ((chLeft >= '0') && (chLeft <= '9')) {
                    rv = -1;
                } else if ((chRight >= '0') && (chRight <= '9')) {
                    rv = 1;
                } else {
                    rv = chLeft - chRight;
                }
                if (rv != 0) {
                    break;
                }
            }
            if (rv == 0) {
                // Prefix case: "ab" against "abc" gives 2 - 3 = -1.
                rv = left.length() - right.length();
            }
        }
        return rv;
    }

    @Override
    public int compare(Object infoA, Object infoB) {
        return compareStrings(getSortKey(infoA), getSortKey(infoB), true);
    }
}
