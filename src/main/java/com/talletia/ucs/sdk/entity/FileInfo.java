/*
 * Describes one file attached to a message: its id, type, size, local path, duration, thumbnail,
 * and share and play counters, with a ContentValues form for storage. Identity is the fileId
 * alone, used by both equals and hashCode, so two records of one file compare equal whatever their
 * paths or sizes. The path getters return a rewritten view of the stored paths, while
 * toContentValues writes the stored values unchanged.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import org.apache.http.util.LangUtils;

/**
 * 这是一个值对象，包含文件的信息
 * 
 */
public final class FileInfo {
    private String fileId;
    private String fileType;
    private long fileSize;
    private String filePath;
    private int duration;
    private String thumbnail;
    private String thumbnailPath;
    private int shareCount;
    /**
     * Starts at 0, the value getReadState documents as not yet played.
     */
    private int playStatus = 0;

    public FileInfo() {
    }

    public final String getFileId() {
        return fileId;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final String getFileType() {
        return fileType;
    }

    /**
     * The file type is the extension the file is saved under, e.g. "amr".
     */
    public final String getExtension() {
        return fileType;
    }

    public final void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public final void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public final String getFilePath() {
        // Only the returned value is rewritten: the first match of the old folder segment is
        // swapped for the new one, and the field stays as set, so toContentValues still writes the
        // original path. replaceFirst treats its pattern as a regular expression, and this one has
        // no special characters. Null or empty paths and paths without the segment come back
        // untouched.
        if (!TextUtils.isEmpty(filePath) && filePath.contains("/UCS/")) {
            return filePath.replaceFirst("/UCS/", "/seeyou/");
        }

        return filePath;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    
    public final int getDuration() {
        return duration;
    }
    
    public final void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    /**
     * The thumbnail as sent by the server: an http link or a file id to download it by.
     */
    public final String getThumbnailUrl() {
        return thumbnail;
    }

    public final String getThumbnailPath() {
        // Same rewrite as getFilePath, applied to the thumbnail path.
        if (!TextUtils.isEmpty(thumbnailPath) && thumbnailPath.contains("/UCS/")) {
            return thumbnailPath.replaceFirst("/UCS/", "/seeyou/");
        }
        return thumbnailPath;
    }

    public final int getShareCount() {
        return shareCount;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        FileInfo other = (FileInfo) object;
        if (fileId == null) {
            if (other.fileId != null)
                return false;
        }
        else if (!fileId.equals(other.fileId))
            return false;
        return true;
    }

    public final int getPlayStatus() {
        return playStatus;
    }

    /**
     * 0 while the received voice or video has not been played.
     */
    public final int getReadState() {
        return playStatus;
    }

    @Override
    public final int hashCode() {
        int hashcode = LangUtils.HASH_SEED;
        hashcode = LangUtils.hashCode(hashcode, fileId);
        return hashcode;
    }

    /**
     * One row per file: duration and playStatus are stored as ints and fileSize as a long.
     * getContentValues below only delegates here.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("fileId", fileId);
        values.put("fileType", fileType);
        values.put("fileSize", fileSize);
        values.put("filePath", filePath);
        values.put("duration", duration);
        values.put("thumbnail", thumbnail);
        values.put("thumbnailPath", thumbnailPath);
        values.put("shareCount", shareCount);
        values.put("playStatus", playStatus);
        return values;
    }

    public final ContentValues getContentValues() {
        return toContentValues();
    }
    
}
