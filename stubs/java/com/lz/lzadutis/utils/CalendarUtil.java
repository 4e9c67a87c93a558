// Stand-in for the ad library's CalendarUtil: day arithmetic on the device's calendar.
package com.lz.lzadutis.utils;

import java.util.Calendar;

public class CalendarUtil {
    /** The number of calendar days (midnight crossings, local time) from startMillis to endMillis; negative when end is earlier. */
    public static int getDayDiffer(long startMillis, long endMillis) {
        long startDay = startOfDay(startMillis);
        long endDay = startOfDay(endMillis);
        // Rounding absorbs the hour that daylight-saving changes add or remove.
        return (int) Math.round((endDay - startDay) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
