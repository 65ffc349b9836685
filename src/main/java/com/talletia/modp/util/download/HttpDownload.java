package com.talletia.modp.util.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into one file on a background thread. With a downloaded size above 0 the rest
 * is asked for with an HTTP Range header and appended after the bytes already on disk.
 */
public class HttpDownload {
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT = 30000;

    private String url;
    private String filePath;
    private long downloadedSize = 0;
    private HttpDownloadListener listener;
    private volatile boolean stopped = false;

    public HttpDownload() {
    }

    /**
     * @param url      address of the file
     * @param filePath local file the bytes are written to
     */
    public void init(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setDownloadListener(HttpDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Bytes already on disk; the download resumes after them.
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * Starts the transfer on a new thread and returns at once.
     */
    public void download() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }, "HttpDownload").start();
    }

    /**
     * Stops the transfer; what is written stays on disk.
     */
    public void stop() {
        stopped = true;
    }

    private void transfer() {
        long done = downloadedSize;
        long total = 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // No range support: the file is fetched again from the start.
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            total = length < 0 ? -1 : done + length;

            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(done);
            out.seek(done);
            in = connection.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while (!stopped && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                report(HttpDownLoadState.DOWNLOADING, 0, total, done);
            }
            if (stopped) {
                report(HttpDownLoadState.READY, 0, total, done);
            } else if (total >= 0 && done < total) {
                throw new IOException("connection closed at " + done + " of " + total);
            } else {
                report(HttpDownLoadState.FINISHED, 1, done, done);
            }
        } catch (IOException e) {
            report(HttpDownLoadState.READY, stopped ? 0 : -1, total, done);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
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
        }
    }

    private void report(String state, int result, long total, long done) {
        if (listener != null) {
            listener.onDownLoad(new HttpDownLoadState(state, result, total, done));
        }
    }
}
