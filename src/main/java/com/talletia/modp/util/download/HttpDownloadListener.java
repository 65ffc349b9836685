package com.talletia.modp.util.download;

/**
 * Receives every state change of an {@link HttpDownload}, on the download thread.
 */
public interface HttpDownloadListener {
    void onDownLoad(HttpDownLoadState state);
}
