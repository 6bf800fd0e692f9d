/*
 * Draws a two-column label and value table. Horizontal lines mark each row, vertical lines sit at
 * 0, at 3/8 of the width and at the full width, and each row's left and right strings are centred
 * in their columns. onMeasure works out the split positions and the 30dp row height that onDraw
 * uses. setLeftArr sets rowCount and must come before setRightArr, which reads leftArr's length.
 * When rowCount is above zero, both arrays must be set before the view draws, because drawLabel
 * reads from both.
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

import com.dratalor.key.ddjdcoach.util.LogUtil;

import java.util.List;

public class CustomTableView extends View {
    private int viewWidth;//view 宽度
    private int rowHeight;//行高，包含间距
    private int columnCount=2;//列数
    private int rowCount;//行数
    private String[]leftArr;//左侧字符数组
    private String[]rightArr;//右侧字符数组
    private int splitX;//竖分隔线x坐标
    private int rightColumnWidth;//右侧列宽
    private Paint linePaint;//网格线画笔
    private Paint textPaint;//文本画笔
    private DisplayMetrics metrics;
    private Canvas canvas;
    private int gridColor =Color.parseColor("#9e9e9e");//网格线颜色
    private int textColor =Color.parseColor("#666666");//文本颜色
    private int textSize=14;//文本尺寸
    /**
     * When false, the outer borders are skipped and only the split line is drawn.
     */
    private boolean drawAllLines=true;//为true时绘制全部竖线，否则只绘制中间的分隔线

    public CustomTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        metrics = getResources().getDisplayMetrics();

        linePaint=new Paint();
        linePaint.setAntiAlias(true);//抗锯齿
        linePaint.setColor(gridColor);
        linePaint.setStyle(Paint.Style.STROKE);//描边
        linePaint.setStrokeWidth(1);//画笔笔触宽度

        textPaint=new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(textColor);
        // The size is in sp, converted with scaledDensity; for example, 14 at a scaledDensity of 2
        // gives 28 pixels.
        textPaint.setTextSize(textSize*metrics.scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth=widthSize;
        // For example, a width of 800 gives splitX 300 and rightColumnWidth 500.
        splitX=(widthSize*3)/8;
        rightColumnWidth=(widthSize*5)/8;

        // 30dp rounded to the nearest pixel; for example, a density of 3 gives 90.5, which becomes
        // 90.
        rowHeight=(int)(30*metrics.density+0.5f);//行高30
        int height=heightSize;
        // EXACTLY and UNSPECIFIED use one row height per row, for example 4 rows at 90 giving 360.
        // AT_MOST uses a single row's height.
        if (heightMode!= MeasureSpec.AT_MOST)
        {
            height = rowCount * rowHeight;
        }else {
            height = (int)(30 * metrics.density + 0.5f);//高度30
        }
        int width=widthSize;
        // Width always keeps widthSize. The other branch sets height to the same row-based
        // value.
        if (widthMode!= MeasureSpec.AT_MOST)
        {
            height = rowCount * rowHeight;
        }else {
            width = widthSize;//宽度与列布局一致
        }
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas=canvas;
        drawGrid(canvas);//绘制网格线
        drawLabel(canvas);//绘制文字
    }

    private void drawGrid(Canvas canvas){
        //画横线
        for(int i=0;i<=rowCount;i++){
            // Each line runs to x equal to viewWidth times columnCount, for example 1600 for a
            // width of 800.
            canvas.drawLine(0, rowHeight*i, viewWidth*columnCount,rowHeight*i, linePaint);
        }
        //画竖线
        for(int i=0;i<=columnCount;i++){
            // Only indexes 0, 1 and 2 have positions, which matches the column count of 2.
            int x=0;
            if(i==0){
                x=0;
            }else if(i==1){
                x=splitX;
            }else if(i==2){
                x=viewWidth;
            }
            int yEnd=rowHeight*rowCount;
            if(drawAllLines){
                canvas.drawLine(x, 0, x, yEnd, linePaint);
            }else {
                if(i==0||i==columnCount){}
                else {
                    canvas.drawLine(x, 0, x, yEnd, linePaint);
                }
            }
        }
    }

    private void drawLabel(Canvas canvas){
        for(int i=0;i<rowCount;i++){
            // A missing entry becomes empty, and an empty right entry is replaced with a fixed
            // placeholder string.
            String leftText=i>=leftArr.length?"":leftArr[i];
            String rightText=i>=rightArr.length?"":rightArr[i];
            if(TextUtils.isEmpty(rightText)){
                rightText="暂无信息";
            }
            int left_left=(int)textPaint.measureText(leftText);//左列的文本长度
            //左列居中显示
            left_left=(splitX-left_left)/2;
            int right_left=(int)textPaint.measureText(rightText);
            //右列居中显示
            right_left=splitX+(rightColumnWidth-right_left)/2;
            // ascent is negative and descent positive, so subtracting their mean centres the
            // glyphs on the row's middle. For example, row 1 at a height of 90 with ascent -26 and
            // descent 7 gives 135 + 9.5, stored as 144.
            int textY=(int)(rowHeight*i+rowHeight/2-(textPaint.ascent()+textPaint.descent())/2);
            canvas.drawText(leftText,left_left,textY,textPaint);
            canvas.drawText(rightText,right_left,textY,textPaint);
        }
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        // drawLabel checks bounds, so a rowCount larger than the arrays draws an empty left cell
        // and the placeholder on the right.
        this.rowCount = rowCount;
    }

    public String[] getLeftArr() {
        return leftArr;
    }

    public void setLeftArr(String[] leftArr) {
        // Neither layout nor redraw is requested here, so the new rowCount takes effect at the
        // next measure and draw.
        this.rowCount=leftArr.length;
        this.leftArr = leftArr;
    }

    public String[] getRightArr() {
        return rightArr;
    }

    public void setRightArr(String[] rightArr) {
        // A length mismatch is only logged, and the array is kept. leftArr must already be set.
        if(rightArr.length!=leftArr.length){
            LogUtil.e("BUG","CustomTableView  setRightArr:数据源长度不相同,leftArr.length="+leftArr.length+",rightArr.length="+rightArr.length);
        }
        this.rightArr=rightArr;
    }
    public void setLeftArr(List<String>data){
        if(data.isEmpty()){
            LogUtil.e("BUG","CustomTableView  setLeftArr:数据为空");
        }
        // An empty list is only logged and leaves rowCount at 0, so nothing is drawn.
        this.rowCount=data.size();
        leftArr=new String[data.size()];
        for(int i=0;i<data.size();i++){
            this.leftArr[i]=data.get(i);
        }
    }
    public void setRightArr(List<String>data){
        // The check reads leftArr, so setLeftArr must have been called first.
        if(data.isEmpty()||data.size()!=leftArr.length){
            LogUtil.e("BUG","CustomTableView  setRightArr:数据源长度不相同,leftArr.length="+leftArr.length+",rightArr.length="+data.size());
        }
        rightArr=new String[data.size()];
        for(int i=0;i<data.size();i++){
            this.rightArr[i]=data.get(i);
        }
    }

    public void setDrawAllLines(boolean drawAllLines) {
        this.drawAllLines = drawAllLines;
    }
}
