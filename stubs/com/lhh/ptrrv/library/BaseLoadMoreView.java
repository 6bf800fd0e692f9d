// Stand-in for lhh PullToRefreshRecyclerView's load-more footer: while a page loads it leaves room under the last
// item of the list and writes its load-more text there.
package com.lhh.ptrrv.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseLoadMoreView extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String loadMoreString = "";
    private int loadMorePadding;
    boolean showing;

    public BaseLoadMoreView(Context context) {
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        loadMorePadding = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadmoreString(String text) {
        loadMoreString = text;
    }

    public void setLoadMorePadding(int padding) {
        loadMorePadding = padding;
    }

    private boolean isLast(View view, RecyclerView parent) {
        return showing && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? loadMorePadding : 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                float y = child.getBottom() + (loadMorePadding - paint.ascent() - paint.descent()) / 2f;
                canvas.drawText(loadMoreString, parent.getWidth() / 2f, y, paint);
            }
        }
    }
}
