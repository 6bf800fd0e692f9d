/*
 * Crops the image whose Uri arrives as the intent data to a square frame, writes it as JPEG at
 * quality 90 to user_cropped.jpg in the app files dir, and uploads it as a multipart POST with the
 * current user's tid and token. On res_code 1 it posts an EventMessage flagged "YES" and returns
 * RESULT_OK with the file's Uri; res_code 2 opens the re-login dialog tagged with this class name,
 * and onMessageEvent retries the upload when an event targets that name. The progress dialog is
 * shown through the handler before the upload and hidden in onFinished.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.google.gson.Gson;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.UCropView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：把传入的图片裁成正方形，存为 files/user_cropped.jpg 并上传，成功后返回该文件的 Uri
 */
public class ClipImageActivity extends BaseActivity {
    private GestureCropImageView cropImageView;
    /**
     * The same path is used on every crop, so each new crop overwrites the previous file.
     */
    private File croppedFile;

    public ClipImageActivity() {
        title = "移动和缩放";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);
        croppedFile = new File(getFilesDir(), "user_cropped.jpg");
        cropImageView = ((UCropView) findViewById(R.id.ucv_clip_image)).getCropImageView();
        // A ratio of 1f fixes the crop frame to a square.
        cropImageView.setTargetAspectRatio(1f);
        try {
            // If setImageUri throws, the screen finishes and returns before the crop button gets
            // its listener.
            cropImageView.setImageUri(getIntent().getData());
        } catch (Exception e) {
            finish();
            return;
        }
        findViewById(R.id.btn_clip_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropImageView.cropImage();
                // try-with-resources closes the stream even when writing fails, so the file is
                // released before the upload reads it.
                try (FileOutputStream out = new FileOutputStream(croppedFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    progressHud.showErrorWithStatus("保存头像失败");
                    return;
                }
                // The dialog is shown only after the file is written; a save failure returns above
                // without starting an upload.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                uploadPortrait();
            }
        });
    }

    private void uploadPortrait() {
        // The user is read on each call, so a retry sends whatever tid and token are stored at
        // that moment.
        UserBean user = UserDbUtil.getUserDbUtil().getCurrentUser();
        httpParams = new MyHttpParams("http://www.coach-app.example/app/teacher.do", "client_teacher", "update_teacherPhoto");
        // Multipart is needed because fileName carries the File itself rather than a string value.
        httpParams.setMultipart(true);
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("fileName", croppedFile);
        pendingRequest = x.http().post(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseModel model = new Gson().fromJson(result, BaseModel.class);
                if (model.getRes_code() == 1) {
                    EventMessage message = new EventMessage();
                    message.setFlag("YES");
                    // The event reaches all EventBus subscribers before the result is set and this
                    // screen closes.
                    EventBus.getDefault().post(message);
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(croppedFile)));
                    finish();
                } else if (model.getRes_code() == 2) {
                    // Passing this class name lets the re-login flow address a later event back to
                    // onMessageEvent here.
                    DialogUtil.showReLoginDialog(true, getClassName());
                } else {
                    progressHud.showErrorWithStatus(model.getRes_msg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressHud.showErrorWithStatus("上传头像失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog shown at the click
                // is hidden in every case.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // Only events whose target equals this class name trigger a retry; all others are ignored.
        if (getClassName().equals(eventMessage.getTarget())) {
            uploadPortrait();
        }
    }
}
