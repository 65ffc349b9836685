/*
 * Binds the base DAO to the phone_register table, adding no queries of its own.
 */
package com.talletia.ucs.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class PhoneRegisterDao extends BaseDao {
    public PhoneRegisterDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "phone_register");
    }
}
