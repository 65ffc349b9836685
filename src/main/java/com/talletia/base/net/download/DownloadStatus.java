package com.talletia.base.net.download;

/**
 * Snapshot of a download task.
 *
 * State "DOWNLOADING" while bytes arrive, "READY" when the task stopped without finishing (result
 * -1 on an error, 0 when stopped or cancelled), "FINISHED" when the whole file is written (result
 * 1). Sizes are in bytes and count the part that was already on disk before a resumed start.
 */
public class DownloadStatus {
    public static final String STATE_DOWNLOADING = "DOWNLOADING";
    public static final String STATE_READY = "READY";
    public static final String STATE_FINISHED = "FINISHED";

    private final String state;
    private final int result;
    private final long totalSize;
    private final long downloadedSize;

    protected DownloadStatus(String state, int result, long totalSize, long downloadedSize) {
        this.state = state;
        this.result = result;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
    }

    public String getState() {
        return state;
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
