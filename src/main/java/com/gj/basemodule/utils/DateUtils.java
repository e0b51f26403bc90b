/*
 * Wraps date formatting, parsing and arithmetic in the default locale and time zone, and hands day
 * comparison and clock-style formatting to TimeUtils. Each call builds a new SimpleDateFormat, so
 * no formatter is shared between calls. The star-sign lookup pairs two month-indexed tables.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates: formatting, parsing, ages and star signs.
 */
public class DateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String FILE_NAME_PATTERN = "yyyyMMdd_HHmmss";

    /**
     * Thirteen entries: index m-1 is the sign a month starts in and index m the sign it ends in,
     * so December's late days reach the repeated Capricorn at index 12.
     */
    private static final int[] CONSTELLATIONS = {R.string.constellation_capricorn, R.string.constellation_aquarius,
            R.string.constellation_pisces, R.string.constellation_aries, R.string.constellation_taurus,
            R.string.constellation_gemini, R.string.constellation_cancer, R.string.constellation_leo,
            R.string.constellation_virgo, R.string.constellation_libra, R.string.constellation_scorpio,
            R.string.constellation_sagittarius, R.string.constellation_capricorn};
    /** Last day of each month that still belongs to the sign that begins in the previous month. */
    private static final int[] EDGE_DAYS = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis) {
        return format(millis, DATE_FORMAT);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd"; 0 when the text is not such a date. */
    public static long parse(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // The time of day is zero in the default time zone, so the result is local midnight.
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDate() {
        return format(now());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return TimeUtils.isSameDay(millis1, millis2);
    }

    /** This moment, the given number of years ago. */
    public static long getYearsAgoMillis(int years) {
        Calendar calendar = Calendar.getInstance();
        // A negative count moves forward instead.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    public static long getYearsAgoTime(int years) {
        return getYearsAgoMillis(years);
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        // Milliseconds are cut to whole seconds first, so 1999 becomes 1.
        return TimeUtils.formatSeconds(millis / 1000);
    }

    /** Milliseconds as seconds with the given number of decimals, after the separator. */
    public static String formatCountdown(long millis, int decimals, String separator) {
        long seconds = Math.max(millis, 0) / 1000;
        if (decimals <= 0) {
            return String.valueOf(seconds);
        }
        long fraction = Math.max(millis, 0) % 1000;
        String digits = String.format(Locale.US, "%03d", fraction);
        // For example, 12345 ms with 2 decimals and "." gives 12 seconds and the fraction "345",
        // so the result is "12.34". More than 3 decimals still shows 3, and negative input counts
        // as 0.
        return seconds + separator + digits.substring(0, Math.min(decimals, 3));
    }

    /** The star sign of a birthday (month from 1) as a string resource, which callers set as text; 0 for no month. */
    public static int getConstellation(int month, int day) {
        if (month < 1 || month > 12) {
            return 0;
        }
        // The day is not checked. For example, March 20 is within EDGE_DAYS[2], which is 20, so it
        // gives CONSTELLATIONS[2], Pisces; March 21 gives CONSTELLATIONS[3], Aries.
        return day <= EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
