/*
 * Formats instants with SimpleDateFormat or Android DateUtils, formats durations with plain
 * arithmetic, and compares instants by calendar day. Several public methods are aliases that
 * forward to one shared implementation: format, formatSeconds, getCurrentDate or isOverInterval.
 * Behaviour changes therefore belong in those. Day checks use the default time zone through
 * Calendar, and today's date string uses the default locale.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting. Durations are in seconds, instants in milliseconds.
 */
public class TimeUtils {

    public static String format(long millis, String pattern) {
        // A new formatter is built on each call, so no SimpleDateFormat is shared, because that
        // class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** A chat time: the time of day for today, else the date and time. */
    public static String formatTime(long millis, Context context) {
        // Today shows only the time of day. Any other day, including a future one, adds the date
        // in the style of the context's locale.
        int flags = isToday(millis) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /** A chat time in the given locale: "HH:mm" for today, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis, Locale locale) {
        return new SimpleDateFormat(isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm", locale).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** The pattern defaults to "yyyy-MM-dd HH:mm:ss". */
    public static String millis2String(long millis, String pattern) {
        return format(millis, pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatTime(long seconds) {
        return formatSeconds(seconds);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatSeconds(long seconds) {
        // Negative input is clamped to 0, so it prints 00:00. Example: 3725 gives h=1, m=125/60=2,
        // s=5, so 01:02:05; 125 gives 02:05.
        seconds = Math.max(seconds, 0);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Seconds as "m'ss\"" , e.g. 65 gives 1'05". */
    public static String formatDuration(long seconds) {
        seconds = Math.max(seconds, 0);
        // Under a minute only seconds show, so 42 gives 42". Minutes are not capped, so 3700 gives
        // 61'40".
        return seconds >= 60 ? String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60)
                : String.format(Locale.US, "%d\"", seconds);
    }

    /** Minutes as "H小时m分钟" or "m分钟". */
    public static String formatMinutes(int minutes) {
        // Example: 135 gives 2小时15分钟. An exact hour such as 120 keeps the zero, giving 2小时0分钟, and
        // a negative count takes the plain branch.
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
    }

    /** Today's date, "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** Today's date, "yyyy-MM-dd", the form in which the day of a visit is stored. */
    public static String getCurrentTime() {
        return getCurrentDate();
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        // Both the year and the day-of-year must match in the default time zone, so 23:59 and
        // 00:01 of the next day count as different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether a "yyyy-MM-dd" day is today. */
    public static boolean isToday(String date) {
        // Plain string equality, so null or a date written in another form is never today.
        return getCurrentDate().equals(date);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    /**
     * Whether two message times (ms) lie more than interval ms apart, so the later message shows
     * its time.
     */
    public static boolean isOverInterval(long millis, long lastMillis, long interval) {
        // abs makes the order of the two times irrelevant; a gap exactly equal to interval does
        // not count as over it.
        return Math.abs(millis - lastMillis) > interval;
    }

    public static boolean isWithinGap(long millis, long lastMillis, long interval) {
        return isOverInterval(millis, lastMillis, interval);
    }

    public static boolean isWithinInterval(long millis, long lastMillis, long interval) {
        return isOverInterval(millis, lastMillis, interval);
    }
}
