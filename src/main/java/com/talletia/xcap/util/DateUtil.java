/*
 * Formats the current moment as English day, date and time text: one version is rendered in the
 * GMT+8 zone and falls back to a fixed string, and the other is built in GMT from two formatters
 * with the calendar year placed between their outputs.
 */
package com.talletia.xcap.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil
{

    public DateUtil()
    {
    }

    public static String geGMT8Date()
    {
        String s;
        String s1;
        // Returned unchanged if formatter setup or formatting throws.
        s1 = "Mon,01 Apr 2000  00:00:00 GMT";
        s = "";
        try
        {
            Date date = new Date();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE,d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            java.util.TimeZone timezone = TimeZone.getTimeZone("GMT+8:00");
            simpledateformat.setTimeZone(timezone);
            s = simpledateformat.format(date);
            s1 = s;
        }
        catch (NullPointerException | IllegalArgumentException e)
        {
            // keep the fixed fallback date
        }

        return s1;
    }

    public static String geGMTDate()
    {
        Date date = new Date();
        java.util.TimeZone timezone = null;
        SimpleDateFormat tempsdf = null;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE,d MMM ", Locale.US);
        tempsdf = new SimpleDateFormat(" HH:mm:ss 'GMT'", Locale.US);
        timezone = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(timezone);
        tempsdf.setTimeZone(timezone);
        java.util.GregorianCalendar gregoriancalendar = new GregorianCalendar(timezone);
        // Field 1 is Calendar.YEAR, read from a calendar set to the current time in GMT; the date
        // part's trailing space and the time part's leading space surround the year.
        String gmtDate = (new StringBuilder()).append(sdf.format(date)).append(gregoriancalendar.get(1)).append(tempsdf.format(date)).toString();
        return gmtDate;
    }

}
