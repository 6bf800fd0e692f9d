/*
 * Builds the xUtils image options for avatar-style images: the user icon shows while loading and
 * on failure, and the image is center-cropped to fill its view.
 */
package com.dratalor.key.ddjdcoach.config;

import android.widget.ImageView;

import com.dratalor.key.ddjdcoach.R;

import org.xutils.image.ImageOptions;

public class ImageOptionsUtil {

    /**
     * 头像等图片的默认显示方式
     */
    public static ImageOptions getOptions() {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.usericon)
                .setFailureDrawableId(R.mipmap.usericon)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }
}
