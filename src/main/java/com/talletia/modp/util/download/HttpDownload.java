package com.talletia.modp.util.download;

import com.talletia.base.net.download.DownloadStatus;
import com.talletia.base.net.download.DownloadStatusListener;
import com.talletia.base.net.download.HttpDownloader;

/**
 * Downloads one URL into one file on a background thread. With a downloaded size above 0 the rest
 * is asked for with an HTTP Range header and appended after the bytes already on disk.
 * The older API over {@link HttpDownloader}, which does the transfer.
 */
public class HttpDownload {
    private final HttpDownloader downloader = new HttpDownloader();

    public HttpDownload() {
    }

    /**
     * @param url      address of the file
     * @param filePath local file the bytes are written to
     */
    public void init(String url, String filePath) {
        downloader.setTask(url, filePath);
    }

    public void setDownloadListener(final HttpDownloadListener listener) {
        downloader.setListener(listener == null ? null : new DownloadStatusListener() {
            @Override
            public void onStatusChanged(DownloadStatus status) {
                listener.onDownLoad(new HttpDownLoadState(status));
            }
        });
    }

    /**
     * Bytes already on disk; the download resumes after them.
     */
    public void setDownloadedSize(long downloadedSize) {
        downloader.setStartPosition(downloadedSize);
    }

    /**
     * Starts the transfer on a new thread and returns at once.
     */
    public void download() {
        downloader.start();
    }

    /**
     * Stops the transfer; what is written stays on disk.
     */
    public void stop() {
        downloader.stop();
    }
}
