/*
 * Stores news items in the news_info table, keyed by newsId. They can be looked up directly or
 * through the chat records that point at them. Both reads map rows with readNews, which closes the
 * cursor. queryNewsForChat reaches into msg_record with a raw join, so it also depends on that
 * table's column names.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NewsInfo;

import java.util.LinkedList;
import java.util.List;

public final class NewsInfoDao extends BaseDao {
    public NewsInfoDao(SQLiteOpenHelper openhelper) {
        super(openhelper, "news_info");
    }

    /**
     * A null cursor gives an empty list, and a missing column (index -1) keeps the NewsInfo
     * default.
     */
    private static List readNews(Cursor cursor) {
        List list = new LinkedList();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int i;
                NewsInfo news = new NewsInfo();
                i = cursor.getColumnIndex("newsId");
                String newsId = i == -1 ? news.getNewsId() : cursor.getString(i);
                news.setNewsId(newsId);
                i = cursor.getColumnIndex("title");
                String title = i == -1 ? news.getTitle() : cursor.getString(i);
                news.setTitle(title);
                i = cursor.getColumnIndex("author");
                String author = i == -1 ? news.getAuthor() : cursor.getString(i);
                news.setAuthor(author);
                i = cursor.getColumnIndex("summary");
                String summary = i == -1 ? news.getSummary() : cursor.getString(i);
                news.setSummary(summary);
                i = cursor.getColumnIndex("cover");
                String cover = i == -1 ? news.getCover() : cursor.getString(i);
                news.setCover(cover);
                i = cursor.getColumnIndex("coverPath");
                String coverPath = i == -1 ? news.getCoverPath() : cursor.getString(i);
                news.setCoverPath(coverPath);
                i = cursor.getColumnIndex("issueTime");
                long issueTime = i == -1 ? news.getIssueTime() : cursor.getLong(i);
                news.setIssueTime(issueTime);
                i = cursor.getColumnIndex("link");
                String link = i == -1 ? news.getLink() : cursor.getString(i);
                news.setLink(link);
                list.add(news);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Writes the given columns on the rows with this newsId.
     */
    public final int updateNews(String newsId, ContentValues values) {
        String where = buildSelection(new String[]{"newsId"});
        String[] args = new String[]{newsId};
        return update(values, where, args);
    }

    /**
     * Returns the first row for newsId, or null when none exists.
     */
    public final NewsInfo queryNews(String newsId) {
        String where = buildSelection(new String[]{"newsId"});
        String[] args = new String[]{newsId};
        Cursor cursor = query(where, args, null);
        List list = readNews(cursor);
        return (list != null && list.size() > 0) ? (NewsInfo) list.get(0) : null;
    }

    /**
     * Among the news items linked from the user's msgType 6 private records from this sender,
     * returns the one with the latest issueTime. The link matches msg_record.fileId to
     * news_info.newsId.
     */
    public final NewsInfo queryNewsForChat(String userId, String senderId) {
        // Under the LEFT JOIN, a message whose fileId matches no news row still produces a row,
        // with every news_info column null. SQLite sorts NULL below any value, so under DESC such
        // a row is returned only when no linked news exists, and it is then mapped into a NewsInfo
        // from null columns.
        String sql = "SELECT news_info.* FROM msg_record LEFT JOIN news_info ON msg_record.fileId = news_info.newsId" +
                " WHERE msg_record.msgType = ? AND msg_record.userId = ? AND msg_record.senderId = ?" +
                " AND msg_record.groupId = ? ORDER BY news_info.issueTime DESC limit 1 offset 0";
        // Args bind in placeholder order: msgType 6, userId, senderId, then "-1" for the
        // private-chat groupId.
        String[] args = new String[]{String.valueOf(6), userId, senderId, "-1"};
        Cursor cursor = rawQuery(sql, args);
        List list = readNews(cursor);
        return (list != null && list.size() > 0) ? (NewsInfo) list.get(0) : null;
    }
}
