/*
 * Formats a Calendar as an HTTP-style date string, 'Ddd, DD Mon YYYY HH:MM:SS GMT', used for the
 * Date header on outgoing requests.
 */
package com.evletra.intelligentmatch.template;

import java.util.Calendar;

public final class HttpDateFormat {
    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private Calendar calendar;

    public HttpDateFormat(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Example: 7 gives '07' and 12 gives '12'.
     */
    private static String padTwoDigits(int num) {
        String pad = "";
        if (num < 10) {
            pad = pad + "0";
        }
        return pad + Integer.toString(num);
    }

    public final String toHttpDate() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes DAY_NAMES. MONTH is
        // already zero-based.
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int monthIndex = calendar.get(Calendar.MONTH);
        // An out-of-range index gives an empty name. Fields are read in the calendar's own time
        // zone, and ' GMT' is appended as fixed text.
        return (dayIndex >= 0 && dayIndex < 7 ? DAY_NAMES[dayIndex] : "") + ", " +
                padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " +
                (monthIndex >= 0 && monthIndex < 12 ? MONTH_NAMES[monthIndex] : "") + " " +
                Integer.toString(calendar.get(Calendar.YEAR)) + " " +
                padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                padTwoDigits(calendar.get(Calendar.MINUTE)) + ":" +
                padTwoDigits(calendar.get(Calendar.SECOND)) +
                " GMT";
    }
}
