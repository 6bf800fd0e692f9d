/*
 * Banner page for a full image URL. createView builds one center-cropped ImageView, and UpdateUI
 * hands the URL to xUtils to load into it. BannerImageHolder extends this class to add a base
 * address.
 */
package com.dratalor.key.ddjdcoach.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import org.xutils.x;

/**
 * 轮播图的一页: 完整地址的网络图片
 */
public class UrlBannerHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Loads without ImageOptionsUtil's options, so no placeholder or failure icon is shown.
        x.image().bind(imageView, data);
    }
}
