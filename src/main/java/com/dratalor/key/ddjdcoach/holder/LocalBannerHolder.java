/*
 * Banner page for a drawable resource id. createView builds one center-cropped ImageView, and
 * UpdateUI sets the given resource on it. UpdateUI therefore relies on createView having run first
 * for the same holder.
 */
package com.dratalor.key.ddjdcoach.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 轮播图的一页: 本地图片资源
 */
public class LocalBannerHolder implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // data is unboxed to an int, so a null id throws NullPointerException.
        imageView.setImageResource(data);
    }
}
