/*
 * Reads and deletes rows of the collection_info table through the query and delete helpers
 * inherited from BaseDAO, limited to one owner or to one owner and share id. Each read builds a
 * selection from column names and binds one argument per name, in the same order. It then hands
 * the cursor to parseCursor, which turns every row into a Collection and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.Collection;

import java.util.LinkedList;
import java.util.List;

public class CollectionDAO extends BaseDAO {

    public CollectionDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "collection_info");
    }

    public List<Collection> getCollection(String ownerId) {
        String selection = getSelectionSQL(new String[] { "ownerId" });
        // Newest shareTime first; an owner with no rows gets an empty list, not null.
        Cursor c = query(null, selection, new String[] { ownerId }, "shareTime DESC");
        return parseCursor(c);
    }

    /**
     * The share id is bound as its decimal string, so 42 becomes "42", because selection arguments
     * are strings. Returns the first matching row, or null when none match.
     */
    public Collection getCollectionByShareId(String ownerId, long shareId) {
        String selection = getSelectionSQL(new String[] { "ownerId",
                "shareId" });
        Cursor c = query(null, selection, new String[] { ownerId, String.valueOf(shareId) }, null);
        List<Collection> list = parseCursor(c);
        return (list == null || list.size() <= 0) ? null : list.get(0);
    }

    /**
     * Passes no selection or arguments, so no owner filter applies.
     */
    public int deleteAllCollection() {
        return delete(null, null);
    }

    /**
     * ownerId is bound before shareId, matching the column order given to getSelectionSQL; returns
     * how many rows were removed.
     */
    public int deleteCollectionByShareId(String ownerId, long shareId) {
        String selection = getSelectionSQL(new String[] { "ownerId",
                "shareId" });
        return delete(selection, new String[] { ownerId, String.valueOf(shareId) });
    }

    /**
     * A column absent from the cursor leaves the field at the value a new Collection starts with.
     * An empty cursor is already after its last row once moved to first, so the loop is skipped
     * and an empty list comes back. A null cursor also gives an empty list.
     */
    private List<Collection> parseCursor(Cursor c) {
        List<Collection> list = new LinkedList<Collection>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Collection en = new Collection();

                int index = c.getColumnIndex("shareId");
                en.setShareId(index == -1 ? en.getShareId() : c.getLong(index));
                index = c.getColumnIndex("ownerId");
                en.setOwnerId(index == -1 ? en.getOwnerId() : c.getString(index));
                index = c.getColumnIndex("fromId");
                en.setFromId(index == -1 ? en.getFromId() : c.getString(index));
                index = c.getColumnIndex("fileId");
                en.setFileId(index == -1 ? en.getFileId() : c.getString(index));
                index = c.getColumnIndex("content");
                en.setContent(index == -1 ? en.getContent() : c.getString(index));
                index = c.getColumnIndex("shareType");
                en.setShareType(index == -1 ? en.getShareType() : c.getInt(index));
                index = c.getColumnIndex("shareTime");
                en.setShareTime(index == -1 ? en.getShareTime() : c.getLong(index));

                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
