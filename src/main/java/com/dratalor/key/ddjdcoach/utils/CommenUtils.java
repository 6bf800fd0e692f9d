package com.dratalor.key.ddjdcoach.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;

public class CommenUtils {

    public static void setTextForTV(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    /**
     * 登录失效 (res_code 2): 提示后回到登录页; 返回是否可以直接重发请求
     */
    public static boolean reLoading2(Context context) {
        AppManager.getAppManager().userKickedOut("登录已失效,请重新登录", context);
        return false;
    }

    /**
     * 操作完成后关闭当前页面
     */
    public static void reLoading3(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    public static void setImgForListView(ImageView imageView, String photo, ImageOptions options) {
        x.image().bind(imageView, x.app().getString(R.string.server_url) + photo, options);
    }

    /**
     * 显示保存在应用外部目录下的图片
     */
    public static void getExternafFileImage(Context context, ImageView imageView, String fileName, ImageOptions options) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        if (FileUtil.isFileExists(file)) {
            imageView.setImageBitmap(BitmapUtil.decodeBitmap(file.getPath(), 150, 150));
        }
    }
}
