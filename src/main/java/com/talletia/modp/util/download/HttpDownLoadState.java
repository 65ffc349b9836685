package com.talletia.modp.util.download;

import com.talletia.base.net.download.DownloadStatus;

/**
 * Snapshot of a download under the older API's name: a {@link DownloadStatus} whose state is read
 * with getDownloadState().
 */
public class HttpDownLoadState extends DownloadStatus {
    HttpDownLoadState(DownloadStatus status) {
        super(status.getState(), status.getResult(), status.getTotalSize(), status.getDownloadedSize());
    }

    public String getDownloadState() {
        return getState();
    }
}
