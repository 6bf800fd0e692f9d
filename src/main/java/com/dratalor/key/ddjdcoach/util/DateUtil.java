/*
 * Date helpers built on Calendar and SimpleDateFormat with the China locale. They cover
 * formatting, parsing, splitting date strings into numbers, whole-day differences, month layout
 * for calendar views, and DateTitle lists over a range of days. A new formatter is built per call,
 * so no formatter instance is shared between calls.
 */
package com.dratalor.key.ddjdcoach.util;

import com.dratalor.key.ddjdcoach.model.DateTitle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final long DAY = 24L * 3600 * 1000;

    public static String getCurrentDate() {
        return getCurrentDate(DATE_FORMAT);
    }

    public static String getCurrentDate(String format) {
        return formatDate(new Date(), format);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 星期几
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }

    public static Date parseDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Unparseable text gives null, so callers must check for it.
            return null;
        }
    }

    /**
     * "2018.05.06" / "2018-5-6" -> [2018, 5, 6]
     */
    public static List<Integer> splitDate(String date) {
        List<Integer> list = new ArrayList<>();
        // Splits on runs of non-digits, so "2018年5月6日" gives [2018, 5, 6]. A leading separator
        // yields an empty first part, hence the isEmpty check. A digit run beyond the int range
        // throws NumberFormatException.
        for (String part : date.split("\\D+")) {
            if (!part.isEmpty()) {
                list.add(Integer.valueOf(part));
            }
        }
        return list;
    }

    /**
     * 从 from 到 to 的天数
     */
    public static int compareDates(Date from, Date to) {
        // Both dates are cut to midnight, and rounding absorbs a 23 or 25 hour day. From
        // 2018-05-06 23:00 to 2018-05-07 01:00 the result is 1. A to that is earlier than from
        // gives a negative count.
        return (int) Math.round((double) (startOfDay(to) - startOfDay(from)) / DAY);
    }

    public static int compareDates(String from, String to) {
        // Each string needs at least three numbers in year, month, day order, or toDate throws
        // IndexOutOfBoundsException.
        return compareDates(toDate(splitDate(from)), toDate(splitDate(to)));
    }

    private static Date toDate(List<Integer> ymd) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time so the Date falls at midnight. The month is shifted by one
        // because Calendar counts months from 0.
        calendar.clear();
        calendar.set(ymd.get(0), ymd.get(1) - 1, ymd.get(2));
        return calendar.getTime();
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * month 从 0 开始 (Calendar.MONTH)
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当月第一天是星期几 (0 = 星期日)
     */
    public static int getFirstDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * date 之前 before 天到之后 after 天 (不含) 的日期标题
     */
    public static List<DateTitle> getDateTitles(Date date, int before, int after) {
        List<DateTitle> list = new ArrayList<>();
        // With before 2 and after 3 there are five entries, running from two days before date to
        // two days after it.
        for (int i = -before; i < after; i++) {
            list.add(new DateTitle(formatDate(addDays(date, i), DATE_FORMAT)));
        }
        return list;
    }
}
