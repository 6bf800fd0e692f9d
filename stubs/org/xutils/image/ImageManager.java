// Stand-in for xUtils3's image loader (x.image()): bind shows the loading drawable, fetches the URL with x.http()
// on a background thread into a file cache, then shows the image (or the failure drawable) and calls the callback.
// Like every request of the app, it goes to the server named by the string resource server_url, keeping the path.
package org.xutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageManager {
    private final LruCache<String, Bitmap> memCache = new LruCache<>(40);
    private final Map<ImageView, String> boundUrls = new WeakHashMap<>();

    public void bind(ImageView view, String url) {
        bind(view, url, null, null);
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        bind(view, url, options, null);
    }

    public void bind(final ImageView view, final String url, ImageOptions options, final Callback.CommonCallback<Drawable> callback) {
        final ImageOptions opts = options == null ? ImageOptions.getDefaultOptions() : options;
        boundUrls.put(view, url);
        Bitmap cached = opts.useMemCache && url != null ? memCache.get(url) : null;
        if (cached != null) {
            show(view, url, cached, opts, callback);
            return;
        }
        if (opts.loadingDrawableId != 0) view.setImageResource(opts.loadingDrawableId);
        if (TextUtils.isEmpty(url)) {
            fail(view, url, opts, callback, new IllegalArgumentException("empty url"));
            return;
        }
        final File file = new File(cacheDir(), Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            decode(view, url, file, opts, callback);
            return;
        }
        RequestParams params = new RequestParams(toServer(url));
        params.setSaveFilePath(file.getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                decode(view, url, result, opts, callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                file.delete();
                fail(view, url, opts, callback, ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void clearMemCache() {
        memCache.evictAll();
    }

    public void clearCacheFiles() {
        File[] files = cacheDir().listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    private static File cacheDir() {
        File dir = new File(x.app().getCacheDir(), "xUtils_img");
        dir.mkdirs();
        return dir;
    }

    /**
     * Replaces the scheme and host of every image URL with the string resource server_url when the
     * app defines one, keeping the path, so images come from that server; the xUtils3 image loader
     * fetches the URL it is given as it stands.
     */
    private static String toServer(String url) {
        Context app = x.app();
        int id = app.getResources().getIdentifier("server_url", "string", app.getPackageName());
        return id == 0 ? url : url.replaceFirst("^\\w+://[^/]*", app.getString(id));
    }

    private void decode(ImageView view, String url, File file, ImageOptions opts, Callback.CommonCallback<Drawable> callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            file.delete();
            fail(view, url, opts, callback, new IllegalStateException("not an image: " + url));
            return;
        }
        if (opts.crop && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, view.getWidth(), view.getHeight());
        }
        if (opts.useMemCache) memCache.put(url, bitmap);
        show(view, url, bitmap, opts, callback);
    }

    private void show(ImageView view, String url, Bitmap bitmap, ImageOptions opts, Callback.CommonCallback<Drawable> callback) {
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        if (TextUtils.equals(url, boundUrls.get(view))) {
            if (opts.imageScaleType != null) view.setScaleType(opts.imageScaleType);
            view.setImageDrawable(drawable);
        }
        if (callback != null) {
            callback.onSuccess(drawable);
            callback.onFinished();
        }
    }

    private void fail(ImageView view, String url, ImageOptions opts, Callback.CommonCallback<Drawable> callback, Throwable ex) {
        if (opts.failureDrawableId != 0 && TextUtils.equals(url, boundUrls.get(view))) view.setImageResource(opts.failureDrawableId);
        if (callback != null) {
            callback.onError(ex, false);
            callback.onFinished();
        }
    }
}
