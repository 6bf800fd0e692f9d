/*
 * Calendar drawn as a 6×7 grid of one month, weeks starting on Sunday. It keeps two separate
 * states: month, day 1 of the month on screen, moved by onLeftClick and onRightClick, and
 * selYear/selMonth/selDay, the chosen date, which starts as today and changes only on a tap.
 * hasThingList puts a red dot under days and cantSelectList greys days and blocks taps on them;
 * both hold bare day numbers that apply to whatever month is shown, so they need replacing when
 * the month changes.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 可预约日历: 显示一个月(从本月起, 可左右翻月), 已满的日期画红点, 不可选的日期置灰, 选中的日期为橙色; 点击日期告知 DateClick
 */
public class MonthDateView extends View {
    /**
     * Six rows fit any month: 31 days starting on Saturday fill cells 6 to 36, ending in row 5.
     */
    private static final int ROWS = 6, COLUMNS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pinned to day 1 in the constructor, so DAY_OF_WEEK gives the first column and adding months
     * never spills over from the 31st.
     */
    private final Calendar month = Calendar.getInstance();
    private int selYear, selMonth, selDay;
    /**
     * Held as given, without copying; setSelDayFull adds to the list the caller passed in.
     */
    private List<Integer> hasThingList = new ArrayList<>();
    private List<Integer> cantSelectList = new ArrayList<>();
    private TextView dateText;
    private DateClick dateClick;

    public interface DateClick {
        void onClickOnDate();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        selYear = today.get(Calendar.YEAR);
        selMonth = today.get(Calendar.MONTH);
        selDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /** 显示"yyyy年M月"的标题(第二个参数未用) */
    public void setTextView(TextView dateText, TextView weekText) {
        this.dateText = dateText;
        showMonth();
    }

    public void setThisDaysHasThingList(List<Integer> list) {
        hasThingList = list;
        invalidate();
    }

    public void setThisDaysCantSelectList(List<Integer> list) {
        cantSelectList = list;
        invalidate();
    }

    public void onLeftClick() {
        // Calendar.add carries into the year, so January minus one month is December of the
        // previous year.
        month.add(Calendar.MONTH, -1);
        showMonth();
    }

    public void onRightClick() {
        month.add(Calendar.MONTH, 1);
        showMonth();
    }

    public int getmSelYear() {
        return selYear;
    }

    /** 0 为一月 */
    public int getmSelMonth() {
        return selMonth;
    }

    public int getmSelDay() {
        return selDay;
    }

    public void setSelDayFull(int day) {
        // Marks a day of the shown month as full right away without new data; a day already in the
        // list isn't added twice.
        if (!hasThingList.contains(day)) hasThingList.add(day);
        invalidate();
    }

    /** 选中的日期, yyyy-MM-dd */
    public String getSelectDate() {
        // selMonth counts from 0, hence +1: selMonth 2, selDay 5 gives "…-03-05".
        return String.format("%d-%02d-%02d", selYear, selMonth + 1, selDay);
    }

    private void showMonth() {
        if (dateText != null) dateText.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        invalidate();
    }

    private int firstColumn() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and month sits on day 1, so a month starting on
        // Wednesday (4) begins in column 3.
        return month.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS, h = getHeight() / (float) ROWS;
        paint.setTextSize(h / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        // The orange box and white text appear only while the shown month is the selected one.
        boolean shownMonth = selYear == month.get(Calendar.YEAR) && selMonth == month.get(Calendar.MONTH);
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // Cell = first column + day − 1; with first column 3, day 10 is cell 12, drawn in row
            // 1, column 5.
            int cell = firstColumn() + day - 1;
            float x = (cell % COLUMNS) * w, y = (cell / COLUMNS) * h;
            if (shownMonth && day == selDay) {
                paint.setColor(Color.parseColor("#ED6D17"));
                canvas.drawRect(x, y, x + w, y + h, paint);
            }
            // The selected day's white text wins over the grey of a blocked day.
            paint.setColor(shownMonth && day == selDay ? Color.WHITE : cantSelectList.contains(day) ? Color.parseColor("#CACACA") : Color.parseColor("#333333"));
            // The baseline is lowered by a third of the text size so the digits sit near the
            // cell's centre.
            canvas.drawText(String.valueOf(day), x + w / 2, y + h / 2 + paint.getTextSize() / 3, paint);
            if (hasThingList.contains(day)) {
                paint.setColor(Color.parseColor("#E53935"));
                // Dot in the lower part of the cell, at 80% of its height, radius one fourteenth
                // of the cell height.
                canvas.drawCircle(x + w / 2, y + h * 0.8f, h / 14, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Inverts the drawing math: a 700×600 view has 100 px cells, so a tap at (250, 150) is
            // row 1, column 2, cell 9, which with first column 3 is day 7.
            int cell = (int) (event.getY() / (getHeight() / (float) ROWS)) * COLUMNS + (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int day = cell - firstColumn() + 1;
            // Empty leading or trailing cells and blocked days fall outside this test and change
            // nothing.
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH) && !cantSelectList.contains(day)) {
                selYear = month.get(Calendar.YEAR);
                selMonth = month.get(Calendar.MONTH);
                selDay = day;
                invalidate();
                if (dateClick != null) dateClick.onClickOnDate();
            }
            // Runs on every lift, even off a valid day, so click listeners and accessibility see
            // each tap.
            performClick();
        }
        // Returning true for every action keeps the gesture coming to this view, so ACTION_UP
        // arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
