/*
 * Draws, on a white background, a horizontal divider at y = 20 px whose stroke rises into an
 * upward-pointing arrow starting one tenth of the way across the view. Sizes are raw pixels, and
 * measuring is left to the default View behaviour.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dratalor.key.ddjdcoach.R;

/**
 * 带箭头的分割线自定义view
 */

public class CustomComlaintLine extends View {
    private int width;
    private int height;
    /**
     * Pixel values, not dp, so the arrow keeps the same pixel size on every screen density.
     */
    private int arrow_width = 30;
    private int arrow_height = 20;

    public CustomComlaintLine(Context context) {
        super(context);
    }

    public CustomComlaintLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomComlaintLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 画带箭头的分割线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.lineColor));
        paint.setAntiAlias(true);
        width = getMeasuredWidth();
        // The view needs at least arrow_height pixels of height, or the baseline falls outside it.
        height = getMeasuredHeight();
        canvas.drawColor(getResources().getColor(R.color.color_white));
        // Example: a width of 300 gives a line from x 0 to 30 at y 20, arrow sides up to the tip
        // at (45, 0) and down to (60, 20), then the line on to 300; width / 10 uses integer
        // division.
        canvas.drawLine(0, arrow_height, width / 10, arrow_height, paint);
        //画箭头
        canvas.drawLine(width / 10, arrow_height, width / 10 + arrow_width / 2, 0, paint);
        canvas.drawLine(width / 10 + arrow_width / 2, 0, width / 10 + arrow_width, arrow_height, paint);
        canvas.drawLine(width / 10 + arrow_width, arrow_height, width, arrow_height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
