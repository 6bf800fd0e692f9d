/*
 * Lets the coach move and zoom a picture inside an oval crop frame, saves the crop and uploads it
 * as the new portrait. The input and output URIs and optional aspect-ratio and size limits arrive
 * as intent extras and are applied in setImageData. When the save button is tapped, the crop is
 * written as a JPEG to the output URI with an OK result, or an error result is set, and the
 * activity then finishes. When a crop exists, a multipart POST also sends the file
 * coachProtrait0.jpg from the external files directory. Its callbacks run after finish was called.
 * On success the callback writes the crop to coachPhoto.jpg and sends a changePortrait broadcast;
 * when it finishes, it deletes the upload file and recycles the bitmap unless a retry was started.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.database.RongDbUtil;
import com.dratalor.key.ddjdcoach.database.RongUserInfos;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class SelectPortraitActivity extends BaseActivity implements View.OnClickListener {

    private UCropView cutView;
    /**
     * Both are taken from cutView in initView; the overlay draws the mask and frame over the
     * gesture view.
     */
    GestureCropImageView mGestureCropImageView;
    OverlayView mOverlayView;

    /**
     * Taken from the intent; saveImageToLocal writes the cropped JPEG here and returns it in the
     * result.
     */
    private Uri mOutputUri;
    /**
     * Set by saveImageToLocal and null after a failed crop, which skips the upload. The upload
     * callback encodes it in updateUserIcon and then recycles it in clearImageFromLocal.
     */
    private Bitmap croppedBitmap;

    private ImageView iv_image_save;

    private MyHttpParams params;
    private String photo;

    private String name;
    private String tid;
    private String phone;
    /**
     * Overwritten by each upload response.
     */
    private int res_code;
    private String res_msg;
    private String teacher_object = "client_teacher";
    private String teacher_action = "update_teacherPhoto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectportrait);

        setTitle("移动和缩放");

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initEvent() {
        // The listener fades the crop view in once the image has loaded, and closes the screen
        // with an error result if loading fails.
        mGestureCropImageView.setTransformImageListener(mImageListener);
        iv_image_save.setOnClickListener(this);
    }

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
// 显示动画
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                    .crop_fade_in);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    cutView.setVisibility(View.VISIBLE);
                    // The image is fitted to the crop bounds when the fade starts, so the first
                    // visible frame already covers the crop area.
                    mGestureCropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cutView.startAnimation(fadeInAnimation);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // Returns the load error to the caller through setResultException before closing.
            setResultException(e);
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };

    public void initView() {
        cutView = (UCropView) findViewById(R.id.cutview);
        mGestureCropImageView = cutView.getCropImageView();
        mOverlayView = cutView.getOverlayView();

        // 设置照片可伸缩
        mGestureCropImageView.setScaleEnabled(true);
        // 设置照片不可旋转
        mGestureCropImageView.setRotateEnabled(false);
        // 设置裁剪比例
        mGestureCropImageView.setTargetAspectRatio(0.5f);


        // Darkens everything outside an oval crop area, draws the frame and hides the grid.
        mOverlayView.setDimmedColor(Color.parseColor("#AA000000"));
        mOverlayView.setOvalDimmedLayer(true);
        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(false);

        iv_image_save = (ImageView) findViewById(R.id.iv_image_save);

        Intent intent = getIntent();
        // Runs last so the extras are applied to views that already exist.
        setImageData(intent);
    }

    public void initData() {
    }

    private void setImageData(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        mOutputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        // Both URIs are required; without either, the screen returns an error result and finishes.
        if (inputUri != null && mOutputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultException(e);
                finish();
            }
        } else {
            setResultException(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        // Overrides the 0.5 ratio set in initView: X 1 and Y 1 give 1.0, and a zero or negative
        // side gives 0.
        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
            float x = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float y = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
            if (x > 0 && y > 0) {
                mGestureCropImageView.setTargetAspectRatio(x / y);
            }else {
                mGestureCropImageView.setTargetAspectRatio(0f);
            }
        }

        // A limit is applied only when both sides are positive; otherwise a warning is logged and
        // no limit is set.
        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
            int maxX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
            if (maxX > 0 && maxY > 0) {
                mGestureCropImageView.setMaxResultImageSizeX(maxX);
                mGestureCropImageView.setMaxResultImageSizeY(maxY);
            } else {
                Log.w("TAG", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void setResultException(Throwable throwable) {
        // Errors go back as result code 96 with the throwable under the crop error extra.
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_image_save:
                    // Saving must come first because it fills croppedBitmap, which decides whether
                    // the upload runs.
                    saveImageToLocal();

                    //上传服务器
                    if (croppedBitmap != null) {
                        sendImgToService();
                    }
                    Log.e("TAG", "Click leftText  onClick: ");
                    // Finishes right after the upload is queued; the request's callbacks still run
                    // later.
                    finish();
                    break;
            }
        }
    }

    private void saveImageToLocal() {
        OutputStream outputStream = null;
        try {
            croppedBitmap = mGestureCropImageView.cropImage();
            if (croppedBitmap != null) {
                outputStream = getContentResolver().openOutputStream(mOutputUri);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // Sets RESULT_OK with the output URI and the crop aspect ratio for the caller.
                setResultUri(mOutputUri, mGestureCropImageView.getTargetAspectRatio());
            } else {
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            // Clearing the bitmap skips the upload in onClick after a failed save.
            croppedBitmap = null;
            setResultException(e);
            finish();
        } finally {
            // Closes the stream on success and on failure.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setResultUri(Uri uri, float resultAspectRatio) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", uri)
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    /**
     * 发送图片到服务器
     */
    private void sendImgToService() {
        //创建SharedPreferencesUtil对象
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(SelectPortraitActivity.this);
        //读取数据
        Map<String, ?> readData = sharedPreferencesUtil.readData("coachInfo");
        // tid and token authenticate the upload.
        tid = (String) readData.get("tid");
        name = (String) readData.get("name");
        photo = (String) readData.get("photo");
        String token = (String) readData.get("token");

        params = new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do", teacher_object, teacher_action);
        // Multipart mode sends the File below as a file part rather than as a text field.
        params.setMultipart(true);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);

        File externalFilesDir = SelectPortraitActivity.this.getExternalFilesDir(null);
        // The request sends this file from the external files directory, not the in-memory bitmap.
        File file = new File(externalFilesDir, "coachProtrait0.jpg");
        params.addBodyParameter("fileName", file);


        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            // Kept per request: it stops onFinished deleting the file that a re-login retry is
            // about to upload again.
            private boolean retried;

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // res_code 1 means success, 0 means an error with a message, and 2 means the
                    // login must be renewed.
                    res_code = (Integer) jsonObject.get("res_code");
                    res_msg = jsonObject.getString("res_msg");
                    if (res_code == 0) {
                        Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                    } else if (res_code == 1) {
                        Toast.makeText(x.app(), "头像上传成功", Toast.LENGTH_SHORT).show();
                        //更新本地头像文件
                        updateUserIcon();

                        // Other parts of the app listening for changePortrait learn that the
                        // portrait was replaced.
                        Intent intent = new Intent("changePortrait");
                        SelectPortraitActivity.this.sendBroadcast(intent);
                        CommenUtils.closePage(SelectPortraitActivity.this);
                    } else if (res_code == 2) {
                        // If re-login succeeds, a new request with its own callback is sent.
                        boolean reLoggedIn = CommenUtils.reLogin(SelectPortraitActivity.this);
                        if (reLoggedIn) {
                            retried = true;
                            sendImgToService();
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is shown as an upload failure.
                    e.printStackTrace();
                    Toast.makeText(x.app(), "头像上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and other errors are only logged, with no toast.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    Log.e("TAG", "SelectPortraitActivity  onError: " + "responseCode = " + responseCode + "," + "responseMsg = " + responseMsg + "," + "errorResult = " + errorResult);
                } else { // 其他错误
                    Log.e("TAG", "SelectPortraitActivity  onError: 其他错误");
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.e("TAG", "SelectPortraitActivity  onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "SelectPortraitActivity  onFinished: ");
                // Runs after every outcome, including errors, so the upload file is removed unless
                // a retry still needs it.
                if (!retried) {
                    clearImageFromLocal();
                }
            }
        });
    }

    /**
     * 更新融云缓存中的用户信息
     */
    private void updateRongUserInfo(String tid, String name, String photo) {
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            LogUtil.e("-------updateRongUserInfo-------------" + "http://203.0.113.10:80" + photo);
            //更新用户头像和名字
            RongDbUtil.getRongDbUtil().saveRongUserInfos(new RongUserInfos(tid, name, "http://203.0.113.10:80" + photo));
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(tid, name, TextUtils.isEmpty(photo) ? Uri.parse("android.resource://com.hskj.ddjd/2130903113") : Uri.parse("http://203.0.113.10:80" + photo)));
            //消息中携带用户信息
            RongIM.getInstance().setMessageAttachedUserInfo(true);

        }
    }

    /**
     * 从本地删除头像文件并释放图片内存
     */
    private void clearImageFromLocal() {

        String s = new File(SelectPortraitActivity.this.getExternalFilesDir(null), "coachProtrait0.jpg").getPath();
        FileUtil instance = FileUtil.getInstance(SelectPortraitActivity.this);
        boolean isDelete = instance.deleteFile(s);

        if (croppedBitmap != null) {
            // The bitmap cannot be drawn after this point.
            croppedBitmap.recycle();
        }
        Log.e("TAG", "SelectPortraitActivity  clearImageFromLocal:用户头像是否删除 isDelete = " + isDelete + "，imagePath = " + s);
    }

    /**
     * 更新图片
     */
    private void updateUserIcon() {
        FileOutputStream fos = null;
        // The uploaded crop is kept as coachPhoto.jpg in the external files directory.
        File file = new File(SelectPortraitActivity.this.getExternalFilesDir(null), "coachPhoto.jpg");
        try {
            // Encodes the crop as a JPEG at quality 100 before writing it to the file.
            byte[] bitmapdata = BitmapUtil.Bitmap2Bytes(Bitmap.CompressFormat.JPEG, 100, croppedBitmap);
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            Log.e("TAG", "PersonalDetailsActivity  updateUserIcon: 更新成功");
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
