package com.dratalor.key.ddjdcoach.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lhh.ptrrv.library.BaseLoadMoreView;

/**
 * 列表底部的"加载更多"
 */
public class MyLoadMoreView extends BaseLoadMoreView {

    public MyLoadMoreView(Context context, RecyclerView recyclerView) {
        super(context);
    }
}
