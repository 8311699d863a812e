/*
 * Parses, formats and compares wall-clock times held as strings, mostly in the "yyyy-MM-dd
 * HH:mm:ss" pattern or its slash form. One static formatter serves getDurationTime and the
 * no-argument getCurrentTime, while the other methods build a formatter on each call.
 * getDurationTime, strToLong and isTodayIn print parse failures and return a fallback ("00:00", 0
 * or false) instead of throwing.
 */
package com.velravan.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * TimeUtil 时间工具类
 **/
public class TimeUtil {

	/**
	 * Shared by getDurationTime and getCurrentTime(), so both read and write the full date-time
	 * pattern with dashes.
	 */
	private static SimpleDateFormat mFormat =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public static String getDurationTime(String startTime, String endTime) {
        // Returned unchanged when either time is empty, when both strings are equal, or when
        // parsing fails.
        String timeStr = "00:00";
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) &&
                !startTime.equals(endTime)) {
            try {
                Date startDate = mFormat.parse(startTime);
                Date endDate = mFormat.parse(endTime);
                long duration = endDate.getTime() - startDate.getTime();
                // Minutes are not wrapped at 60, so a duration of 3907000 ms gives min 65 and
                // second 7, which formats as "65:07".
                int min = (int) ((duration / 60) / 1000);
                int second = (int) ((duration / 1000) % 60);
                timeStr = (min < 10 ? "0" + min + ":"
                        : min + ":") + (second < 10 ? "0" + second : second);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStr;

    }


	/**
	 * Gives the part of delayMillis still left since startTime. If startTime was 300 ms ago and
	 * delayMillis is 1000, it returns 700; if 1200 ms have passed, it returns 0.
	 */
	public static long getDelayDifference(long startTime, long delayMillis) {
    	long validDelay = System.currentTimeMillis() - startTime;
    	return validDelay < delayMillis ? delayMillis - validDelay : 0;
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime() {
		Date dt = new Date();
		return mFormat.format(dt);
	}

	public static String getCurrentTime(String formatStr) {
		Date dt = new Date();
		SimpleDateFormat df = new SimpleDateFormat(formatStr);
		return df.format(dt);
	}

	/**
	 * 将字符型时间转换为时间戳
	 * @param timeStr
	 * @return
	 */
	public static long strToLong(String timeStr) {
		String type = "yyyy-MM-dd HH:mm:ss";
		// Any '/' in the string selects the slash pattern, and otherwise the dash pattern is used;
		// a parse failure leaves date null, so the method returns 0.
		if (timeStr.indexOf("/") != -1) {
			type = "yyyy/MM/dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		Date date = null;
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			return (date.getTime());
		} else {
			return 0;
		}
	}

	public static boolean isToday(String time) {
		String currnetTime = null;

		if (time.indexOf("-") != -1) {
			currnetTime = getCurrentTime("yyyy-MM-dd");
		}
		// When a string holds both '-' and '/', this second check overwrites the first and the
		// slash pattern wins; when it holds neither, currnetTime stays null and the result is
		// false.
		if (time.indexOf("/") != -1) {
			currnetTime = getCurrentTime("yyyy/MM/dd");
		}

		return currnetTime != null && time.startsWith(currnetTime);  //判断time是否以当前年月日开头
	}


    /** 判断当前时间是否在[startTime, endTime)区间，注意时间格式要一致
     * @param startTime	开始时间
     * @param endTime	结束时间
     * @return  当前时间在两者区间：true   反之：false
     */
    public static boolean isCurTimeIn(String startTime, String endTime) {
        // Equal bounds count as an empty window, so the answer is false.
        if (startTime.equals(endTime)) {
            return false;
        }

		// 现在的时间
		Calendar cal = Calendar.getInstance();
		int curHour = cal.get(Calendar.HOUR_OF_DAY);
		int curMin = cal.get(Calendar.MINUTE);
		int nowTime = curHour * 60 + curMin;

		// 开始时间
		int startHour = Integer.valueOf(startTime.substring(0, 2));
		// Reads fixed positions 0-1 and 3-4, so both times need two-digit fields such as "08:30",
		// which gives 8 * 60 + 30 = 510 minutes.
		int startMin = Integer.valueOf(startTime.substring(3, 5));
		int start = startHour * 60 + startMin;

		// 结束时间
		int endHour = Integer.valueOf(endTime.substring(0, 2));
		int endMin = Integer.valueOf(endTime.substring(3, 5));
		int end = endHour * 60 + endMin;

        if (start<end) {
            return (nowTime>=start && nowTime<end);
        } else {
            // Handles a window that wraps past midnight. For example, start "22:00" (1320) and end
            // "06:00" (360) are true when now is at least 1320 or below 360.
            return (nowTime>=start || nowTime<end);
        }
	}


	/**
	 * 判断当前日期是否在 大于等于开始日期，小于等于结束日期
	 * @param startTime 开始日期
	 * @param endTime	结束日期
	 * @return
	 */
	public static boolean isTodayIn(String startTime, String endTime) {
    	// True when today matches the start day or the end day, or when now lies strictly between
    	// the two parsed midnights; any exception gives false.
    	boolean result = true;
    	try {
			// 开始时间
			SimpleDateFormat formatStart = startTime.contains("/") ? new SimpleDateFormat("yyyy/MM/dd")
					: new SimpleDateFormat("yyyy-MM-dd");
			// The pattern is picked from startTime alone, and endTime is parsed with that same
			// pattern.
			Date startDate = formatStart.parse(startTime);


			// 结束时间
			Date endDate = formatStart.parse(endTime);

			// 现在的时间
			Date nowDate = new Date();


        	String resultFmt = formatStart.format(startDate);

        	if (!resultFmt.equals(formatStart.format(nowDate))
					&& !formatStart.format(endDate).equals(formatStart.format(nowDate))
					&& !(startDate.before(nowDate) && endDate.after(nowDate))) {
				result = false;
			}

		} catch (Exception e) {
    		e.printStackTrace();
			result = false;
		}
		return result;
	}
}
