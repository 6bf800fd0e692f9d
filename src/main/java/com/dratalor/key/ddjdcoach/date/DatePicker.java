/*
 * Wraps the platform DatePickerDialog behind a builder. The selected year, month and day come in
 * as positions, and the optional earliest and latest dates come in as real calendar values.
 * create() wires the listener to both the date-set and cancel events. The dialog reports months as
 * 0–11, and create adds one before calling onDateSelected.
 */
package com.dratalor.key.ddjdcoach.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * 日期选择对话框. 选中位置从 0 数起 (年的位置 = 年份 - 1); 最早/最晚日期的年月日为实际值 (月从 1 起).
 * 确定后回调 {年, 月, 日} (月从 1 起), 取消时回调 onCancel
 */
public class DatePicker {

    /**
     * Result callback; onDateSelected receives an array of year, month in 1–12, and day.
     */
    public interface DatePickerListener {
        void onDateSelected(int[] date);

        void onCancel();
    }

    public static class DatePickerBuilder {
        private final Context context;
        private DatePickerListener listener;
        private int year, month, day;
        private int maxYear, maxMonth, maxDay;
        private int minYear, minMonth, minDay;

        public DatePickerBuilder(Context context) {
            this.context = context;
        }

        public DatePickerBuilder setListener(DatePickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Adds one, so position p selects year p + 1 and position 0 selects year 1.
         */
        public DatePickerBuilder setSelectYear(int position) {
            year = position + 1;
            return this;
        }

        /**
         * Stored unchanged, because DatePickerDialog also takes a zero-based month; position 0 is
         * January.
         */
        public DatePickerBuilder setSelectMonth(int position) {
            month = position;
            return this;
        }

        /**
         * The dialog's days start at 1, so position 0 selects day 1 and position 14 selects day
         * 15.
         */
        public DatePickerBuilder setSelectDay(int position) {
            day = position + 1;
            return this;
        }

        /**
         * The min and max setters return void and cannot be chained, so call them as separate
         * statements on the builder before create().
         */
        public void setMaxYear(int maxYear) {
            this.maxYear = maxYear;
        }

        public void setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
        }

        public void setMaxDay(int maxDay) {
            this.maxDay = maxDay;
        }

        public void setMinYear(int minYear) {
            this.minYear = minYear;
        }

        public void setMinMonth(int minMonth) {
            this.minMonth = minMonth;
        }

        public void setMinDay(int minDay) {
            this.minDay = minDay;
        }

        /**
         * Set the listener before the dialog can fire, because both the date-set and cancel
         * callbacks call it directly.
         */
        public Dialog create() {
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                    listener.onDateSelected(new int[]{y, m + 1, d});
                }
            }, year, month, day);
            // A bound is applied only when its year is above zero. Leaving a year unset keeps the
            // dialog's default range on that side.
            if (maxYear > 0) {
                dialog.getDatePicker().setMaxDate(millis(maxYear, maxMonth, maxDay));
            }
            if (minYear > 0) {
                dialog.getDatePicker().setMinDate(millis(minYear, minMonth, minDay));
            }
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.onCancel();
                }
            });
            return dialog;
        }

        /**
         * Turns a 1-based month into Calendar's 0-based one; month 3 is set as Calendar month 2,
         * March. clear() zeroes the time fields first, so the result is local midnight of that
         * day.
         */
        private static long millis(int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day);
            return calendar.getTimeInMillis();
        }
    }
}
