package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 公众号订阅信息, one row of news_info, keyed by newsId. cover is the server link of the cover
 * image, coverPath the local file it is downloaded to. The issue time is the version that the
 * next query of the publisher's news sends.
 */
public final class NewsInfo implements VersionInfo {
    private String newsId;
    private String title;
    private String author;
    private String summary;
    private String cover;
    private String coverPath;
    private long issueTime;
    private String link;

    public NewsInfo() {
    }

    public final String getNewsId() {
        return newsId;
    }

    public final void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getCover() {
        return cover;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getImageUrl() {
        return cover;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getImagePath() {
        return coverPath;
    }

    public final void setImagePath(String imagePath) {
        this.coverPath = imagePath;
    }

    public final long getIssueTime() {
        return issueTime;
    }

    public final void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    @Override
    public final long getVersion() {
        return issueTime;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        NewsInfo other = (NewsInfo) object;
        if (newsId == null) {
            if (other.newsId != null)
                return false;
        }
        else if (!newsId.equals(other.newsId))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, newsId);
        return hashcode;
    }

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("newsId", newsId);
        values.put("title", title);
        values.put("author", author);
        values.put("summary", summary);
        values.put("cover", cover);
        values.put("coverPath", coverPath);
        values.put("issueTime", issueTime);
        values.put("link", link);
        return values;
    }

    public final ContentValues getContentValues() {
        return toContentValues();
    }
}
