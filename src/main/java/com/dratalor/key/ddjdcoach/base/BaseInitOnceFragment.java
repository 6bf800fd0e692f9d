/*
 * Keeps one content view for the fragment's whole lifetime and runs initPage only on the first
 * onViewCreated. Widgets and loaded data therefore survive when the fragment's view is torn down
 * and rebuilt.
 */
package com.dratalor.key.ddjdcoach.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图只创建一次, initPage 只执行一次
 */
public abstract class BaseInitOnceFragment extends BaseFragment {
    protected boolean initialized;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view through BaseFragment. Later calls reuse it and detach it
        // from its old parent, because Android refuses to add a view that still has a parent.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!initialized) {
            initialized = true;
            initPage();
        }
    }
}
