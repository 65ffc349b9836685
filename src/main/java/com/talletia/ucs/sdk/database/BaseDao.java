package com.talletia.ucs.sdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.db.dao.BaseDAO;

/**
 * The table DAO base under the names these DAOs use; the work is done by BaseDAO.
 */
public class BaseDao extends BaseDAO {

    public BaseDao(SQLiteOpenHelper openHelper, String tableName) {
        super(openHelper, tableName);
    }

    protected final String buildSelection(String[] columns) {
        return getSelectionSQL(columns);
    }

    public final Cursor query(String selection, String[] selectionArgs, String orderBy) {
        return query(null, selection, selectionArgs, orderBy);
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs);
    }
}
