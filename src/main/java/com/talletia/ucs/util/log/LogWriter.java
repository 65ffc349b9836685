package com.talletia.ucs.util.log;

import android.util.Log;

import com.talletia.ucs.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件写入: one log file per run under Logger.LOG_DIR, named by the time it was opened.
 * Each line holds the time, the level label, the tag, the thread id, the method name and the text.
 */
public class LogWriter {
    private static final String TAG = LogWriter.class.getSimpleName();

    /**
     * Time shown inside the logs, to the millisecond.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault());

    /**
     * Time used in log file names.
     */
    public static final SimpleDateFormat FILE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Messages below this priority reach neither logcat nor the file. 2 is Log.VERBOSE, the
     * default of the WriteLogInFile setting.
     */
    public static int logLevel = Log.VERBOSE;

    private static LogWriter instance;

    private BufferedWriter writer;

    private LogWriter() {
    }

    public static synchronized LogWriter getInstance() {
        if (instance == null) {
            instance = new LogWriter();
        }
        return instance;
    }

    /**
     * Opens the log file of this run in append mode. When the folder cannot be made or the file
     * cannot be opened, the writer stays unavailable and the next log call tries again.
     */
    public synchronized void open() {
        if (writer != null) {
            return;
        }
        File dir = new File(Logger.LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create log folder " + Logger.LOG_DIR);
            return;
        }
        File file = new File(dir, FILE_FORMAT.format(new Date()) + ".log");
        try {
            writer = new BufferedWriter(new FileWriter(file, true));
        } catch (IOException e) {
            Log.w(TAG, "cannot open log file " + file.getPath() + ": " + e.getMessage());
            writer = null;
        }
    }

    public synchronized boolean isAvailable() {
        return writer != null;
    }

    /**
     * Writes one line and flushes it, so the file is complete up to the last call even if the
     * process ends. A failed write closes the file; the next log call opens it again.
     */
    public synchronized void write(String level, String tag, String msg, long tid, String methodName) {
        if (writer == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(TIME_FORMAT.format(new Date())).append(' ').append(level).append('/').append(tag)
                .append('(').append(tid).append(") ").append(methodName).append(": ").append(msg);
        try {
            writer.write(line.toString());
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            Log.w(TAG, "write log failed: " + e.getMessage());
            close();
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
            writer = null;
        }
    }
}
