package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * A row of new_invite_msg under the name the invite tables and callbacks use; it is a
 * GroupInvite.
 */
public class NewInviteMsg extends GroupInvite {
    
    public ContentValues getContentValues() {
        return toContentValues();
    }
}
