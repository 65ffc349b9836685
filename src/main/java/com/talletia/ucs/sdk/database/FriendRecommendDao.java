/*
 * Binds the base DAO to the friend_recommend table, adding no queries of its own.
 */
package com.talletia.ucs.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public final class FriendRecommendDao extends BaseDao {
    public FriendRecommendDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "friend_recommend");
    }
}
