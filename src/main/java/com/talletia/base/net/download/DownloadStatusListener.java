package com.talletia.base.net.download;

/**
 * Receives every state change of an {@link HttpDownloader} task, on the download thread.
 */
public interface DownloadStatusListener {
    void onStatusChanged(DownloadStatus status);
}
