// Stand-in for the ucrop fork com.kevin.crop's UCrop: builds the intent that starts a crop screen for a result
// (request 69) and reads the cropped image's Uri or the error back from the result.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    private static final String EXTRA = "com.kevin.crop.";
    private final Intent intent = new Intent();
    private Class<? extends Activity> targetActivity;

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(EXTRA + "InputUri", source).putExtra(EXTRA + "OutputUri", destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA + "AspectRatioSet", true).putExtra(EXTRA + "AspectRatioX", x).putExtra(EXTRA + "AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA + "MaxSizeSet", true).putExtra(EXTRA + "MaxSizeX", width).putExtra(EXTRA + "MaxSizeY", height);
        return this;
    }

    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        targetActivity = activity;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, targetActivity), 69);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA + "OutputUri");
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA + "Error");
    }
}
