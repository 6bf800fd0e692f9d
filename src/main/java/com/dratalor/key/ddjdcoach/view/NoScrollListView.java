/*
 * ListView for use inside a scrolling parent: it measures against a huge AT_MOST height, so it is
 * as tall as all its rows together and doesn't scroll itself.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动布局中的列表: 高度按全部条目展开
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces an unbounded parent spec, under which ListView measures roughly one row, with
        // the largest AT_MOST limit, so every row counts toward the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
