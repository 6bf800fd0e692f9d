/*
 * Fragment base class whose onCreateView passes the inflater, container and saved state unchanged
 * to the subclass's onCreateFragmentView and returns its view.
 */
package com.dratalor.key.ddjdcoach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旧版页面的 Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateFragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Whatever this returns becomes the fragment's view, so returning null leaves the fragment
     * with no UI.
     */
    public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
