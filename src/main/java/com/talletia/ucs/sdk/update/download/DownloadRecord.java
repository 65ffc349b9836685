package com.talletia.ucs.sdk.update.download;

/**
 * 服务器返回的新版本信息（版本号、下载地址、文件大小、描述、升级动作）
 */
public final class DownloadRecord {
    private int action = -1;
    private String version = "";
    private String downloadUrl = "";
    private String fileSize = "";
    private String description = "";

    public final int getAction() {
        return action;
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 安装包大小（字节），字符串形式
     */
    public final String getSize() {
        return fileSize;
    }

    public final void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * 清空版本信息，恢复初始值
     */
    public final void reset() {
        action = -1;
        version = "";
        downloadUrl = "";
        fileSize = "";
        description = "";
    }
}
