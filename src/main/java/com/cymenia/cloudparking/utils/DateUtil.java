/*
 * Parses and formats date strings with shared SimpleDateFormat instances, using the default locale
 * and time zone. Parse failures are caught and printed, and the method then returns its fallback:
 * null, false, "0" or "00:00". getDuration and getDayDuration take full "yyyy-MM-dd HH:mm:ss"
 * strings and report elapsed time. The isSmaller* and isValid* checks compare or parse without
 * throwing.
 */
package com.cymenia.cloudparking.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Description 时间转换工具类
 */
public class DateUtil {
    /**
     * The result that getDuration uses when the end is before the start.
     */
    public static final String DEF_HHMM = "00:00";
    private static final String TAG = "DateUtil";
    private static DateFormat mFormat4All;
    private static DateFormat mFormat4yMd;
    private static DateFormat mFormatHm;
    private static DateFormat mFormat4DayStart;

    static {
        mFormat4yMd = new SimpleDateFormat("yyyy-MM-dd");
        mFormat4All = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mFormatHm = new SimpleDateFormat("HH:mm");
        // Digits are not pattern letters in SimpleDateFormat, so "00:00:00" is written as literal
        // text after any formatted date.
        mFormat4DayStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    }

    public static Date getDate4All(String str) {
        Date result = null;
        try {
            result = mFormat4All.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date getDate4yMd(String str) {
        Date result = null;
        try {
            result = mFormat4yMd.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTime(Date date) {
        return mFormatHm.format(date);
    }

    public static String getCurDateTime() {
        return mFormat4All.format(new Date());
    }

    public static String getCurDate() {
        return mFormat4yMd.format(new Date());
    }

    public static String getCurTime() {
        return mFormatHm.format(new Date());
    }

    /**
     * Gives whole hours and leftover minutes, with seconds dropped and hours not capped at 24. For
     * example, 08:15:00 to 10:40:30 on the same day is 8,730,000 ms, so hour = 2, min = 145 - 120
     * = 25, and the result is "02:25". Thirty hours gives "30:00". A negative difference or an
     * unparsable string gives "00:00".
     */
    public static String getDuration(String start, String end) {
        String result = "00" + ":" + "00";
        try {
            Log.d(TAG, start + " / " + end);
            Date startDate = mFormat4All.parse(start);
            Date endDate = mFormat4All.parse(end);
            long diff = endDate.getTime() - startDate.getTime();
            long min = 0;
            long hour = 0;
            Log.d(TAG, "diff " + diff);
            if (diff < 0) {
                result = DEF_HHMM;
            } else {
                hour = diff / (3600 * 1000);
                min = diff / (60 * 1000) - hour * 60;
                String hourStr = String.valueOf(hour);
                String minStr = String.valueOf(min);
                Log.d(TAG, hourStr + " / " + minStr);
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }
                if (minStr.length() < 2) {
                    minStr = "0" + minStr;
                }
                result = hourStr + ":" + minStr;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDayDuration(String start, String end) {
        String result = "0";
        try {
            Log.d(TAG, start + " / " + end);
            Date startDate = mFormat4All.parse(start);
            Date endDate = mFormat4All.parse(end);
            long diff = endDate.getTime() - startDate.getTime();
            long day = 0;
            Log.d(TAG, "diff " + diff);
            if (diff < 0) {
                result = "0";
            } else {
                // Counts whole 24-hour periods plus one, not calendar days. A span of 36 hours
                // gives 1 + 1 = "2", equal times give "1", and 23:00 to 01:00 the next day gives
                // "1".
                day = diff / (24 * 3600 * 1000);
                result = String.valueOf(day + 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTodayStart() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // The time part of the result always comes from the literal zeros in mFormat4DayStart,
        // giving today's date followed by " 00:00:00".
        return mFormat4DayStart.format((Date) calendar.getTime().clone());
    }

    /**
     * 是否合法的时间的"HH:mm"
     * @param timeStr 合法的时间 例如 "11:20"
     * @return
     */
    public static boolean isValidTime(String timeStr){
        boolean isValid = false;
        try{
            if(!TextUtils.isEmpty(timeStr)){
                // DateFormat.parse is lenient by default and need not consume the whole string, so
                // this confirms that an HH:mm value parses from the start of the text rather than
                // enforcing strict ranges.
                Date date = mFormatHm.parse(timeStr);
                isValid = true;
            }
        } catch(ParseException e){
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * 是否合法的日期时间 "yyyy-MM-dd HH:mm:ss"
     * @param dateTime 日期时间 例如 "2017-02-24 23:44:00"
     * @return
     */
    public static boolean isValidDateTime(String dateTime){
        boolean isValid = false;
        try{
            if(!TextUtils.isEmpty(dateTime)){
                Date date = mFormat4All.parse(dateTime);
                isValid = true;
            }
        } catch(ParseException e){
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * 是否是 smallerTime 表示的日期时间小于 biggerTime
     * @param smallerTime 日期时间 "yyyy-MM-dd HH:mm:ss"
     * @param biggerTime 日期时间 "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static boolean isSmallerDate(String smallerTime, String biggerTime){
        try {
            Date startD = mFormat4All.parse(smallerTime);
            Date stopD = mFormat4All.parse(biggerTime);
            // Equal times return false, and so does an unparsable string.
            if (startD.getTime() < stopD.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否是 start 表示的时分时间小于 stop
     * @param start 时分时间 例如 "12:23"
     * @param stop 时分时间 例如 "14:29"
     * @return
     */
    public static boolean isSmallerTime(String start, String stop){
        try {
            // Both values are parsed as clock times on the same epoch day, so only hours and
            // minutes are compared. For example, "12:23" against "14:29" gives true.
            Date startD = mFormatHm.parse(start);
            Date stopD = mFormatHm.parse(stop);
            if (startD.getTime() < stopD.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
