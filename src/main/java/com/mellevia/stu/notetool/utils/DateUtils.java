/*
 * Converts between the current time, date text in the yyyy-MM-dd HH:mm:ss pattern and millisecond
 * stamps, in the default time zone, with a new formatter for each call.
 */
package com.mellevia.stu.notetool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowDate() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** 日期转时间戳（毫秒） */
    public static String dateToStamp(String date) throws ParseException {
        // Text that does not match the pattern throws ParseException; in a UTC+8 zone, 1970-01-01
        // 08:00:00 gives "0".
        return String.valueOf(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date).getTime());
    }
}
