/*
 * Draws one dashed line from the top-left corner, either across the full width or down the full
 * height. Its colour, orientation and stroke width are read from XML attributes in the
 * constructors. updateStyle can later replace the dash pattern, width and colour, and onDraw
 * applies the current dash effect before stroking the path.
 */
package com.dratalor.key.ddjdcoach.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dratalor.key.ddjdcoach.R;

public class DashedLineView extends View {
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    private static final int DASH_ON = 22;//定义虚线的on 值
    private static final int DASH_OFF = 22; //定义虚线的 off值

    //默认属性值
    private static final int DEFAULT_STROKE_WIDTH = 10;
    private static final int DEFAULT_COLOR = Color.parseColor("#ff000000");

    private int color;
    private int orientation;//默认水平
    private int strokeWidth;

    private Paint paint  = null;
    private Path path  = null;
    private PathEffect pathEffect = null;
    private Context context;



    public DashedLineView(Context context) {
        super(context, null);
        this.context = context;
        setCustomAttributes(null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        setCustomAttributes(attrs);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setCustomAttributes(attrs);
    }


    /**
     * 属性的赋值
     */
    private void setCustomAttributes(AttributeSet attrs) {
        // Indices 0, 1 and 2 of the styleable are read as stroke width, colour and orientation;
        // missing values fall back to 10px, opaque black and horizontal.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.dashedline);
        color = attributes.getColor(1, DEFAULT_COLOR);
        orientation = attributes.getInt(2, MODE_HORIZONTAL);
        strokeWidth = attributes.getDimensionPixelOffset(0, DEFAULT_STROKE_WIDTH);

        paint = new Paint();
        path = new Path();
        // The XML path uses fixed 22px dashes and gaps, independent of screen density.
        pathEffect = new DashPathEffect(new float[]{DASH_ON, DASH_OFF}, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);// 线宽
        paint.setColor(color);// 颜色
        paint.setAntiAlias(true);//去锯齿
        attributes.recycle();
    }


    //更新绘制属性
    public void updateStyle(int color, float strokeWidth, float[] intervals) {
        int defaulColor = color == 0? DEFAULT_COLOR: color;
        float strokeW = strokeWidth == 0 ? 1: strokeWidth;
        float[] intervalsTmp = intervals == null? new float[]{4,2}: intervals;
        pathEffect = new DashPathEffect(intervalsTmp, 0);
        paint.setStrokeWidth(dpToPx(context, strokeW));
        paint.setColor(defaulColor);
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.moveTo(0, 0);
        // Any orientation value other than MODE_VERTICAL draws horizontally.
        if (orientation == MODE_VERTICAL) {
            path.lineTo(0, getHeight());//纵向，改变高度的值
        } else {
            path.lineTo(getWidth(), 0);  //横向，改变宽度的值
        }
        // The effect is set at draw time, so a pattern replaced by updateStyle shows on the
        // following invalidate.
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }


    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

}
