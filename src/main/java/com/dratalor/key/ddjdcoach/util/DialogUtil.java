/*
 * Login prompts built on ConfirmDialog, an avatar download through xUtils that reports success
 * over EventBus, and the app's version lookup. showReLoginDialog finds its host activity through
 * ActivityStack, while the showLoginDialog variants take the page that starts login, so the result
 * returns there.
 */
package com.dratalor.key.ddjdcoach.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

public class DialogUtil {

    /**
     * 登录失效: 确认后打开登录页, 登录后 target 页面收到 eventType 为 "RELOGIN" 的 EventMessage 并重发请求
     */
    public static void showReLoginDialog(boolean cancelable, final String target) {
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no tracked activity, or with the top one already finishing, the prompt is skipped
        // silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, "", "取消", "重新登录", "登录已失效,请重新登录");
        dialog.setCancelable(cancelable);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the login page; the current page stays open underneath it.
                activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("target", target));
            }
        });
        dialog.show();
    }

    /**
     * 未登录时提示登录, 从 fragment 打开登录页 (请求码 10011)
     */
    public static void showLoginDialog(final Fragment fragment, final Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "", "取消", "确认", "您尚未登录,请先登录");
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment so that its own onActivityResult gets request code
                // 10011; activity serves only as the Context.
                fragment.startActivityForResult(new Intent(activity, LoginActivity.class), 10011);
            }
        });
        dialog.show();
    }

    public static void showLoginDialog(final Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "", "取消", "确认", "您尚未登录,请先登录");
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same request code, 10011, is delivered to the activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10011);
            }
        });
        dialog.show();
    }

    /**
     * 下载头像到应用目录 user_cropped.jpg, 完成后发送 flag 为 "YES" 的 EventMessage
     */
    public static void downloadImage(String url) {
        // Empty module and action add no query parameters, so only the scheme and host are
        // replaced with the server address and the path is kept.
        MyHttpParams params = new MyHttpParams(url, "", "");
        // A fixed file name, so each download replaces the previous avatar file.
        params.setSaveFilePath(new File(x.app().getFilesDir(), "user_cropped.jpg").getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                EventMessage message = new EventMessage();
                message.setFlag("YES");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged and no event is posted, so listeners waiting for "YES"
                // receive nothing.
                LogUtil.e("TAG", "DialogUtil  downloadImage:" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * [versionCode, versionName]
     */
    public static String[] getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is converted to a string so both values fit one array; when the lookup
            // fails, both entries are empty strings.
            return new String[]{String.valueOf(info.versionCode), info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            return new String[]{"", ""};
        }
    }
}
