/*
 * Classifies epoch-millisecond times as today or yesterday in the default time zone, and converts
 * between date strings and epoch times with SimpleDateFormat patterns.
 */
package com.bravivex.carcorder.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * A null time throws NullPointerException when it is unboxed.
     */
    public static boolean isToday(Long time) {
        boolean b = false;
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        // Days are compared only within one calendar year. On the first day of a year, a time from
        // the year before therefore counts as neither today nor yesterday.
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int temp = today.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
            switch (temp) {
                case 0:
                    b = true;
                    break;
            }
        }
        return b;
    }

    public static boolean isYesterday(Long time) {
        boolean b = false;
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int temp = today.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
            switch (temp) {
                case 1:
                    b = true;
                    break;
            }
        }
        return b;
    }

    /**
     * Format timestamp.
     *
     * @param timestamp  the timestamp
     * @param formatPart the format part
     * @return the string
     */
    public static String formatTimestamp(String timestamp, String formatPart) {
        // The timestamp is in seconds: "90" becomes 90000 ms. A non-numeric string throws
        // NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatPart);
        Long times = Long.valueOf(timestamp).longValue();
        long timesLong = times.longValue() * 1000;
        String date = sdf.format(new Date(timesLong));
        return date;
    }

    public static long parseDateToMillis(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long millis = 0;
        try {
            // An unparsable date gives 0, which callers cannot tell apart from the epoch itself.
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
        }
        return millis;
    }
}
