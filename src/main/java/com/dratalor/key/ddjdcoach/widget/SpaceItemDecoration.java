/*
 * RecyclerView decoration that leaves a gap of space dp below every item, the last one included.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间的间距 (dp), 留在每个条目下方
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // dp to pixels, truncated: space 10 on a density-3.0 screen gives 30 px.
        outRect.bottom = (int) (space * parent.getResources().getDisplayMetrics().density);
    }
}
