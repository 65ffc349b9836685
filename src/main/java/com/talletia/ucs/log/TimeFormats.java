package com.talletia.ucs.log;

import com.talletia.ucs.util.log.LogWriter;

import java.text.SimpleDateFormat;

/**
 * The time formats of the log files, under the names the crash handler uses.
 */
public class TimeFormats {
    /**
     * Time in file names.
     */
    public static final SimpleDateFormat FILE_NAME_FORMAT = LogWriter.FILE_FORMAT;

    /**
     * Time shown inside a log.
     */
    public static final SimpleDateFormat DISPLAY_FORMAT = LogWriter.TIME_FORMAT;

    private TimeFormats() {
    }
}
