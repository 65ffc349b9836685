/*
 * Keeps the file_info table, one row per fileId, with lookups, play marking, field updates and a
 * share counter that callers shift up or down. Rows whose shareCount has dropped below 1 count as
 * empty. getAllEmptyFileInfo and deleteAllEmptyFileInfo use the same condition, so if nothing
 * changes between the calls, the rows one lists are the rows the other removes.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.FileInfo;

import java.util.LinkedList;
import java.util.List;

public class FileInfoDAO extends BaseDAO {

    public FileInfoDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper, "file_info");
    }

    public FileInfo getFileInfo(String fileId) {
        String selection = getSelectionSQL(new String[] { "fileId" });
        Cursor c = query(null, selection, new String[] { fileId }, null);
        List<FileInfo> list = parseCursor(c);
        // Returns the first row for the fileId, or null when there is none.
        return (list == null || list.size() <= 0) ? null : list.get(0);
    }

    public List<FileInfo> getAllEmptyFileInfo() {
        // Binds 1 as "1", so rows with shareCount 0 or any negative value match.
        Cursor c = query(null, "shareCount < ? ",
                new String[] { String.valueOf(1) }, null);
        return parseCursor(c);
    }

    public int playFile(String fileId) {
        ContentValues values = new ContentValues();
        // Writes playStatus 1 into each row with this fileId and returns how many rows changed.
        values.put("playStatus", 1);
        String selection = getSelectionSQL(new String[] { "fileId" });
        return update(values, selection, new String[] { fileId });
    }

    /**
     * The caller's ContentValues names the columns and their new values; only rows with this
     * fileId are touched.
     */
    public int updateFileInfo(String fileId, ContentValues values) {
        String selection = getSelectionSQL(new String[] { "fileId" });
        return update(values, selection, new String[] { fileId });
    }

    /**
     * Adjusts the stored count in one SQL statement instead of reading it and writing it back. The
     * delta is wrapped in parentheses, so a negative one reads as shareCount + (-1). With a stored
     * 3 and a delta of -1 the row holds 2; after two more such calls it holds 0 and matches
     * deleteAllEmptyFileInfo.
     */
    public void updataFileInfoShareCount(String fileId, int shareCount) {
        mDBHelper.getWritableDatabase().execSQL(
                "update file_info set shareCount = shareCount + (" + shareCount + ") where fileId = ?",
                new Object[] { fileId });
    }

    public int deleteFileInfo(String fileId) {
        String selection = getSelectionSQL(new String[] { "fileId" });
        return delete(selection, new String[] { fileId });
    }

    /**
     * Uses the same shareCount below 1 condition as getAllEmptyFileInfo and returns the number of
     * rows deleted.
     */
    public int deleteAllEmptyFileInfo() {
        return delete("shareCount < ? ",
                new String[] { String.valueOf(1) });
    }

    /**
     * Fields whose column is not in the cursor keep a new FileInfo's values. A null or empty
     * cursor gives an empty list, and a non-null cursor is closed after reading.
     */
    private List<FileInfo> parseCursor(Cursor c) {
        List<FileInfo> list = new LinkedList<FileInfo>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FileInfo en = new FileInfo();
                int index = c.getColumnIndex("fileId");
                en.setFileId(index == -1 ? en.getFileId() : c.getString(index));
                index = c.getColumnIndex("fileType");
                en.setFileType(index == -1 ? en.getFileType() : c.getString(index));
                index = c.getColumnIndex("fileSize");
                en.setFileSize(index == -1 ? en.getFileSize() : c.getLong(index));
                index = c.getColumnIndex("filePath");
                en.setFilePath(index == -1 ? en.getFilePath() : c.getString(index));
                index = c.getColumnIndex("duration");
                en.setDuration(index == -1 ? en.getDuration() : c.getInt(index));
                index = c.getColumnIndex("thumbnail");
                en.setThumbnail(index == -1 ? en.getThumbnail() : c.getString(index));
                index = c.getColumnIndex("thumbnailPath");
                en.setThumbnailPath(index == -1 ? en.getThumbnailPath() : c.getString(index));
                index = c.getColumnIndex("shareCount");
                en.setShareCount(index == -1 ? en.getShareCount() : c.getInt(index));
                index = c.getColumnIndex("playStatus");
                en.setPlayStatus(index == -1 ? en.getPlayStatus() : c.getInt(index));

                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
