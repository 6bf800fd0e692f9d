/*
 * Shared view and session helpers: null-safe text setting, image binding against the server host,
 * showing saved images, closing the current page, and a background re-login that refreshes the
 * saved token.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;

import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommenUtils {

    public static void setTextForTV(TextView textView, String text) {
        // Null becomes empty text, so the view never shows "null".
        textView.setText(text == null ? "" : text);
    }

    /**
     * 登录失效 (res_code 2): 用保存的手机号和密码在后台重新登录, 更新保存的token; 失败时提示后回到登录页.
     * 返回是否可以直接重发请求: 重新登录尚未完成, 本次不重发
     */
    public static boolean reLogin(final Context context) {
        final SharedPreferencesUtil prefs = new SharedPreferencesUtil(context);
        // Reads the phone and passWord saved under coachInfo; the casts assume both are stored as
        // strings.
        Map<String, ?> info = prefs.readData("coachInfo");
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_service/teacher.do", "user", "add_user_regist");
        params.addBodyParameter("mobile", (String) info.get("phone"));
        params.addBodyParameter("passWord", (String) info.get("passWord"));
        // The callback runs only after reLogin has returned, so nothing in it can change the
        // returned value.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                User user = new Gson().fromJson(result, User.class);
                // Only res_code 1 counts as success; any other code sends the user back to the
                // login page through AppManager.
                if (user.getRes_code() == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", user.getClient_teacher().getToken());
                    // Writes just the token key under coachInfo, then saves the returned user
                    // record to the database.
                    prefs.writeData("coachInfo", map);
                    UserDbUtil.getUserDbUtil().saveUser2Db(user.getClient_teacher());
                } else {
                    AppManager.getAppManager().userKickedOut("登录已失效,请重新登录", context);
                }
            }

            // Network errors are dropped, so neither the token nor the login page changes.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return false;
    }

    /**
     * 操作完成后关闭当前页面
     */
    public static void closePage(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    public static void setImgForListView(ImageView imageView, String photo, ImageOptions options) {
        // photo is appended to the server address with no separator added, so any slash between
        // them has to come from one of the two strings.
        x.image().bind(imageView, x.app().getString(R.string.server_url) + photo, options);
    }

    /**
     * 显示保存在应用外部目录下的图片
     */
    public static void getExternafFileImage(Context context, ImageView imageView, String fileName, ImageOptions options) {
        // getExternalFilesDir can return null when external storage is unavailable; new File then
        // treats fileName as a path relative to the working directory.
        File file = new File(context.getExternalFilesDir(null), fileName);
        if (FileUtil.isFileExists(file)) {
            imageView.setImageBitmap(BitmapUtil.decodeBitmap(file.getPath(), 150, 150));
        }
    }
}
