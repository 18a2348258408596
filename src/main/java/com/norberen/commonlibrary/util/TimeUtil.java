package com.norberen.commonlibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The server's times (ctime, msg_time ...) are Unix seconds.
 */
public class TimeUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";
    private static final String dateFormatHM = "HH:mm";
    private static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    /**
     * "2018-2-10" gives the millis of that day's midnight; a text that does not parse gives 0.
     */
    public static long getTimeMillis(String date) {
        try {
            return new SimpleDateFormat(dateFormatYMD, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            LogUtil.e("getTimeMillis: " + e.getMessage());
            return 0;
        }
    }

    /**
     * @param time Unix seconds
     */
    public static String formatData(String format, long time) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * @param time Unix seconds; shown as 刚刚, N分钟前, 今天 HH:mm, 昨天 HH:mm or the full date
     */
    public static String getChatTimeForShow(long time) {
        long millis = time * 1000;
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            return diff / (60 * 1000) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        if (millis >= dayStart && millis < dayStart + 24 * 60 * 60 * 1000) {
            return "今天 " + formatData(dateFormatHM, time);
        }
        if (millis >= dayStart - 24 * 60 * 60 * 1000 && millis < dayStart) {
            return "昨天 " + formatData(dateFormatHM, time);
        }
        return formatData(dateFormatYMDHM, time);
    }
}
