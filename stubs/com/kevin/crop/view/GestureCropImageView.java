// Stand-in for com.kevin.crop's GestureCropImageView: the image under a crop frame of a set aspect ratio, moved by
// dragging and zoomed by pinching, always kept covering the frame, and cut out to the frame (within the largest
// result size) on request.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    final RectF cropRect = new RectF();
    OverlayView overlayView;
    /** width / height of the crop frame; 0 takes the image's own */
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public GestureCropImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch zoom here has no limits in either direction. The library's crop view keeps
                // the scale between a minimum that covers the frame and a maximum multiple of that
                // minimum.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                if (transformImageListener != null) {
                    transformImageListener.onScale(getCurrentScale());
                }
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** This view only moves and zooms the image: it never turns it. */
    public void setRotateEnabled(boolean enabled) {
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        layoutCrop();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio == 0 && bitmap != null) {
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultImageSizeY = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    @Override
    protected void onImageLoaded() {
        layoutCrop();
    }

    /** Centres the largest frame of the target ratio in the view and fits the image over it. */
    private void layoutCrop() {
        float pad = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float ratio = getTargetAspectRatio();
        if (width <= 0 || height <= 0 || ratio <= 0) {
            return;
        }
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (bitmap != null) {
            float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
            setImageMatrix(imageMatrix);
        }
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    /** Zooms the image up and moves it back until it covers the whole crop frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        RectF image = imageBounds();
        float grow = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        // The scale-up and move here take effect at once; the library's no-argument
        // setImageToWrapCropBounds animates them.
        if (grow > 1) {
            imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            image = imageBounds();
        }
        float dx = image.left > cropRect.left ? cropRect.left - image.left : Math.max(0, cropRect.right - image.right);
        float dy = image.top > cropRect.top ? cropRect.top - image.top : Math.max(0, cropRect.bottom - image.bottom);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /** The part of the image inside the crop frame, scaled down to the largest result size when one is set. */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        Rect area = new Rect();
        source.round(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (cropped.getWidth() > maxResultImageSizeX || cropped.getHeight() > maxResultImageSizeY)) {
            float scale = Math.min((float) maxResultImageSizeX / cropped.getWidth(), (float) maxResultImageSizeY / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale), Math.round(cropped.getHeight() * scale), true);
        }
        return cropped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= Math.max(1, count);
        y /= Math.max(1, count);
        if (action == MotionEvent.ACTION_MOVE) {
            imageMatrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(imageMatrix);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
