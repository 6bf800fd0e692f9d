/*
 * ListView with a pull-down header and a load-more footer, both plain TextViews. onTouchEvent
 * grows the header by a damped share of each downward drag while the list is at its top; lifting
 * at or past refreshHeight sets refreshing and calls onRefresh, while shorter pulls collapse. The
 * footer, present only after setPullLoadEnable(true), calls onLoadMore on a tap or, with auto load
 * on, when the end comes into view. The refreshing and loading flags block further triggers until
 * the caller ends them with stopRefresh or stopLoadMore.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView: 头部下拉超过一定高度后松开即 onRefresh, 底部"加载更多"点击 (或自动加载时滑到底) 即 onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    /**
     * 60 dp: how far the header must be pulled to refresh and how tall it stays while refreshing;
     * the footer is three quarters of it.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private String refreshTime;
    private float lastY;
    private boolean refreshing, loading, pullLoadEnable, autoLoadEnable;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The header starts 0 px high, so it is hidden until pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on it are not item clicks; the footer is added the same
        // way.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight * 3 / 4));
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Removing first means repeated calls never add the footer twice.
        removeFooterView(footer);
        if (enable) {
            addFooterView(footer, null, false);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // Clears the flag and text only; the footer stays in place.
        footer.setText("加载更多");
    }

    private void startLoadMore() {
        // The loading flag stops repeat calls from onScroll, which fires many times while the end
        // stays in view.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Upward drags can ask for negative heights; they clamp to 0.
        header.getLayoutParams().height = Math.max(height, 0);
        // The label follows the state: refreshing overrides the rest, and at or past refreshHeight
        // the text invites releasing, below it pulling; the last refresh time is appended when
        // set.
        header.setText((refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新")
                + (refreshTime == null ? "" : "\n最后更新: " + refreshTime));
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = header.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the change since the previous event.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only while the first row, the header, is visible and the header is already
                // open or the finger moves down, so upward moves shrink an open header; returning
                // true keeps that move from scrolling the list.
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // The drag is damped by 1.8: at density 2, refreshHeight is 120 px, so about
                    // 216 px of finger travel opens it fully.
                    setHeaderHeight(height + (int) (dy / 1.8f));
                    return true;
                }
                break;
            // UP, CANCEL and any other action end the pull.
            default:
                // The header is held at exactly refreshHeight while the refresh runs.
                if (!refreshing && height >= refreshHeight && listener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    listener.onRefresh();
                } else if (!refreshing && height > 0) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Downs, ups and moves that don't pull still reach ListView for scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row, footer included, is even partly visible: 20 items, first 15, 5
        // visible gives 20 ≥ 20; a list shorter than the screen triggers it right away.
        if (autoLoadEnable && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
