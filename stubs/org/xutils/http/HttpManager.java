// Stand-in for xUtils3's HTTP client (x.http()): each request runs on a background thread and the callback
// methods run on the main thread: onSuccess (response text, or the File when setSaveFilePath was given) or
// onError or onCancelled, then onFinished. A GET sends the body parameters in the query string.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "xUtils-http");
        t.setDaemon(true);
        return t;
    });

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return start(new Task<>(true, params, callback));
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return start(new Task<>(false, params, callback));
    }

    private static <T> Task<T> start(Task<T> task) {
        if (task.callback instanceof Callback.ProgressCallback) {
            task.post(() -> ((Callback.ProgressCallback<T>) task.callback).onWaiting());
        }
        POOL.execute(task);
        return task;
    }

    private static class Task<T> implements Callback.Cancelable, Runnable {
        final boolean get;
        final RequestParams params;
        final Callback.CommonCallback<T> callback;
        final Handler main = new Handler(Looper.getMainLooper());
        volatile boolean cancelled;
        volatile HttpURLConnection conn;
        boolean done; // main thread only

        Task(boolean get, RequestParams params, Callback.CommonCallback<T> callback) {
            this.get = get;
            this.params = params;
            this.callback = callback;
        }

        /** runs r on the main thread unless the request has already ended */
        void post(Runnable r) {
            main.post(() -> {
                if (!done) r.run();
            });
        }

        @Override
        public void cancel() {
            if (cancelled) return;
            cancelled = true;
            HttpURLConnection c = conn;
            if (c != null) c.disconnect();
            finish(null, null);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @SuppressWarnings("unchecked")
        private void finish(Object result, Throwable error) {
            post(() -> {
                done = true;
                try {
                    if (cancelled) {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                    } else if (error != null) {
                        callback.onError(error, false);
                    } else {
                        try {
                            // The raw response String, or the File, is handed over as T without
                            // conversion. xUtils3 parses the response into the callback's declared
                            // type, such as a JSONObject. Here a callback of any other type throws
                            // a ClassCastException inside onSuccess, which is reported as
                            // onError(ex, true).
                            callback.onSuccess((T) result);
                        } catch (Throwable ex) {
                            android.util.Log.e("xUtils", "onSuccess failed", ex);
                            callback.onError(ex, true);
                        }
                    }
                } finally {
                    callback.onFinished();
                }
            });
        }

        @Override
        public void run() {
            if (cancelled) return;
            if (callback instanceof Callback.ProgressCallback) {
                post(() -> ((Callback.ProgressCallback<T>) callback).onStarted());
            }
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(params.buildUrl(get)).openConnection();
                conn = c;
                // Only the connect timeout is set, so a stalled response read can wait with no
                // limit, since HttpURLConnection's read timeout defaults to zero. xUtils3's
                // RequestParams also applies a read timeout to the connection.
                c.setConnectTimeout(params.connectTimeout);
                c.setRequestMethod(get ? "GET" : "POST");
                if (!get) writeBody(c);
                int code = c.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code, c.getResponseMessage(), c.getErrorStream() == null ? "" : read(c.getErrorStream()));
                }
                finish(params.saveFilePath != null ? download(c) : read(c.getInputStream()), null);
            } catch (Throwable e) {
                finish(null, e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        private void writeBody(HttpURLConnection c) throws IOException {
            boolean multipart = params.multipart;
            for (Object[] p : params.bodyParams) multipart |= p[1] instanceof File;
            c.setDoOutput(true);
            if (!multipart) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(RequestParams.encode(params.bodyParams).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String boundary = "----xUtils" + System.nanoTime();
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                for (Object[] p : params.bodyParams) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                    if (p[1] instanceof File) {
                        head += "; filename=\"" + ((File) p[1]).getName() + "\"\r\nContent-Type: application/octet-stream";
                    }
                    out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    if (p[1] instanceof File) {
                        try (InputStream in = new FileInputStream((File) p[1])) {
                            // Uploaded files are copied with total -1, so a ProgressCallback never
                            // hears upload progress. xUtils3 also reports uploads through
                            // onLoading, with isDownloading false.
                            copy(in, out, -1);
                        }
                    } else if (p[1] != null) {
                        out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }

        private File download(HttpURLConnection c) throws IOException {
            File file = new File(params.saveFilePath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, c.getContentLengthLong());
            }
            return file;
        }

        /** copies in to out; with total >= 0 reports download progress to a ProgressCallback */
        private void copy(InputStream in, OutputStream out, long total) throws IOException {
            byte[] buf = new byte[8192];
            long current = 0, last = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (total >= 0 && callback instanceof Callback.ProgressCallback && (now - last >= 200 || current == total)) {
                    last = now;
                    long cur = current;
                    post(() -> ((Callback.ProgressCallback<T>) callback).onLoading(total, cur, true));
                }
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            try (InputStream i = in) {
                while ((n = i.read(buf)) != -1) out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
