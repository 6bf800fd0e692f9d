/*
 * Downloads an update package from a URL, shows its progress in a notification, and opens the
 * system installer once the archive's signatures match the installed app. A client binds, calls
 * setDownloadUrl and then startDownload. A worker thread reads the stream into update.apk in the
 * external files directory and posts messages to a handler, which updates or replaces the
 * notification, installs the package or cancels. A receiver registered in onCreate turns the
 * cancel action into handler message 3, and turns a tap on the finished notification into
 * installApk. The fields downloadStopped, progress and downloadThread are written both by the
 * worker and by the binder or handler.
 */
package com.dratalor.key.ddjdcoach.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dratalor.key.ddjdcoach.MyApplication;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class DownloadService extends Service {
    private static final int notificationId = 0;
    private NotificationManager notificationManager;
    private DownloadBinder binder;
    private boolean downloadStopped;
    private int progress;
    private String downloadUrl="";
    private volatile Thread downloadThread;
    private boolean serviceStopped = false;
    Notification notification;
    private MyApplication  app;
    private String notifyActionName="NOTIFY_ACTION_BUTTON";

    /**
     * Built without a looper, so it runs on the thread that creates the service, the main thread.
     * Codes: 1 carries a percent in arg1, 0 means end of stream, 2 means an I/O failure and 3
     * means a user cancel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int pro = msg.arg1;
                    // The application flag stays true while a download is running, and the
                    // receiver only installs on a notification tap while it is false.
                    app.setInitialized(true);
                    if (pro < 100) {
                        notification.contentView.setTextViewText(R.id.tv_progress, pro + "%");
                        notification.contentView.setProgressBar(R.id.progressbar, 100, pro, false);
                        notificationManager.notify(notificationId, notification);
                    } else {
                        app.setInitialized(false);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentView = null;
                        serviceStopped = true;
                        stopSelf();

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this)
                                .setContentTitle("下载完成")
                                .setContentText("文件已下载完毕")
                                .setSmallIcon(R.drawable.icon_app);
                        Intent intent= new Intent(notifyActionName);
                        // Limits the broadcast to this package, so only this app's receiver gets
                        // it.
                        intent.setPackage(getPackageName());
                        // FLAG_UPDATE_CURRENT reuses any pending intent already made with request
                        // code -105 and updates its extras.
                        builder.setContentIntent(PendingIntent.getBroadcast(DownloadService.this,-105,intent,PendingIntent.FLAG_UPDATE_CURRENT));
                        notificationManager.notify(notificationId, builder.build());
                    }
                    break;
                // The worker queues this after its final progress message, if it sent one, so the
                // handler deals with them in that order.
                case  0:
                    app.setInitialized(false);
                    installApk();
                    break;
                case 2:
                    // The notification is removed, but the service is not stopped.
                    app.setInitialized(false);
                    notificationManager.cancel(notificationId);
                    break;
                case 3:
                    // 取消通知
                    notificationManager.cancel(notificationId);
                    // The worker reads this flag after each write and leaves its loop on the next
                    // pass.
                    downloadStopped = true;
                    serviceStopped = true;
                    app.setInitialized(false);
                    stopSelf();
                    break;
            }
        }
    };

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is matched exactly as spelled in onCreate's filter.
            if (intent.getAction().equals("DWONLOADSERVICE_CANCEL")) {
                handler.sendEmptyMessage(3);
            }
            if(intent.getAction().equals(notifyActionName)&&!app.isInitialized()){
                installApk();
            }
        }
    };

    public class DownloadBinder extends Binder {
        /**
         * 开始下载
         */
        public void startDownload(){
            // A call made while the worker is alive is ignored. Because startDownloadThread
            // reassigns downloadThread, the check looks at the thread that actually reads the
            // data.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                showNotification();
                downloadThread = new Thread(){
                    @Override
                    public void run() {
                        runDownload();
                    }
                };
                downloadThread.start();
            }
        }

        public void setDownloadUrl(String downloadUrl) {
            DownloadService.this.downloadUrl = downloadUrl;
        }

        /**
         * True after the stream ends or a cancel arrives, and false from runDownload until then.
         */
        public boolean isDownloadStopped() {
            return downloadStopped;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here. Each registration needs
        // exactly one matching unregister.
        app.setInitialized(false);
        unregisterReceiver(actionReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created before any client can bind, because onBind only returns this
        // field.
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        app= (MyApplication) getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DWONLOADSERVICE_CANCEL");
        filter.addAction(notifyActionName);
        registerReceiver(actionReceiver, filter);
    }

    /**
     * 开始执行具体的下载操作
     */
    private void runDownload() {
        // Clears a stop flag left by an earlier run, so the new loop does not exit after its first
        // write.
        downloadStopped = false;
        startDownloadThread();
    }

    /**
     * 显示下载通知
     */
    @SuppressWarnings("deprecation")
    private void showNotification() {
        // All notifications share notificationId, so each notify replaces the previous one. The
        // handler later writes the progress text and bar into this object's contentView.
        long when = System.currentTimeMillis();
        notification = new Notification(R.mipmap.icon_app, "开始下载", when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;		// 放置在"正在运行"栏目中
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, "正在下载...");
        notification.contentView = contentView;

        notificationManager.notify(notificationId, notification);
    }

    /**
     * 开始进行文件的下载，当下载完成或者下载取消时下载线程将自动退出。
     */
    private void startDownloadThread() {
        // The thread assigned here replaces the wrapper thread from startDownload in
        // downloadThread.
        Thread thread = new Thread(downloadRunnable);
        thread.start();
        downloadThread = thread;
    }
    /**
     * Last percent sent to the handler. It limits progress messages to one per percentage point;
     * for example, with 10240 bytes per percent, roughly ten 1024-byte reads pass between
     * messages.
     */
    private int lastProgress=0;
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A MalformedURLException, for example from the empty default URL, is only
                // printed. No handler message is sent.
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Returns -1 when the server sends no length, which selects the fallback in the
                // progress formula below.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File dir=DownloadService.this.getExternalFilesDir(null);
                File file = new File(dir, "update.apk");
                // Any earlier update.apk is removed before the new stream is written to the same
                // name.
                if(FileUtil.isFileExists(file)){
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int count = 0;
                    lastProgress = 0;
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read returns -1 at end of stream, and that value is added to count
                        // before the check below.
                        int numRead = is.read(buffer);
                        count += numRead;
                        // Float division avoids integer truncation to 0. For example, 300 of 1200
                        // bytes gives 25. Without a content length it is 100 at end of stream.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : (numRead <= 0 ? 100 : 0);
                        Message msg = null;
                        // 下载进度
                        msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;
                        // For example, with lastProgress 4, a progress of 5 is sent and
                        // lastProgress becomes 5, while a second 4 or 5 is dropped.
                        if (progress >= lastProgress + 1) {
                            handler.sendMessage(msg);
                            lastProgress = progress;
                        }
                        // End of stream sends message 0, so the handler installs right away, and
                        // it marks the download as stopped.
                        if (numRead <= 0) {
                            // 为百分之百时
                            handler.sendEmptyMessage(0);// 下载完成
                            downloadStopped=true;
                            break;
                        }
                        fos.write(buffer, 0, numRead);

                        if (downloadStopped) {
                            // 下载已取消
                            break;
                        }
                    }
                } finally {
                    // The nested finally still disconnects when closing either stream throws.
                    try {
                        fos.close();
                        is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O error, including one from opening the connection, makes the handler
                // remove the notification.
                handler.sendEmptyMessage(2);
            }
        }
    };




    private void installApk() {
        // Called both from handler message 0 and from a tap on the completion notification. It
        // returns quietly if the file is gone.
        File file = new File(getExternalFilesDir(null), "update.apk");
        if (!file.exists()) {
            return;
        }
        // An archive that fails the signature check is deleted, so a later tap finds no file.
        if (!hasSameSignature(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, and that yields false.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both
            // must hold the same signatures in the same order.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private boolean isAppInForeground(Context context){
        boolean flag=false;
        ActivityManager manager= (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task=manager.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo info:task){
            if(info.topActivity.getPackageName().equals("com.dratalor.key.ddjdcoach") && info.baseActivity.getPackageName().equals("com.dratalor.key.ddjdcoach"))
            {
                flag=true;
                break;
            }
        }
        return flag;
    }
}
