/*
 * Shows the coach's saved profile and lets the coach replace the portrait or change the name.
 * onCreate builds the image options, then initView binds the widgets, initData reads the
 * "coachInfo" map from shared preferences and fills the fields, and initEvent attaches the click
 * handlers. The portrait comes from a file cached in the app's external files directory, or else
 * is downloaded and written to that file. Tapping the portrait row opens a bottom popup; a photo
 * taken or picked there goes through onActivityResult into a 1:1 crop screen, and the crop result
 * is shown in the circular view.
 */
package com.dratalor.key.ddjdcoach.activity;

import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_cardNum;
    private TextView tv_age;//年龄
    private TextView tv_teachYears;//教龄
    private TextView tv_carType, tv_carNum;
    private RelativeLayout rl_portrait;
    private CircleImageView civ_portrait;
    private TextView tv_suggest;
    private RatingBar rb_score;
    private TextView tv_score;
    private ToggleButton tb_gender;
    private TextView tv_gender;
    private Button btn_logout;
    /**
     * Filled by initData and read again by initNetUserPhoto for the "photo" key, so initData must
     * set it before any download starts.
     */
    private Map<String, String> map;
    private ImageOptions options;//图片下载选项
    private PopupWindow portraitWindow;//用于选择获取图片的方式
    /**
     * Set to true when the portrait popup is shown and back to false by each popup button and by
     * the name row in onClick.
     */
    private boolean isShowPop;
    /**
     * Rebuilt from the external storage root plus mTempPhotoName wherever it is used, so the
     * camera, the result handler and the cleanup all point at the same file.
     */
    private String mTempPhotoPath;//拍照得到的图像
    private String mTempPhotoName = "tempPhoto.jpeg";//拍照得到图像的名称
    private String portraitName = "coachPhoto.jpg";//存储到本地的教练图像名称
    private int changeName_resCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // While loading and after a failure, the default portrait drawable is shown; FIT_XY
        // stretches the image to the view bounds, and decoded images are kept in the memory cache.
        options = new ImageOptions.Builder()
                .setCrop(false)
                .setLoadingDrawableId(R.mipmap.personal_portrait_default)
                .setFailureDrawableId(R.mipmap.personal_portrait_default)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        setTitle("个人信息");
        // The order matters: initData writes into the views that initView looks up, and initEvent
        // attaches listeners to those same views.
        initView();
        initData();
        initEvent();

    }

    /**
     * 初始化视图
     */
    public void initView() {
        rl_portrait = (RelativeLayout) findViewById(R.id.rl_act_personal_info_portrait);
        tv_name = (TextView) findViewById(R.id.tv_act_person_info_name);
        tv_cardNum = (TextView) findViewById(R.id.tv_act_person_info_cardNum);
        tv_age = (TextView) findViewById(R.id.tv_act_person_info_age);
        tv_teachYears = (TextView) findViewById(R.id.tv_act_person_info_teachYears);
        tv_carType = (TextView) findViewById(R.id.tv_act_person_info_carType);
        tv_carNum = (TextView) findViewById(R.id.tv_act_person_info_carNum);
        civ_portrait = (CircleImageView) findViewById(R.id.civ_act_personal_info_portrait);
        tv_suggest = (TextView) findViewById(R.id.tv_act_person_info_suggest);
        rb_score = (RatingBar) findViewById(R.id.rb_act_personal_score);
        tv_score = (TextView) findViewById(R.id.tv_act_personal_score);
        tv_gender = (TextView) findViewById(R.id.tv_act_person_info_gender);
        btn_logout = (Button) findViewById(R.id.btn_act_person_info_logout);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The result is cast to a string map without a check; every profile field below is read
        // from it by key.
        map = (Map<String, String>) new SharedPreferencesUtil(PersonInfoActivity.this).readData("coachInfo");
        // A cache miss here calls initNetUserPhoto, which reads map, so this call must come after
        // map is assigned.
        getExternafFileImage(portraitName);//获取存储到本地的图片

        String score = map.get("score");
        // The stored score string is parsed as a float, so "4.5" gives 4.5 stars and the label
        // "4.5分".
        rb_score.setRating(Float.parseFloat(score));
        CommenUtils.setTextForTV(tv_score, score + "分");

        String name = map.get("name");
        String sex = map.get("sex");
        String cardNum = map.get("teacherNum");
        String age = map.get("age");
        String seniority = map.get("seniority");
        String carType = map.get("carType");
        String number = map.get("number");


        CommenUtils.setTextForTV(tv_name, name);
        // A missing or empty sex value falls back to the default label instead of leaving the
        // field blank.
        if (TextUtils.isEmpty(sex)) {
            tv_gender.setText("男");
        } else {
            tv_gender.setText(sex);
        }

        CommenUtils.setTextForTV(tv_cardNum, cardNum);
        CommenUtils.setTextForTV(tv_age, age);
        CommenUtils.setTextForTV(tv_teachYears, seniority);
        CommenUtils.setTextForTV(tv_carType, carType);
        CommenUtils.setTextForTV(tv_carNum, number);
    }

    /**
     * 从本地获取存储的图标
     */
    private void getExternafFileImage(String imageName) {
        // getExternalFilesDir can return null when external storage is unavailable; then neither
        // the cached nor the downloaded portrait is loaded.
        File parent = getExternalFilesDir(null);
        if (parent != null && parent.exists()) {
            String imagePath = parent.getPath() + "/" + imageName;
            File file = new File(imagePath);
            if (FileUtil.isFileExists(file)) {
                // The cached file is decoded through BitmapUtil with 150 and 150 as its size
                // arguments.
                civ_portrait.setImageBitmap(BitmapUtil.decodeBitmap(imagePath,150,150));
            } else {
                initNetUserPhoto();
            }
        }
    }

    /**
     * 获取网络上的用户头像
     */
    private void initNetUserPhoto() {
        String photoUrl = map.get("photo");
        // The relative path from the "photo" key is appended to a fixed server base; bind shows
        // the image in the view, and the callback below also saves it.
        x.image().bind(civ_portrait, "http://203.0.113.10:80" + photoUrl, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {//保存图片到本地
                if (result != null) {
                    // Saving under portraitName means the next getExternafFileImage call finds
                    // this file and skips the network.
                    File file = new File(getExternalFilesDir(null), portraitName);
                    // The cast expects the loader to hand back a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                    // The bitmap is re-encoded as JPEG at quality 100 before it is written.
                    byte[] bitmapdata = BitmapUtil.Bitmap2Bytes(Bitmap.CompressFormat.JPEG, 100, bitmap);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(bitmapdata);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

            // Errors, cancellation and completion are ignored; on error the failure drawable from
            // options stays in the view.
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
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        // When onCreate calls this, isShowPop still holds its default of false, so the portrait
        // row is made clickable and gets this listener.
        if (isShowPop) {
            rl_portrait.setClickable(false);
        } else {
            rl_portrait.setClickable(true);
            rl_portrait.setOnClickListener(this);
        }
        findViewById(R.id.rl_act_personal_info_name).setOnClickListener(this);
        tv_suggest.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_act_personal_info_portrait:
                    showPortraitPop();
                    isShowPop = true;
                    break;
                case R.id.rl_act_personal_info_name:
                    // An open portrait popup is dismissed before leaving for the name editor.
                    if (isShowPop) {
                        portraitWindow.dismiss();
                        isShowPop = false;
                    }
                    Intent intent = new Intent(this, ChangeInfoActivity.class);
                    String name = tv_name.getText().toString();
                    intent.putExtra("name", name);
                    // Request code 4 pairs with the branch in onActivityResult that reads the
                    // "nameAfter" extra.
                    startActivityForResult(intent, 4);
                    break;
                case R.id.btn_act_person_info_logout:
                    AppManager.getAppManager().userExit(this, this);
                    break;
                case R.id.tv_act_person_info_suggest:
                    startActivity(new Intent(this, SuggestActivity.class));
                    break;
                case R.id.ll_take:
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size image to this fixed file through
                    // EXTRA_OUTPUT, so the result Intent is not needed; onActivityResult rebuilds
                    // the same path.
                    mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + mTempPhotoName;
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                    startActivityForResult(takePhotoIntent, 1);//拍照后的到图像
                    portraitWindow.dismiss();
                    isShowPop = false;
                    break;
                case R.id.ll_pick:
                    // ACTION_PICK over the images content URI returns the chosen image as the
                    // result Intent's data Uri under request code 2.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, 2);
                    portraitWindow.dismiss();
                    isShowPop = false;
                    break;
                case R.id.ll_cancel:
                    portraitWindow.dismiss();
                    isShowPop = false;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These checks are separate ifs rather than else-ifs, so each branch tests only its own
        // codes; 69 is handled as the reply from the crop screen started in
        // startSelectProtraitActivity.
        if (requestCode == 69) {//获得裁剪后的图像
            handleCropResult(data);
        }
        // This result code is checked whatever the request code was.
        if (resultCode == 96) {//图片裁剪时出錯
            handleCropError(data);
        }
        if (requestCode == 2) {//请求相册时的返回图像
            // A cancelled pick can return no data; the resulting NullPointerException is caught,
            // so nothing is cropped.
            try {
                startSelectProtraitActivity(data.getData());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Only a successful capture is sent on to cropping; a cancelled camera leaves the portrait
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {//请求相机时的返回信息
            Log.e("TAG", "PersonalDetailActivity  onActivityResult: 收到相机返回信息");
            mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + mTempPhotoName;
            File tempPhoto = new File(mTempPhotoPath);
            startSelectProtraitActivity(Uri.fromFile(tempPhoto));
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {//修改姓名后的返回值
            String nameAfter = data.getStringExtra("nameAfter");
            // Only the label is updated with the name that the editor returns.
            tv_name.setText(nameAfter);
        }

    }

    /**
     * 处理裁剪图像时发生的错误
     */
    private void handleCropError(Intent result) {
        // The camera temp file is deleted on both success and error, since the cropped image is
        // written to a different file.
        deleteTempPhotoFile();

        final Throwable cropError = UCrop.getError(result);//获取裁剪错误时的提示
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
        }
    }

    /**
     * 得到裁剪后的照片
     */
    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        if (result != null) {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                try {
                    // The cropped file, at most 512 by 512, is loaded through the content resolver
                    // and shown in place of the old portrait.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    civ_portrait.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除拍照产生的临时文件
     */
    private void deleteTempPhotoFile() {
        // The path comes from the fixed name rather than the field's earlier value, so a leftover
        // capture is removed even after the pick route.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + mTempPhotoName;
        File tempFile = new File(mTempPhotoPath);
        // The check skips deletion when no capture was taken or the path names a directory.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
            Log.e("TAG", "PersonalDetailActivity  deleteTempPhotoFile: 删除拍照临时文件");
        }
    }

    /**
     * 运行裁剪页面
     */
    private void startSelectProtraitActivity(Uri uri) {
        // A fixed destination name, so each crop overwrites the previous output in the app's
        // external files directory.
        Uri destinationUri = Uri.fromFile(new File(getExternalFilesDir(null), "coachProtrait" + 0 + ".jpg"));
        // Along with the 1:1 aspect ratio, this caps the output at 512 by 512, for example 512x512
        // for any large photo.
        int MAX_CROP_RESULT_SIZE = 512;
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)//设置裁剪框的大小比例
                .withMaxResultSize(MAX_CROP_RESULT_SIZE, MAX_CROP_RESULT_SIZE)//设置裁剪后的图像最大尺寸
                .withTargetActivity(SelectPortraitActivity.class)//设置裁剪界面
                .start(PersonInfoActivity.this);
    }

    /**
     * 显示选择获取头像的方式
     */
    private void showPortraitPop() {
        View contentView = getLayoutInflater().inflate(R.layout.window_portrait, null);
        LinearLayout ll_take = (LinearLayout) contentView.findViewById(R.id.ll_take);
        ll_take.setOnClickListener(this);
        LinearLayout ll_pick = (LinearLayout) contentView.findViewById(R.id.ll_pick);
        ll_pick.setOnClickListener(this);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        // Width is 48 less than the screen width DensityUtil reports, and height wraps the three
        // options.
        portraitWindow = new PopupWindow(contentView, DensityUtil.getScreenWidth(this) - 48, ViewGroup.LayoutParams.WRAP_CONTENT);//获取屏幕宽度后设置newPopWindow宽度
        portraitWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        portraitWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom edge of the window, with no offset.
        portraitWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        ClickUtil.dimBackground(this, portraitWindow);
    }

    /**
     * 处理返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // While the popup is showing, back only dismisses it and the key is consumed by returning
        // true; otherwise the default handling, such as finishing the activity, runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && portraitWindow != null && portraitWindow.isShowing()) {
            portraitWindow.dismiss();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
