/*
 * Draws a bordered two-column text table whose row count and cell strings come from the caller
 * through the setters. onMeasure picks the size, splits the width 3:5 between the columns and
 * divides the height evenly across the rows. It stores these values in fields that onDraw reads to
 * place the grid lines and the centred text. setRowCount, setLeftArr and setRightArr must be
 * called before the first measure and draw, and they do not request a new layout or redraw.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 两列table结构
 */
public class CustomTableView2 extends View {

    //表格的行数和列数
    private int rowCount;
    /**
     * Only the value 2 is handled, because onDraw places the vertical lines for indices 0 to 2
     * through a switch.
     */
    private int columnCount = 2;
    //表格线颜色
    private int lineColor = Color.parseColor("#9e9e9e");
    //表格字体颜色
    private int textColor = Color.parseColor("#666666");
    //表格内字体默认大小14sp
    private int textSize = 14;
    //控件宽
    private int viewWidth;
    //行高
    private int rowHeight;
    //左侧列宽，控件宽的3/8
    private int leftColumnWidth;
    //右侧列宽，控件宽的5/8
    private int rightColumnWidth;
    //左侧列表数组
    private String[] leftArr;
    //右侧列表数组
    private String[] rightArr;

    private Paint linePaint;
    private Paint textPaint;
    private Canvas canvas;
    private DisplayMetrics displayMetrics;


    public CustomTableView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        displayMetrics = getResources().getDisplayMetrics();
        //line
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        //线粗默认1px
        linePaint.setStrokeWidth(1f);
        //text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        // scaledDensity turns the sp size into pixels so the text follows the user's font scale,
        // e.g. 14sp at scaledDensity 3 gives 42px.
        textPaint.setTextSize(textSize * displayMetrics.scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         onMeasure方法的参数widthMeasureSpec和heightMeasureSpec是父容器对子View的尺寸描述信息。
         每个MeasureSpec都含有specMode和specSize两个信息，其中specMode是测量模式，specSize是某种模式下的大小。
         宽高为精确数值或match_parent时对应EXACTLY模式，写成wrap_content对应的是AT_MOST测量模式。
         */
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        //match-parent or exactly
        int width = wSize;
        int height = hSize;
        //wrap-content
        if (wMode ==  MeasureSpec.AT_MOST) {
            // The column widths and row height below are taken from this width and height.
            width = Math.min((int) (displayMetrics.density * 300), wSize);
        }
        if (hMode ==  MeasureSpec.AT_MOST) {
            // With wrap_content the height is capped at 30dp, so all rows share one 30dp band,
            // e.g. density 2 and 3 rows give 60px and a rowHeight of 20.
            height = Math.min((int) (displayMetrics.density * 30), hSize);
        } else if (hMode == MeasureSpec.UNSPECIFIED && hSize == 0) {
            height = (int) (displayMetrics.density * 30);
        }

        //存值，方便onDraw
        viewWidth = width;
        // Integer division means that at a width of 801 the columns get 300 and 500, so the right
        // column ends one pixel short of viewWidth.
        leftColumnWidth = width * 3 / 8;
        rightColumnWidth = width * 5 / 8;
        // rowCount must be positive here; any remainder of the height is left below the last line,
        // e.g. height 100 with 3 rows gives rowHeight 33.
        rowHeight = height / rowCount;
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        //水平方向线
        for (int i = 0; i <= rowCount; i++) {
            float startX = 0;
            float stopX = startX + viewWidth * columnCount;
            float startY = i * rowHeight;
            float stopY = startY;
            canvas.drawLine(startX,startY,stopX,stopY,linePaint);
        }

        //垂直方向线
        for (int i = 0; i <= columnCount; i++) {
            float startY = 0;
            // Vertical lines end at the last horizontal line (rowCount * rowHeight), not at the
            // full view height.
            float stopY = startY + rowCount * rowHeight;
            float startX = 0;
            switch (i){
                case 0:
                    startX = 0;
                    break;
                case 1:
                    startX = leftColumnWidth;
                    break;
                case 2:
                    startX = viewWidth;
                    break;
            }
            float stopX = startX;
            canvas.drawLine(startX,startY,stopX,stopY,linePaint);
        }

        //TEXT
        for (int i = 0; i < rowCount; i++) {
            // Both arrays need at least rowCount entries, and index i is the same row in each.
            String leftStr = leftArr[i];
            String rightStr = rightArr[i];
            // An empty or null right cell is replaced by a fixed placeholder string, while the
            // left cell is drawn as given.
            if (!TextUtils.isEmpty(rightStr)){
                // Each string is centred in its column by half the leftover width, e.g. text 100px
                // wide in a 300px column starts at 100.
                int leftDrawX = (leftColumnWidth - (int) textPaint.measureText(leftStr)) / 2;
                int rightDrawX = leftColumnWidth + (rightColumnWidth - (int) textPaint.measureText(rightStr)) / 2;
                // ascent is negative and descent positive, so subtracting their mean moves the
                // baseline from the row middle to where the glyphs sit vertically centred.
                float drawY = (int) (rowHeight * i + rowHeight/2 - (textPaint.ascent() + textPaint.descent() ) / 2 );
                canvas.drawText(leftStr,leftDrawX,drawY,textPaint);
                canvas.drawText(rightStr,rightDrawX,drawY,textPaint);
            }
            else {
                String tmpStr = "暂无信息";
                int leftDrawX = (leftColumnWidth - (int) textPaint.measureText(leftStr)) / 2;
                int rightDrawX = leftColumnWidth + (rightColumnWidth - (int) textPaint.measureText(tmpStr)) / 2;
                float drawY = (int) (rowHeight * i + rowHeight/2 - (textPaint.ascent() + textPaint.descent() ) / 2 );
                canvas.drawText(leftStr,leftDrawX,drawY,textPaint);
                canvas.drawText(tmpStr,rightDrawX,drawY,textPaint);
            }

        }

    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String[] getLeftArr() {
        return leftArr;
    }

    public void setLeftArr(String[] leftArr) {
        this.leftArr = leftArr;
    }

    public String[] getRightArr() {
        return rightArr;
    }

    public void setRightArr(String[] rightArr) {
        this.rightArr = rightArr;
    }
}
