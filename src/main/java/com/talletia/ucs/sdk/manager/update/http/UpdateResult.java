/*
 * Holds one update-check answer: action code, server version, remote file size, download URL and
 * description, each a plain field with a getter and setter. The constructor starts action at -1
 * and every string as empty, so an unfilled result returns empty strings rather than null.
 */
package com.talletia.ucs.sdk.manager.update.http;

public class UpdateResult
{
    private int action;

    private String serverVersion;

    /**
     * Kept as text, like the REMOTE_SIZE setting that retryDownload parses into a number.
     */
    private String remoteFileSize;

    private String downloadUrl;

    private String versionDescribe;

    public UpdateResult()
    {
        action = -1;
        serverVersion = "";
        remoteFileSize = "";
        downloadUrl = "";
        versionDescribe = "";
    }

    public int getAction()
    {
        return this.action;
    }

    public void setAction(int action)
    {
        this.action = action;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    public String getRemoteFileSize()
    {
        return this.remoteFileSize;
    }

    public void setRemoteFileSize(String remoteFileSize)
    {
        this.remoteFileSize = remoteFileSize;
    }

    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionDescribe()
    {
        return this.versionDescribe;
    }

    public void setVersionDescribe(String decribe) {
        this.versionDescribe = decribe;
    }
}
