/*
 * Binds the "user_faster_group" table to the shared BaseDao operations and adds no queries of its
 * own.
 */
package com.talletia.ucs.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的快捷分组表数据库操作类.<br/>
 */
public final class UserFasterGroupDao extends BaseDao
{
    public UserFasterGroupDao(SQLiteOpenHelper openHelper)
    {
        super(openHelper, "user_faster_group");
    }
}
