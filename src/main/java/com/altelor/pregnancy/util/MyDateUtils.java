/*
 * Parses "yyyy-MM-dd" dates and derives from them the pregnancy week number counted up to today,
 * and the weekday with Monday as 1.
 */
package com.altelor.pregnancy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 孕周与日期计算，日期形如"2015-12-20"
 */
public class MyDateUtils {

	/**
	 * 每周提醒的时间，默认9:00
	 */
	public static int hour = 9;
	public static int minute = 0;

	/**
	 * 末次月经日期到今天的整周数+1；日期为空或无法解析时为0
	 */
	public static int getWeekId(String date) {
		Date d = parse(date);
		if (d == null) {
			return 0;
		}
		Calendar start = Calendar.getInstance();
		start.setTime(d);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Both are local midnights; rounding absorbs a daylight-saving hour.
		long days = Math.round((today.getTimeInMillis() - start.getTimeInMillis())
				/ (24d * 60 * 60 * 1000));
		// Example: a start 15 days before today gives 15 / 7 + 1 = 3. A start up to six days in
		// the future also gives 1, because integer division truncates toward zero.
		return (int) (days / 7) + 1;
	}

	/**
	 * 星期几：1为周一 .. 7为周日；日期无法解析时为0
	 */
	public static int getDayofWeek(String date) {
		Date d = parse(date);
		if (d == null) {
			return 0;
		}
		// Sunday gives (1 + 5) % 7 + 1 = 7, and Monday gives (2 + 5) % 7 + 1 = 1.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar counts Sunday as 1 and Saturday as 7.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private static Date parse(String date) {
		if (StringUtils.isBlank(date)) {
			return null;
		}
		try {
			// Text after a valid date, as in "2015-12-20x", still parses, because parse(String)
			// needs only a matching prefix.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
