/*
 * Decodes images downsampled toward a target size in two passes. The first pass reads only the
 * dimensions, sampleSize picks a power-of-two factor from them, and the second decodes with that
 * factor. The class also compresses bitmaps to bytes and shows a file saved in internal storage.
 */
package com.dratalor.key.ddjdcoach.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {

    /**
     * 按目标宽高采样解码图片文件
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, only outWidth and outHeight are filled and no pixels are allocated.
        // It must be reset before the second decode, which would otherwise return null too.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        // Doubles while one more halving still meets both targets. For a 1600 by 1200 image and a
        // 300 by 300 target, size goes 1, 2, 4 and stops because 1600/8 is 200, which is below
        // 300, giving a 400 by 300 bitmap. Zero or negative targets give 1.
        while (width > 0 && height > 0 && options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }

    public static byte[] Bitmap2Bytes(Bitmap.CompressFormat format, int quality, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * 显示应用目录下保存的图片
     */
    public static void showLocalImage(Context context, ImageView imageView, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (FileUtil.isFileExists(file)) {
            imageView.setImageBitmap(decodeBitmap(file.getPath(), 150, 150));
        }
    }
}
