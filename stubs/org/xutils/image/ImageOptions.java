// Stand-in for xUtils3's org.xutils.image.ImageOptions: how x.image().bind shows an image.
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
    private static final ImageOptions DEFAULT = new ImageOptions();
    int loadingDrawableId;
    int failureDrawableId;
    boolean crop;
    ImageView.ScaleType imageScaleType;
    boolean useMemCache = true;

    public static ImageOptions getDefaultOptions() {
        return DEFAULT;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setLoadingDrawableId(int id) {
            options.loadingDrawableId = id;
            return this;
        }

        public Builder setFailureDrawableId(int id) {
            options.failureDrawableId = id;
            return this;
        }

        /** crop the image to the size of the view */
        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.imageScaleType = scaleType;
            return this;
        }

        public Builder setUseMemCache(boolean useMemCache) {
            options.useMemCache = useMemCache;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
