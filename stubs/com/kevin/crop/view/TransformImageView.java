// Stand-in for com.kevin.crop's TransformImageView: an ImageView moved by a matrix that loads its image from a Uri
// (scaled down to a size the screen can show) and tells its listener how the load went and how it is scaled.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    private static final int MAX_SIDE = 2048;
    protected final Matrix imageMatrix = new Matrix();
    protected Bitmap bitmap;
    protected TransformImageListener transformImageListener;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /** Loads the image after the caller's setup has run; the listener hears the outcome. */
    public void setImageUri(final Uri uri) {
        // In this stub, decoding runs on the main thread after the post, and the EXIF orientation
        // is never applied. The library decodes in a background task and turns the bitmap to its
        // EXIF orientation.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(uri, options);
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap loaded = decode(uri, options);
                    if (loaded == null) {
                        throw new IOException("Cannot decode " + uri);
                    }
                    bitmap = loaded;
                    setImageBitmap(loaded);
                    onImageLoaded();
                    if (transformImageListener != null) {
                        transformImageListener.onLoadComplete();
                    }
                } catch (Exception e) {
                    if (transformImageListener != null) {
                        transformImageListener.onLoadFailure(e);
                    }
                }
            }
        });
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
    }

    protected void onImageLoaded() {
    }

    protected float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
