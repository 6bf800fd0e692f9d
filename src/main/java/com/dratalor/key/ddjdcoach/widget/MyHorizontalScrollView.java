/*
 * Horizontal strip that lays every adapter item out in one LinearLayout row. initDatas rebuilds
 * the row from the adapter. Tapping an item replaces every other item with a fresh view from
 * adapter.getView, leaving only the tapped view as it is, then reports that view and its position
 * to the listener, which can restyle it.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的条目栏: 适配器的每个条目排成一行, 点击时其余条目恢复原样并回调 OnItemClickListener
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void initDatas(final BaseAdapter adapter) {
        // Clears any earlier row first, since a HorizontalScrollView may hold only one direct
        // child.
        removeAllViews();
        final LinearLayout container = new LinearLayout(getContext());
        addView(container);
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(item(adapter, container, i));
        }
    }

    private View item(final BaseAdapter adapter, final LinearLayout container, final int position) {
        // convertView is null, so the adapter builds a new view each time.
        View view = adapter.getView(position, null, container);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each other child is swapped for a new view at the same index, keeping the order;
                // the tapped view v is skipped, so whatever the listener changes on it survives
                // while the rest reset.
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) != v) {
                        container.removeViewAt(i);
                        // The rebuilt view gets its own click handler from item, so it stays
                        // clickable.
                        container.addView(item(adapter, container, i), i);
                    }
                }
                if (onItemClickListener != null) {
                    // Runs after the reset, so the listener's changes to v aren't undone.
                    onItemClickListener.onClick(v, position);
                }
            }
        });
        return view;
    }
}
