/*
 * Supplies fixed Chinese labels for class type, source and listing state, and builds the month,
 * day and hour choices for a date-time picker. Every picker list starts from firstPickableHour(),
 * the current local time plus one hour, so the earliest choice offered is the next whole hour.
 * Months are passed and listed as 1 to 12, while Calendar counts them from 0, and the methods
 * convert between the two. Lists are built fresh on each call.
 */
package com.edu.k12.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Util {
    public final static String[] CHINESE_NUM = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    public final static String[] TYPE = {"1对1", "小班课"};
    public final static String[] SOURCE = {"学生", "老师", "机构"};
    public final static String[] STATE = {"下架","正常"};

    /**
     * Returns a new list with the same entries, in the same order, as TYPE; sources() and states()
     * mirror SOURCE and STATE the same way.
     */
    public static List<String> types(){
        List<String> list = new ArrayList<String>();
        list.add("1对1");
        list.add("小班课");
        return list;
    }

    public static List<String> sources(){
        List<String> list = new ArrayList<String>();
        list.add("学生");
        list.add("老师");
        list.add("机构");
        return list;
    }

    public static List<String> states(){
        List<String> list = new ArrayList<String>();
        list.add("下架");
        list.add("正常");
        return list;
    }

    /**
     * Now plus one hour: the month, day and hour lists start at its hour, the first that can still
     * be picked.
     */
    public static Calendar firstPickableHour() {
        Calendar cal = Calendar.getInstance();
        // add() carries over into the next day, month or year, so at 23:30 on the last day of a
        // year the result falls in the next year.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        return cal;
    }

    /**
     * 当前月到12月 本地时间
     *
     * @return 几月 如：12
     */
    public static List<String> getMonthList() {
        Calendar cal = firstPickableHour();
        int month = cal.get(Calendar.MONTH);
        List<String> monthList = new ArrayList<String>();
        // Calendar months run 0 to 11: in the ninth month (MONTH 8) the list is "9" to "12", and
        // it never continues into the next year.
        for (int i = 0; i < 12; i++) {
            if (i >= month) {
                monthList.add((i + 1) + "");
            }
        }
        return monthList;
    }

    /**
     * 计算月份天数和时间
     *
     * @param mon 月份
     * @return 月份天数列表
     */
    public static List<String> getDayList(int mon) {
        Calendar cal = firstPickableHour();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DATE);

        List<String> dayList = new ArrayList<String>();
        // mon is 1-based, so it is compared with the 0-based month plus one.
        if (mon == month + 1) {// 当前月只列出今天及以后的日期
            // The day count uses the current year's leap status, so mon 2 gives 29 days only in a
            // leap year.
            int num = daysInMonth(year, mon);
            for (int i = 1; i < num + 1; i++) {
                if (i >= day) {
                    dayList.add(i + "");
                }
            }
        } else {
            int num = daysInMonth(year, mon);
            for (int i = 1; i < num + 1; i++) {
                dayList.add(i + "");
            }
        }
        return dayList;
    }

    public static List<String> getHourList(int month,int chooseDay) {
        Calendar cal = firstPickableHour();
        List<String> hourList = new ArrayList<String>();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // Only the chosen day that matches today in the current month is cut short; any other day,
        // or another month, gets all 24 hours from "00:00".
        if (month == m) {
            if (day == chooseDay) {
                for (int i = 0; i < 24; i++) {
                    // From the next whole hour: at 14:30 the list starts at "15:00"; at 23:xx the
                    // first day offered is tomorrow.
                    if (i >= h) {
                        if (i > 9) {
                            hourList.add(i + ":00");
                        } else {
                            hourList.add("0" + i + ":00");
                        }
                    }
                }
            } else {
                for (int i = 0; i < 24; i++) {
                    if (i > 9) {
                        hourList.add(i + ":00");
                    } else {
                        hourList.add("0" + i + ":00");
                    }
                }
            }
        } else {
            for (int i = 0; i < 24; i++) {
                if (i > 9) {
                    hourList.add(i + ":00");
                } else {
                    hourList.add("0" + i + ":00");
                }
            }
        }
        return hourList;
    }

    /**
     * 获取当前年份
     */
    public static String year() {
        Calendar cal = firstPickableHour();
        // Because of the added hour, late on the last day of a year this already reports the next
        // year.
        return cal.get(Calendar.YEAR) + "";
    }

    private static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, while 1900 is not.
        return ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)));
    }

    private static int daysInMonth(int year, int month) {
        int day;
        boolean leapYear = isLeapYear(year);
        // month is 1-based here: 2 is February, and 4, 6, 9 and 11 have 30 days.
        if (leapYear && month == 2) {
            day = 29;
        } else if (!leapYear && month == 2) {
            day = 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            day = 30;
        } else {
            day = 31;
        }
        return day;
    }
}
