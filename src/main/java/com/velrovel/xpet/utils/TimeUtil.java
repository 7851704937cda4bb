/*
 * Turns timestamps and the default time zone into display strings. Each method makes its own
 * SimpleDateFormat or TimeZone lookup, so the methods share no state. Formatting uses the device's
 * default zone and locale.
 */
package com.velrovel.xpet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 时间戳转时间  时间格式为 2018-06-11 15:24:20
     */
    public static String formatTime(long timeInMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(timeInMillis);
        formatter.format(curDate);
        return formatter.format(curDate);
    }

    /**
     * 当前时区是否使用夏令时
     */
    public static boolean getIsDaylightTime() {
        // This tells whether the zone has daylight-saving rules at all, not whether daylight time
        // is in effect now.
        TimeZone tz = TimeZone.getDefault();
        if (tz.useDaylightTime()) {
            return true;
        }
        return false;
    }

    /**
     * 获取时区  RawOffset是GMT时间， +8  则时间要往后移8小时
     * 以小时展示时区
     */
    public static String getTimeZone() {
        String timezone;
        TimeZone tz = TimeZone.getDefault();
        // The raw offset ignores daylight saving. For example, 28800000 ms gives h=8 and "+8:00",
        // 19800000 ms gives "+5:30" and 20700000 ms "+5:45". -12600000 ms truncates to h=-3 and
        // gives "-3:30".
        int h = tz.getRawOffset() / 3600 / 1000;
        timezone = h + "";
        // Whole-hour offsets get ":00". Other offsets take their minutes from the absolute value,
        // so the minus sign appears only once, through h.
        if (tz.getRawOffset() % (1000 * 60 * 60) == 0) {
            timezone += ":00";
        } else {
            timezone += ":" + Math.abs(tz.getRawOffset()) / 60000 % 60;
        }
        // A negative h already carries "-", and an offset of zero becomes "+0:00".
        if (h >= 0) {
            timezone = "+" + timezone;
        }
        return timezone;
    }

    //时间戳转时间
    public static String stampToDate(String s) {
        String res;
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // s must be a decimal count of milliseconds; a null or non-numeric string throws
        // NumberFormatException.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    public static String getCurTimeHourAndMinute() {
        // Formats the current time of day on a 24-hour clock, for example "15:24".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        formatter.format(curDate);
        return formatter.format(curDate);
    }
}
