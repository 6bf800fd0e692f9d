/*
 * Adds two constructors over PostListAdapter; both pass the post type on as the category, and the
 * second only takes the arguments in a different order.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 约伴练车 and 我发的帖子 lists: the post rows of {@link PostListAdapter}.
 */
public class PostAdapter extends PostListAdapter {

    public PostAdapter(Activity activity, List<?> posts, String category, PullToRefreshListView listView) {
        super(activity, posts, category, listView);
    }

    public PostAdapter(Activity activity, List<?> posts, PullToRefreshListView listView, String postType) {
        super(activity, posts, postType, listView);
    }
}
