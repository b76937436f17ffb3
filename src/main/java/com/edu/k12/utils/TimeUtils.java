/*
 * Converts server time strings and second-based timestamps into display text: relative labels such
 * as "3分钟前", full dates, and day/hour/minute/second differences. ISO 8601 strings are first parsed
 * to a Date in UTC. The Date overloads then divide its milliseconds by 1000 and pass seconds to
 * the long overloads, which format in the device's local time zone through Calendar. A failed
 * parse becomes a null Date and then fixed error text, and the formatting methods swallow
 * exceptions and return that text. The two fromDatetoStamp methods go the other way and return
 * milliseconds, not seconds.
 */
package com.edu.k12.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间相关类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils
{

    /**
     * @Description: 将服务器的时间字符串转化为日期
     */
    @SuppressLint("SimpleDateFormat")
    public static Date convertISO8601ToDate(String iso8601FormatTime)
    {
        // yyyy-MM-dd'T'HH:mm:ss'Z'
        DateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing 'Z' is matched only as a literal character, so the UTC zone must be set
        // explicitly or the time would be read as local. The formatter is built per call, so no
        // SimpleDateFormat instance is shared between threads.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        df.setTimeZone(tz);
        Date date = null;
        try
        {
            date = df.parse(iso8601FormatTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Returns null on a parse failure; the Date overloads below then give their error text.
        return date;
    }

    /**
     * @Description: 将服务器上的时间转化为更新时间，类似“3分钟前”
     */
    public static String getUpdateTimeFromISO8601(String iso8601FormatTime)
    {
        return getUpdateTime(TimeUtils.convertISO8601ToDate(iso8601FormatTime));
    }

    /**
     * @Description: 将服务器的时间戳转化为年月日
     */
    public static String getSimpleTimeFromISO8601(String iso8601FormatTime)
    {
        return getSimpleTime(TimeUtils.convertISO8601ToDate(iso8601FormatTime));
    }

    /**
     * @Description: 将服务器的时间转化成“2015-09-11 18:08”的时间形式
     */
    public static String getTime(String iso8601FormatTime)
    {
        return getTime(TimeUtils.convertISO8601ToDate(iso8601FormatTime));
    }

    public static String getTime(Date date)
    {
        if (date == null)
        {
            return TIME_TRANSFER_ERROR;
        }
        // Milliseconds are truncated to whole seconds for the long overload.
        return getTime(date.getTime() / 1000L);
    }

    public static String getSimpleTime(Date date)
    {
        if (date == null)
        {
            return TIME_TRANSFER_ERROR;
        }
        return getSimpleTime(date.getTime() / 1000L);
    }

    public static String getUpdateTime(Date date)
    {
        if (date == null)
        {
            // Unlike the other Date overloads, a null date gives an empty string, so
            // getUpdateTimeFromISO8601 shows nothing for an unparsable time.
            return FORMAT_ERROR;
        }
        return getUpdateTime(date.getTime() / 1000L);
    }

    /**
     * Seconds in a day, an hour and a minute, shared by the relative-time and difference
     * calculations.
     */
    public static final int SECOND_PER_DAY = 60 * 60 * 24;
    public static final int SECOND_PER_HOUR = 60 * 60;
    public static final int SECOND_PER_MINUTE = 60;

    private static final String JUST_NOW = "刚刚";
    private static final String MINUTE_AGO = "分钟前";
    private static final String HOUR_AGO = "小时前";
    private static final String TIME_TRANSFER_ERROR = "时间传输有误";
    private static final String FORMAT_ERROR = "";

    /**
     * @Description: 将秒级时间戳转化为更新时间，一天以上显示“09-11 18:08”
     */
    public static String getUpdateTime(long updateTime)
    {
        String retTime = FORMAT_ERROR;
        try
        {
            long currentTimeSec = System.currentTimeMillis() / 1000L;
            // A timestamp in the future gives a negative difference and lands in the first branch.
            long timeDif = currentTimeSec - updateTime;
            if (timeDif < SECOND_PER_MINUTE)
            {
                retTime = JUST_NOW;
            }
            else if (timeDif < SECOND_PER_HOUR)
            {
                // Integer division floors: 150 seconds gives "2分钟前", and 7199 seconds reaches the
                // next branch as "1小时前".
                retTime = timeDif / SECOND_PER_MINUTE + MINUTE_AGO;
            }
            else if (timeDif < SECOND_PER_DAY)
            {
                retTime = timeDif / SECOND_PER_HOUR + HOUR_AGO;
            }
            else
            {
                // From one day on, the label switches to absolute month-day hour:minute, with the
                // year added only when it differs from the current one.
                retTime = getTime(updateTime, true);
            }
        }
        catch (Exception e)
        {
        }
        return retTime;
    }

    /**
     * @Description: 两个秒级时间戳之差，格式为“1天 02:03:04”
     */
    public static String getTimeDif(long timeSec0, long timeSec1)
    {
        StringBuilder result = new StringBuilder();
        // For timeSec0 at or after timeSec1, a difference of 93784 s gives day 1, hour 1
        // (3784/3600), minute 3 (184/60) and second 4, so "1天 01:03:04"; days are not zero-padded.
        long timeDif = timeSec0 - timeSec1;
        long day = timeDif / SECOND_PER_DAY;
        result.append(day).append("天 ");
        long hour = (timeDif - day * SECOND_PER_DAY) / SECOND_PER_HOUR;
        result.append(hour < 10 ? "0" + hour : hour).append(":");
        long minute = (timeDif - day * SECOND_PER_DAY - hour * SECOND_PER_HOUR) / SECOND_PER_MINUTE;
        result.append(minute < 10 ? "0" + minute : minute).append(":");
        long second = timeDif - day * SECOND_PER_DAY - hour * SECOND_PER_HOUR - minute * SECOND_PER_MINUTE;
        result.append(second < 10 ? "0" + second : second);
        return result.toString();
    }

    /**
     * @Description: 计算相距的时间
     * @param timeStampDif 离倒计时结束相距的时间戳
     */
    public static int[] getTimeDif(long timeStampDif)
    {
        // The input is in milliseconds and is truncated to whole seconds, e.g. 90061000 ms becomes
        // 90061 s.
        long second = timeStampDif / 1000;
        int day = (int) (second / SECOND_PER_DAY);
        if (day != 0)
        {
            // The remainder below one day is always smaller than day*SECOND_PER_DAY, so this
            // modulo keeps exactly that part. Worked through: 90061 % 86400 = 3661, hour 1 leaves
            // 61, minute 1 leaves 1, giving {1, 1, 1, 1}.
            second = second % (day * SECOND_PER_DAY);
        }
        int remainTime = (int) second;
        int hour = remainTime / SECOND_PER_HOUR;
        if (hour != 0)
        {
            remainTime = remainTime % (hour * SECOND_PER_HOUR);
        }
        int minute = remainTime / SECOND_PER_MINUTE;
        if (minute != 0)
        {
            remainTime = remainTime % (minute * SECOND_PER_MINUTE);
        }
        return new int[] { day, hour, minute, remainTime };
    }

    public static String getSimpleTime(long timeSec)
    {
        String time = TIME_TRANSFER_ERROR;
        try
        {
            Calendar cal = Calendar.getInstance();
            // Uses the local time zone; fields are not zero-padded and the text ends with a space
            // after the day.
            cal.setTimeInMillis(timeSec * 1000L);

            StringBuilder sb = new StringBuilder();
            sb.append(cal.get(Calendar.YEAR)).append("-");
            sb.append(cal.get(Calendar.MONTH) + 1).append("-");
            sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ");
            time = sb.toString();
        }
        catch (Exception e)
        {
        }
        return time;
    }

    public static String getDetailTime(long timeSec)
    {
        String time = TIME_TRANSFER_ERROR;
        try
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeSec * 1000L);

            StringBuilder sb = new StringBuilder();
            sb.append(cal.get(Calendar.YEAR)).append("-");
            sb.append(cal.get(Calendar.MONTH) + 1).append("-");
            sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ");
            // Hour, minute and second are padded to two digits, so 7:05:09 prints as "07:05:09";
            // the separate zero branch gives the same "00" that padding would.
            int hours = cal.get(Calendar.HOUR_OF_DAY);
            if (hours == 0) {
                sb.append("00").append(":");
            } else if (hours < 10) {
                sb.append("0" + hours).append(":");
            } else {
                sb.append(hours).append(":");
            }
            int minutes = cal.get(Calendar.MINUTE);
            if (minutes == 0) {
                sb.append("00").append(":");
            } else if (minutes < 10) {
                sb.append("0" + minutes).append(":");
            } else {
                sb.append(minutes).append(":");
            }
            int seconds = cal.get(Calendar.SECOND);
            if (seconds == 0) {
                sb.append("00");
            } else if (seconds < 10) {
                sb.append("0" + seconds);
            } else {
                sb.append(seconds);
            }

            time = sb.toString();
        }
        catch (Exception e)
        {
        }
        return time;
    }

    /**
     * @Description: 将秒级时间戳转化为“2015-09-11 18:08”的时间形式
     */
    public static String getTime(long timeSec)
    {
        return getTime(timeSec, false);
    }

    public static String getTime(long timeSec, boolean sameYearNotShow)
    {
        StringBuilder sb = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        // cal holds the target time and calNow the present; calNow is used only to compare years.
        cal.setTimeInMillis(timeSec * 1000L);
        calNow.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int yearNow = calNow.get(Calendar.YEAR);
        // With sameYearNotShow the year appears only when it differs from the current year;
        // otherwise it always appears.
        if (sameYearNotShow)
        {
            if (year != yearNow)
            {
                sb.append(cal.get(Calendar.YEAR)).append("-");
            }
        }
        else
        {
            sb.append(cal.get(Calendar.YEAR)).append("-");
        }
        int month = cal.get(Calendar.MONTH) + 1;
        // Month, day, hour and minute are zero-padded to two digits; Calendar months start at 0,
        // hence the +1.
        sb.append(month < 10 ? "0" + month : month).append("-");
        int date = cal.get(Calendar.DAY_OF_MONTH);
        sb.append(date < 10 ? "0" + date : date).append(" ");
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        sb.append(hour < 10 ? "0" + hour : hour).append(":");
        int min = cal.get(Calendar.MINUTE);
        sb.append(min < 10 ? "0" + min : min);
        return sb.toString();
    }

    public static long fromDatetoStamp(String dateFormat) {

        // Parsed in the local time zone; the result is in milliseconds, not the seconds used by
        // the formatters above.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a parse failure date is still null, and 0 is returned; the same applies to
        // fromDatetoStamp1.
        return date == null ? 0 : date.getTime();
    }

    public static long fromDatetoStamp1(String dateFormat) {

        // Date-only pattern, so the result is local midnight of that day, in milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date == null ? 0 : date.getTime();
    }
}
