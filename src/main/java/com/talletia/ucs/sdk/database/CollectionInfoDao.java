/*
 * Binds the base DAO to the collection_info table, adding no queries of its own.
 */
package com.talletia.ucs.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class CollectionInfoDao extends BaseDao
{
    public CollectionInfoDao(SQLiteOpenHelper sqliteopenhelper)
    {
        super(sqliteopenhelper, "collection_info");
    }
}
