/*
 * Renders a month as a 6-row by 7-column grid, paints status backgrounds from day lists the caller
 * supplies, and selects a day when the user taps it. onDraw recomputes the cell size and refills
 * dayGrid for the selected year and month, and onCellTapped reads that grid back to turn a touch
 * into a day number, so a draw must come before taps. The selection fields are changed by taps,
 * goPrevMonth, goNextMonth and refresh, each followed by invalidate. While drawing, the view also
 * writes the month title and a week number into the TextViews given to bindTextViews.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Month grid with a fixed 6x7 layout. Status colouring and tap selection apply only to the month
 * equal to initMonth in initYear and the one after it.
 */
public class MonthDateView extends View {

    private OnDateClickListener listener;

    /**
     * Each list holds day numbers of its month. HasThing days show the icon, HasNoThing days get a
     * selectTextColor cell and are the only days selectable there, and Empty days stay grey.
     */
    private List<Integer> thisDaysHasThingList;
    private List<Integer> nextDaysHasThingList;

    private List<Integer> thisDaysHasNoThingList;
    private List<Integer> nextDaysHasNoThingList;

    private List<Integer> thisDaysEmptyList;
    private List<Integer> nextDaysEmptyList;

    private int textX;
    private int textY;
    private Bitmap iconBitmap;
    private float cellLeft;
    private float cellTop;
    private float cellRight;
    private float cellBottom;

    private static final int DAYS_PER_WEEK = 7;//每个星期的天数
    private static final int WEEKS_PER_MONTH = 6;//展示月份占6行
    /**
     * This is the 1-based grid row of the selected day, shown as the week number. It keeps its
     * last value when the selected day is 0 or sits in a HasThing or Empty list.
     */
    private int weekIndex;
    /**
     * Holds the day number for each cell of the month last drawn; cells before day 1 and after the
     * last day stay 0.
     */
    private int[][] dayGrid;//月视图的数据

    private int cellWidth;//日期条目的宽度
    private int cellHeight;//日期条目的高度

    private int initYear;//进页面那一刻的时间
    private int initMonth;
    private int initDay;

    /**
     * Holds today's month and day before the constructor's last-day rollover, while initMonth and
     * initDay may already point to the next month.
     */
    private final int originMonth;
    private final int originDay;
    private int selYear;//选中年
    private int selMonth;//选中月
    private int selDay;//选中日
    private Paint textPaint;//给日历条目画文字的画笔
    private Paint bgPaint;//表示 各个日期的背景框
    private Paint linePaint;

    float cellTextSize;

    private int circleRadius = 6;
    private int circleColor = Color.parseColor("#ff0000");

    private int downX = 0;
    private int downY = 0;


    //字体颜色
    private int dayColor = Color.parseColor("#666666");
    //字体选中后的颜色
    private int selectTextColor = Color.parseColor("#ffffff");
    //选中后背景颜色
    private int selectBgColor = Color.parseColor("#ed6d17");
    //空白日期背景颜色
    private int emptyBgColor = Color.parseColor("#f6f6f6");
    //当前字体颜色
    private int currentColor = Color.parseColor("#ff0000");
    private int lineColor = Color.parseColor("#cacaca");

    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    private int daySize = 16;// sp

    private float textSizePx;//sp转px


    private TextView monthTextView;//用于控制标题栏显示多少月
    private TextView weekTextView;//用于控制标题栏显示第几周


    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Calendar calendar = Calendar.getInstance();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);//开启抗锯齿

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);//开启抗锯齿

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        bgPaint.setAntiAlias(true);//开启抗锯齿

        initYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, with January as 0, and every month field here uses that
        // numbering.
        initMonth = calendar.get(Calendar.MONTH);
        initDay = calendar.get(Calendar.DAY_OF_MONTH);

        originMonth = initMonth;
        originDay = initDay;

        // On the last day of a month the starting selection moves to the next month with day 0.
        // Day 0 matches no drawn cell, so nothing starts highlighted. In December it moves to
        // January of the next year.
        if(initDay == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
            //当天为该月最后一天时选择下一个月
            initMonth++;
            initDay = 0;
            if (initMonth > 11) {
                initMonth = 0;
                initYear++;
            }
        }

        setSelectedDate(initYear, initMonth, initDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cell size is taken from the view size on each draw. Integer division leaves a strip
        // outside the grid, e.g. width 720 gives 102px cells and 6 spare pixels.
        computeCellSize();//计算条目的宽高
        dayGrid = new int[WEEKS_PER_MONTH][DAYS_PER_WEEK];//此处并未给出值，只给出数组维数，值在下面循环中给出

        textSizePx = daySize * displayMetrics.scaledDensity;
        textPaint.setTextSize(textSizePx);

        int daysInMonth = DateUtil.getDaysOfMonth(selYear, selMonth);
        int startDayOfWeek = DateUtil.getFirstDayOfWeek(selYear, selMonth);

        Log.d("DateView", "DateView:"+selMonth+"月1号周"+startDayOfWeek);

        // The icon is decoded again on each draw, with half the cell width and height as
        // arguments, and is placed at the cell's top-left corner.
        iconBitmap = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.mipmap.iconfont_full, cellWidth / 2, cellHeight / 2);

        //逐日绘制日期格子
        for (int day = 1; day <= daysInMonth; day++) {
            String text = day + "";
            int index = day - 1;

            // A startDayOfWeek of 1 puts day 1 in the first column. For example, with 3, day 1
            // lands at row 0 column 2 and day 6 gives 5 + 2 = 7, which is row 1 column 0. A 31-day
            // month starting in the last column still fits, since 30 + 6 = 36 is row 5.
            int column = (index + startDayOfWeek - 1) % DAYS_PER_WEEK;
            int row = (index + startDayOfWeek - 1) / DAYS_PER_WEEK;

            dayGrid[row][column] = day;

            textX = (int) (cellWidth * column + (cellWidth - textPaint.measureText(text)) / 2);
            textY = (int) (cellHeight * row + cellHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2);

            cellLeft = cellWidth * column;
            cellTop = cellHeight * row;
            cellRight = cellLeft + cellWidth;
            cellBottom = cellTop + cellHeight;

            cellTextSize = textSizePx * 1f;// 需要调整小的时候就调整系数值
            // Every day first gets the grey background and grey text. The state branches paint
            // over this, and the text is drawn again afterwards so it stays on top.
            textPaint.setColor(Color.parseColor("#cacaca"));
            bgPaint.setColor(emptyBgColor);
            canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);

            canvas.drawText(text, textX, textY, textPaint);

            //根据日期状态绘制背景
            if (selYear == initYear && selMonth == initMonth) {

                // The lists are checked in this order, so a day in several lists takes the first
                // match: HasNoThing, then HasThing, then Empty.
                if (thisDaysHasNoThingList != null && thisDaysHasNoThingList.size() > 0 && thisDaysHasNoThingList.contains(day)) {
                    bgPaint.setColor(selectTextColor);
                    textPaint.setColor(dayColor);
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);

                } else if (thisDaysHasThingList != null && thisDaysHasThingList.size() > 0 && thisDaysHasThingList.contains(day)) {

                    bgPaint.setColor(selectTextColor);
                    textPaint.setColor(dayColor);
                    canvas.drawBitmap(iconBitmap, cellLeft, cellTop, bgPaint);

                } else if (thisDaysEmptyList != null && thisDaysEmptyList.size() > 0 && thisDaysEmptyList.contains(day)){

                    bgPaint.setColor(emptyBgColor);
                    textPaint.setColor(Color.parseColor("#cacaca"));
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);

                } else {
                    // weekIndex is updated here, or below when the selected day is in the
                    // no-thing list.
                    if (text.equals(selDay + "")) {
                        weekIndex = row + 1;

                    }
                }

                // thisDaysHasNoThingList must be set whenever the starting month is shown, because
                // it is read here with no null guard. The selected day gets the selection colours
                // only if it is in that list.
                if (text.equals(selDay + "") && thisDaysHasNoThingList.contains(selDay)) {
                    weekIndex = row + 1;
                    bgPaint.setColor(selectBgColor);
                    textPaint.setColor(selectTextColor);
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);
                }

            } else if (selYear == initYear && selMonth == initMonth + 1) {

                if (nextDaysHasNoThingList != null && nextDaysHasNoThingList.size() > 0 && nextDaysHasNoThingList.contains(day)) {
                    bgPaint.setColor(selectTextColor);
                    textPaint.setColor(dayColor);
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);

                } else if (nextDaysHasThingList != null && nextDaysHasThingList.size() > 0 && nextDaysHasThingList.contains(day)) {

                    bgPaint.setColor(selectTextColor);
                    textPaint.setColor(dayColor);
                    canvas.drawBitmap(iconBitmap, cellLeft, cellTop, bgPaint);

                } else if (nextDaysEmptyList != null && nextDaysEmptyList.size() > 0 && nextDaysEmptyList.contains(day)){

                    bgPaint.setColor(emptyBgColor);
                    textPaint.setColor(Color.parseColor("#cacaca"));
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);

                } else {
                    if (text.equals(selDay + "")) {
                        weekIndex = row + 1;
                    }
                }

                // The same rule applies here: nextDaysHasNoThingList must be set while the month
                // after is shown, and only days in it get the selection colours.
                if (text.equals(selDay + "") && nextDaysHasNoThingList.contains(selDay)) {
                    weekIndex = row + 1;
                    bgPaint.setColor(selectBgColor);
                    textPaint.setColor(selectTextColor);
                    canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, bgPaint);
                }
            }

            canvas.drawText(text, textX, textY, textPaint);

            // The title views are rewritten for every day in the loop. After the last day they
            // hold the selected month (1-based in the text) and weekIndex.
            if (monthTextView != null){
                monthTextView.setText(selYear+"年"+(selMonth + 1)+"月");
            }

            if (weekTextView != null){
                weekTextView.setText("第"+weekIndex+"周");
            }
        }

        //垂直方向线，上下贯通
        for (int i = 1; i < DAYS_PER_WEEK; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, cellHeight * WEEKS_PER_MONTH, linePaint);

        }

        //水平方向线
        for (int i = 1; i < WEEKS_PER_MONTH; i++) {
            canvas.drawLine(0, cellHeight * i, cellWidth * DAYS_PER_WEEK, cellHeight * i, linePaint);
        }

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // follows ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // A tap counts only if the finger moved less than 10px on each axis. The cell is
                // then taken at the midpoint, e.g. down at (100, 40) and up at (106, 44) give
                // (103, 42).
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    performClick();
                    onCellTapped((upX + downX) / 2, (upY + downY) / 2);
                }
                break;
        }

        return true;
    }


    private void computeCellSize() {
        cellWidth = getWidth() / DAYS_PER_WEEK;
        cellHeight = getHeight() / WEEKS_PER_MONTH;
    }

    private void setSelectedDate(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    private void onCellTapped(int x, int y) {
        // The cell size and dayGrid come from the last onDraw, so taps need a completed draw
        // first. For example, y = 250 with cellHeight 100 is row 2.
        int selCellRow = y / cellHeight;
        int selCellCol = x / cellWidth;
        //点在网格之外的剩余边缘区域时忽略
        if (selCellRow >= WEEKS_PER_MONTH || selCellCol >= DAYS_PER_WEEK) {
            return;
        }
        // Blank cells hold 0, so tapping one before day 1 or after the last day yields day 0.
        int selectedDay = dayGrid[selCellRow][selCellCol];

        //本月和下月只有可选的日期才会被选中
        if ((selYear != initYear || selMonth != initMonth || thisDaysHasNoThingList.contains(selectedDay))
                && (selYear != initYear || selMonth != (initMonth + 1) || nextDaysHasNoThingList.contains(selectedDay))) {
            setSelectedDate(selYear, selMonth, dayGrid[selCellRow][selCellCol]);

            invalidate();//重绘
        }

        // The listener hears every tap inside the grid, whether or not the selection changed.
        if (listener != null){
            listener.onDateClick();
        }
    }

    /**
     * The month argument is compared by offset from initMonth: initMonth + 1 checks the this list,
     * initMonth + 2 checks the next list, and anything else returns true. For example, with
     * initMonth 4, an argument of 5 is checked against thisDaysHasNoThingList.
     */
    public boolean isSelectable(int selMonth, int selDay){

        if (selMonth == (initMonth + 1)){
            return thisDaysHasNoThingList.contains(selDay);

        } else if (selMonth == (initMonth + 2)){
            return nextDaysHasNoThingList.contains(selDay);

        } else {
            return true;
        }

    }

    public void goPrevMonth() {
        int month;
        int year;
        int day;

        year = selYear;
        day = selDay;

        // From January the selection moves to December of the previous year and keeps its day
        // number unclamped.
        if (selMonth == 0) {
            year = selYear - 1;
            month = 11;
        } else {
            // On the last day the new day becomes the previous month's full length, e.g. 30 in a
            // 30-day month becomes 31. Other days are clamped, e.g. 30 becomes 28 when moving into
            // a 28-day month.
            if (DateUtil.getDaysOfMonth(year, selMonth) == day) {//选中的是当月最后一天时，切换后选中上个月的最后一天
                month = selMonth - 1;
                day = DateUtil.getDaysOfMonth(year, month);

            } else {
                month = selMonth - 1;
                day = Math.min(day, DateUtil.getDaysOfMonth(year, month));
            }
        }
        setSelectedDate(year, month, day);
        invalidate();
    }

    public void goNextMonth() {
        int month;
        int year;
        int day;

        year = selYear;
        day = selDay;

        // From December the selection moves to January of the next year with the day unchanged.
        // Otherwise the same last-day and clamping rules apply toward the following month.
        if (selMonth == 11) {
            year = selYear + 1;
            month = 0;
        } else {
            if (DateUtil.getDaysOfMonth(year, selMonth) == day) {//选中的是当月最后一天时，切换后选中下个月的最后一天
                month = selMonth + 1;
                day = DateUtil.getDaysOfMonth(year, month);

            } else {
                month = selMonth + 1;
                day = Math.min(day, DateUtil.getDaysOfMonth(year, month));
            }
        }
        setSelectedDate(year, month, day);
        invalidate();
    }

    public int getmSelYear() {
        return selYear;
    }

    public int getmSelMonth() {
        return selMonth;
    }

    public int getmSelDay() {
        return selDay;
    }

    //设置日期颜色
    public void setmDayColor(int mDayColor) {
        this.dayColor = mDayColor;
    }

    //设置日期选中颜色
    public void setmSelectDayColor(int mSelectDayColor) {
        this.selectTextColor = mSelectDayColor;
    }

    //设置日期选中背景颜色
    public void setmSelectBGColor(int mSelectBGColor) {
        this.selectBgColor = mSelectBGColor;
    }

    //设置当前日期颜色
    public void setmCurrentColor(int mCurrentColor) {
        this.currentColor = mCurrentColor;
    }

    //设置日期大小
    public void setmDaySize(int mDaySize) {
        this.daySize = mDaySize;
    }


    /**
     * Binding triggers a redraw so the title views are filled at once from the current selection.
     */
    public void bindTextViews(TextView month, TextView week) {
        monthTextView = month;
        weekTextView = week;
        invalidate();
    }

    /**
     * List setters store the reference without redrawing; the lists are read on the next draw and
     * on each tap.
     */
    public void setThisDaysHasThingList(List<Integer> list) {
        thisDaysHasThingList = list;
    }

    public void setNextDaysHasThingList(List<Integer> list) {
        nextDaysHasThingList = list;
    }

    public void setThisDaysEmptyList(List<Integer> list) {
        thisDaysEmptyList = list;
    }

    public void setNextDayseEmptyList(List<Integer> list) {
        nextDaysEmptyList = list;
    }

    public void setThisDaysHasNoThingList(List<Integer> list) {
        thisDaysHasNoThingList = list;
    }

    public void setNextDaysHasNoThingList(List<Integer> list) {
        nextDaysHasNoThingList = list;
    }

    public void setmCircleRadius(int mCircleRadius) {
        this.circleRadius = mCircleRadius;
    }

    public void setmCircleColor(int mCircleColor) {
        this.circleColor = mCircleColor;
    }

    public void setDateClick(OnDateClickListener listener){
        this.listener = listener;
    }

    /**
     * Restores the selection made in the constructor; after a start on a month's last day this is
     * the next month with day 0, so no cell is highlighted.
     */
    public void refresh(){
        setSelectedDate(initYear,initMonth,initDay);
        invalidate();
    }


    public interface OnDateClickListener{
        void onDateClick();
    }
}
