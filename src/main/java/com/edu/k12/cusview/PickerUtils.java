/*
 * Static helpers that build the string lists for a date-and-hour picker, each starting at a given
 * value and counting up to a fixed end, plus formatters for parts of the current time.
 */
package com.edu.k12.cusview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PickerUtils {
	/** 通过年月判断日期个数 */
	public static int getDaysByYearMonth(int year, int month) {
		// month is 1-based: month 4 sets Calendar month 3, then day 1 rolled back one day wraps
		// within April to 30, so 30 is returned.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		calendar.roll(Calendar.DATE, -1);
		return calendar.get(Calendar.DATE);
	}

	// 初始化年份
	public static List<String> initYear(int currentYear) {
		List<String> list = new ArrayList<>();
		// Always 100 consecutive years starting at currentYear.
		for (int i = 0; i < 100; i++) {
			list.add(String.valueOf(currentYear + i));
		}
		return list;
	}

	// 初始化月份
	public static List<String> initMonth(int currentMonth) {
		List<String> list = new ArrayList<>();
		// From currentMonth to 12 inclusive; currentMonth 10 gives 10, 11, 12.
		for (int i = 0; i < 12 - currentMonth + 1; i++) {
			list.add(String.valueOf(currentMonth + i));
		}
		return list;
	}

	// 初始化日数
	public static List<String> initDay(int days, int currentDay) {
		List<String> list = new ArrayList<>();
		// From currentDay to days inclusive; days 31 and currentDay 29 give 29, 30, 31.
		for (int i = 0; i < days - currentDay + 1; i++) {
			list.add(String.valueOf(currentDay + i));
		}
		return list;
	}

	// 初始化小时
	public static List<String> initHour(int hour) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			// hour of 0 or less yields 8 to 17; hour 1 to 16 yields at most ten values ending by
			// 17, so 14 gives 14 to 17; hour 17 or more breaks out with an empty list.
			if (hour > 0) {
				if (hour < 17) {
					if (hour + i <= 17) {
						System.out.println(hour + i + "==");
						list.add(String.valueOf(hour + i));
					}
				} else {
					break;
				}
			} else {
				// 未指定小时时，从8点开始
				list.add(String.valueOf(8 + i));
			}
		}
		return list;
	}

	public static long getStamp() {
		return System.currentTimeMillis();
	}

	public static String getHour(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
		// The stamp argument is ignored in these getters; they always format the current time.
		return sdf.format(getStamp());
	}

	public static String getYear(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
		return sdf.format(getStamp());
	}

	public static String getMonth(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
		return sdf.format(getStamp());
	}

	public static String getDay(long stamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
		return sdf.format(getStamp());
	}
}
