/*
 * Binds the base DAO to the new_invite table, adding no queries of its own.
 */
package com.talletia.ucs.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class NewInviteDao extends BaseDao {
    public NewInviteDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "new_invite");
    }
}
