// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: date and time
// formatting as the callers read it.
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getDateString(Date date) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
    }

    public static String getNowDateString() {
        return getDateString(new Date());
    }

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
    }

    /** Month is zero-based, as Calendar gives it. */
    public static String getFormatDatetime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return getDateString(calendar.getTime());
    }

    public static Date getDateFromFormatString(String date) {
        return getDateFromFormatString(date, DATE);
    }

    /** Null when the text does not parse. */
    public static Date getDateFromFormatString(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time is "yyyy-MM-dd HH:mm:ss"; text that does not parse is neither after nor before. */
    public static boolean isAfterNow(String time) {
        Date date = getDateFromFormatString(time, DATE_TIME);
        return date != null && date.getTime() > currentTimeMillis();
    }

    public static boolean isBeforeNow(String time) {
        Date date = getDateFromFormatString(time, DATE_TIME);
        return date != null && date.getTime() < currentTimeMillis();
    }

    /** "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String secToTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    private static int daysBeforeToday(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return 0;
        }
        return (int) ((today.getTimeInMillis() - time - 1) / (24 * 3600 * 1000L)) + 1;
    }

    private static String dayString(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return getDateTimeString(time, thisYear ? "M月d日" : "yyyy年M月d日");
    }

    /** The day of a collected item: 今天, 昨天 or its date. */
    public static String getFavoriteCollectTime(long time) {
        int days = daysBeforeToday(time);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        return dayString(time);
    }

    /** HH:mm today; 昨天 (with the time unless abbreviated) yesterday; else the date. */
    public static String getTimeShowString(long time, boolean abbreviate) {
        int days = daysBeforeToday(time);
        String clock = getDateTimeString(time, "HH:mm");
        if (days == 0) {
            return clock;
        }
        if (days == 1) {
            return abbreviate ? "昨天" : "昨天 " + clock;
        }
        return abbreviate ? dayString(time) : dayString(time) + " " + clock;
    }
}
