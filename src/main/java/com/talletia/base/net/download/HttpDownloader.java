package com.talletia.base.net.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into one file on its own thread. A start position above 0 resumes: the request
 * asks for the rest with an HTTP Range header and the bytes are written from that offset on.
 */
public class HttpDownloader implements Runnable {
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT = 30000;

    private String url;
    private String path;
    private long startPosition = 0;
    private DownloadStatusListener listener;
    private volatile boolean stopped = false;
    private volatile boolean cancelled = false;
    private volatile Thread thread;

    public HttpDownloader() {
    }

    /**
     * @param url  address of the file
     * @param path local file the bytes are written to
     */
    public void setTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Number of bytes already on disk; the download continues after them.
     */
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Starts the download thread and returns at once.
     */
    public synchronized void start() {
        stopped = false;
        cancelled = false;
        thread = new Thread(this, "HttpDownloader");
        thread.start();
    }

    /**
     * Stops the transfer; the part already written stays on disk for a later resume.
     */
    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Stops the transfer and removes the partly written file.
     */
    public synchronized void cancel() {
        cancelled = true;
        stop();
    }

    @Override
    public void run() {
        long downloaded = startPosition;
        long total = 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (startPosition > 0) {
                connection.setRequestProperty("Range", "bytes=" + startPosition + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the range: the whole file comes again from byte 0.
                downloaded = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            total = length < 0 ? -1 : downloaded + length;

            if (isSuperseded()) {
                return;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(downloaded);
            out.seek(downloaded);
            in = connection.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while (!stopped && (count = in.read(buffer)) != -1) {
                if (isSuperseded()) {
                    return;
                }
                out.write(buffer, 0, count);
                downloaded += count;
                notifyStatus(DownloadStatus.STATE_DOWNLOADING, 0, total, downloaded);
            }
            if (isSuperseded()) {
                return;
            }
            if (stopped) {
                notifyStatus(DownloadStatus.STATE_READY, 0, total, downloaded);
            } else if (total >= 0 && downloaded < total) {
                throw new IOException("connection closed at " + downloaded + " of " + total);
            } else {
                notifyStatus(DownloadStatus.STATE_FINISHED, 1, downloaded, downloaded);
            }
        } catch (IOException e) {
            if (!isSuperseded()) {
                notifyStatus(DownloadStatus.STATE_READY, stopped ? 0 : -1, total, downloaded);
            }
        } finally {
            close(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (cancelled) {
                new File(path).delete();
            }
        }
    }

    private void notifyStatus(String state, int result, long total, long downloaded) {
        if (listener != null) {
            listener.onStatusChanged(new DownloadStatus(state, result, total, downloaded));
        }
    }

    private boolean isSuperseded() {
        Thread current = thread;
        return current != null && current != Thread.currentThread();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
