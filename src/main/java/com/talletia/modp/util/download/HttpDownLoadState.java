package com.talletia.modp.util.download;

/**
 * Snapshot of a download: state "DOWNLOADING" while bytes arrive, "READY" when it stopped without
 * finishing (result -1 on an error, 0 when stopped), "FINISHED" when the file is complete (result
 * 1). Sizes in bytes include the part already on disk before a resumed download.
 */
public class HttpDownLoadState {
    public static final String DOWNLOADING = "DOWNLOADING";
    public static final String READY = "READY";
    public static final String FINISHED = "FINISHED";

    private final String downloadState;
    private final int result;
    private final long totalSize;
    private final long downloadedSize;

    HttpDownLoadState(String downloadState, int result, long totalSize, long downloadedSize) {
        this.downloadState = downloadState;
        this.result = result;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public int getResult() {
        return result;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }
}
