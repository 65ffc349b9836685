/*
 * Reads, updates and deletes news_info rows keyed by the text newsId, and reaches them from chat
 * history through a join with msg_record. The single-row lookup and the join query both feed
 * parseCursor, which maps columns by name into NewsInfo entities and closes the cursor.
 */
package com.talletia.ucs.sdk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NewsInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 订阅信息表DAO类
 * 包名：com.talletia.ucs.sdk.db.dao
 * 文件名：NewsInfoDAO.java
 */
public class NewsInfoDAO extends BaseDAO
{
    /**
     * 构造函数
     * @param dbHelper 数据库访问对象
     */
    public NewsInfoDAO(SQLiteOpenHelper dbHelper)
    {
        super(dbHelper, "news_info");
    }
    
    /**
     * 获取订阅信息的详细信息
     * @param newsId 订阅信息id
     * @return 订阅信息实体
     */
    public NewsInfo getNewsInfo(String newsId)
    {
    	// First row for the newsId, or null when none exists.
    	String selection = this.getSelectionSQL(new String[]{"newsId" });
        Cursor c = this.query(null,
                selection,
                new String[]{newsId},
                null);
        List<NewsInfo> list = this.parseCursor(c);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 获取某个本地用户的某个公众号最后一个消息记录的详细信息
     * @param userId 本用户id
     * @param senderId 公众号id
     * @return 订阅信息实体
     */
    public NewsInfo getLastestNewsInfo(String userId, String senderId)
    {
    	// Joins each msg_record row of msgType 6 from this sender with groupId "-1" to news_info
    	// through fileId = newsId, and keeps the row with the latest issueTime. Because it is a
    	// LEFT JOIN, a message with no matching news row still yields a row of nulls. SQLite sorts
    	// NULL lowest, so such rows come last in DESC order and are returned only when no message
    	// of the sender has a match.
    	Cursor c = this.query("SELECT news_info.* FROM "
				+ "msg_record LEFT JOIN news_info ON "
				+ "msg_record.fileId = "
				+ "news_info.newsId"
				+ " WHERE msg_record.msgType = ?"
				+ " AND msg_record.userId = ?"
				+ " AND msg_record.senderId = ?"
                + " AND msg_record.groupId = ?"
				+ " ORDER BY news_info.issueTime DESC limit 1 offset 0",
                new String[]{String.valueOf(6), userId, senderId, "-1"});
    	List<NewsInfo> list = this.parseCursor(c);
        return (null != list && list.size() > 0) ? list.get(0) : null;
    }
    
    /**
     * 更新订阅信息
     * @param newsId 订阅信息id
     * @param values 要更新的数据
     * @return 影响的行数
     */
    public int updateNewsInfo(String newsId, ContentValues values)
    {
        // Only the row with this newsId is changed, using whichever columns values holds.
        String selection = this.getSelectionSQL(new String[]{"newsId"});
        return update(values, selection, new String[]{newsId});
    }
    
    /**
     * 删除订阅信息
     * @param newsId 订阅信息id
     * @return 影响的行数
     */
    public int deleteNewsInfo(String newsId)
    {
        String selection = this.getSelectionSQL(new String[]{"newsId"});
        return delete(selection, new String[]{newsId});
    }
    
    /**
     * Maps rows by column name into NewsInfo entities and closes the cursor. A name absent from
     * the result, giving index -1, leaves that field at the entity's default, and a null cursor
     * gives an empty list.
     */
    private List<NewsInfo> parseCursor(Cursor c)
    {
        List<NewsInfo> list = new LinkedList<NewsInfo>();
        if(null != c)
        {
            c.moveToFirst();
            while(!c.isAfterLast())
            {
            	NewsInfo en = new NewsInfo();
                int index;
                index = c.getColumnIndex("newsId");
                en.setNewsId((index == -1) ?en.getNewsId() :c.getString(index));
                index = c.getColumnIndex("title");
                en.setTitle((index == -1) ?en.getTitle() :c.getString(index));
                index = c.getColumnIndex("author");
                en.setAuthor((index == -1) ?en.getAuthor() :c.getString(index));
                index = c.getColumnIndex("summary");
                en.setSummary((index == -1) ?en.getSummary() :c.getString(index));
                index = c.getColumnIndex("cover");
                en.setCover((index == -1) ?en.getCover() :c.getString(index));
                index = c.getColumnIndex("coverPath");
                en.setCoverPath((index == -1) ?en.getCoverPath() :c.getString(index));
                index = c.getColumnIndex("issueTime");
                en.setIssueTime((index == -1) ?en.getIssueTime() :c.getLong(index));
                index = c.getColumnIndex("link");
                en.setLink((index == -1) ?en.getLink() :c.getString(index));
                list.add(en);
                c.moveToNext();
            }
            c.close();
        }
        return list;
    }
}
