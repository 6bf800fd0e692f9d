/*
 * Uses PostListAdapter unchanged; its constructor forwards the post type as the category.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 收藏的帖子 list: the post rows of {@link PostListAdapter}.
 */
public class PostCollectAdapter extends PostListAdapter {

    public PostCollectAdapter(Activity activity, List<?> posts, PullToRefreshListView listView, String postType) {
        super(activity, posts, postType, listView);
    }
}
