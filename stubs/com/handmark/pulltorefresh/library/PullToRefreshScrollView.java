// Stand-in for handmark Android-PullToRefresh's PullToRefreshScrollView: a ScrollView, holding the children written
// inside it in a layout, that refreshes on pull down (and loads more on pull up when its mode allows).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        getRefreshableView().addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View child = scroll.getChildAt(0);
        return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
    }
}
