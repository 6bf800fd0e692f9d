/*
 * One page of the full-screen image viewer. newInstance stores a relative path in the arguments,
 * onCreateView builds a fitted ImageView and has xUtils load the image from the server host plus
 * that path, and the success callback sets the flag that isImageLoaded reports.
 */
package com.dratalor.key.ddjdcoach.view.photoshow;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * One page of the image viewer: the image at the server path "url", fitted to the screen.
 */
public class ImageDetailFragment extends Fragment {
    private ImageView imageView;
    /**
     * Set only on a successful load; stays false after an error or cancel.
     */
    private boolean imageLoaded;

    /**
     * The path goes in the arguments Bundle, which the system keeps when it re-creates the
     * fragment, unlike constructor parameters.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path is appended straight to the host, so it needs a leading slash, as in
        // "/img/a.jpg".
        x.image().bind(imageView, "http://www.server.example" + getArguments().getString("url"), null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                imageLoaded = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return imageView;
    }

    /**
     * False while the load is still running as well as after it failed.
     */
    public boolean isImageLoaded() {
        return imageLoaded;
    }

    /**
     * Null until onCreateView has run.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
