package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the table DAOs: every operation runs on one table through the SQLiteOpenHelper given.
 * Reads return the cursor open, and the caller closes it.
 */
public class BaseDAO {

    protected SQLiteOpenHelper mDBHelper;

    protected String mTableName;

    public BaseDAO(SQLiteOpenHelper dbHelper, String tableName) {
        mDBHelper = dbHelper;
        mTableName = tableName;
    }

    /**
     * Builds "col1 = ? and col2 = ?" for the given columns; the values go in as selection
     * arguments in the same order.
     */
    protected String getSelectionSQL(String[] columns) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                selection.append(" and ");
            }
            selection.append(columns[i]).append(" = ?");
        }
        return selection.toString();
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(ContentValues values) {
        return mDBHelper.getWritableDatabase().insert(mTableName, null, values);
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return mDBHelper.getWritableDatabase().update(mTableName, values, selection, selectionArgs);
    }

    /**
     * A null selection deletes every row of the table. Returns the number of rows deleted.
     */
    public int delete(String selection, String[] selectionArgs) {
        return mDBHelper.getWritableDatabase().delete(mTableName, selection, selectionArgs);
    }

    /**
     * Null columns select all of them.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query(columns, selection, selectionArgs, null, orderBy);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy,
            String orderBy) {
        return mDBHelper.getReadableDatabase().query(mTableName, columns, selection, selectionArgs,
                groupBy, null, orderBy);
    }

    /**
     * Runs the given SQL with its values bound as arguments.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        return mDBHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
