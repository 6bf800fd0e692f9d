/*
 * Shows and edits the signed-in user's profile: portrait, name, nickname, gender, birthday and
 * subordinate count, with links to QR, bank and location screens. onCreate loads the current
 * UserBean from UserDbUtil and fills the row views. Each row click goes through onClick, which
 * opens an editor activity, a bottom popup for the portrait source, or a date picker. Editor
 * results come back in onActivityResult and only change the views; saveUserInfo later copies the
 * view text into the bean and the local database when the header back area or the back key is
 * used. A picked birthday is instead sent at once by updateUserInfo, whose callback writes it to
 * the local user and closes the loading dialog through the Handler.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import com.dratalor.key.ddjdcoach.util.DensityUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.MyBankActivity;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.date.DatePicker;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 个人主页
 */
public class PersonalDetailActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the portrait flow, which onActivityResult chains as take or pick, then
     * crop. The editor screens use the literal codes 10005 and 10007 instead.
     */
    private static final int REQUEST_TAKE_PHOTO = 100;
    private static final int REQUEST_PICK_PHOTO = 101;
    private static final int REQUEST_CROP_PHOTO = 102;

    private static final String datePickerTag = "frag_tag_date_picker";
    private RelativeLayout headerLayout;
    private RelativeLayout headerLeftLayout;
    private TextView headerTitleView;
    private RelativeLayout portraitLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout nickLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout qrLayout;
    private RelativeLayout bankLayout;
    private RelativeLayout locationLayout;

    private CircleImageView portraitView;
    private TextView nameView;
    private TextView nickView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView inviteView;

    /**
     * True while the portrait popup is open. Most row clicks then only dismiss the popup instead
     * of doing their own action.
     */
    private boolean popupShowing = false;
    private PopupWindow popupWindow;
    /**
     * Camera output target. It is kept in the saved state so a recreated activity still knows
     * where the photo was written.
     */
    private File tempFile;
    /**
     * Today's date in DATE_FORMAT, used as the picker's start date when the birthday text is
     * empty.
     */
    private String currentDate;
    private UserBean userBean;
    private Dialog datePickerDialog;

    private LoadingDialog loadingDialog;
    /**
     * Handle of the latest updateUserInfo request, so MSG_CANCEL_REQUEST can stop it.
     */
    private Callback.Cancelable httpRequest;
    /**
     * What-codes understood by handler. All loading-dialog changes go through it, so the HTTP
     * callbacks only post messages.
     */
    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_DISMISS_DIALOG = 2;
    private static final int MSG_CANCEL_REQUEST = 3;
    private final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Module and action names passed with every updateUserInfo request.
     */
    private final String apiModule = "client_user";
    private final String apiAction = "update_userInfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_personal_detail, false);
        setHeaderVisibility(View.GONE);
        // Created once here; after that only handler shows or dismisses it.
        loadingDialog = new LoadingDialog(this, true, "");

        // The order matters: initTempFile must run before any photo request, and bindViews must
        // run before initData and bindListeners, which read the view fields.
        initIntentData();
        initTempFile(savedInstanceState);
        bindViews();
        initData();
        bindListeners();
    }

    private void initIntentData() {
        getIntent();
    }

    private void bindViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header1);
        headerLeftLayout = (RelativeLayout) findViewById(R.id.rl_header_left);
        headerTitleView = (TextView) findViewById(R.id.tv_header_title);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_portrait);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_name);
        nickLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_nick);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_gender);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_birthday);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_myInvite);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_weCheatNumber);
        qrLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_myQr);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_myBank);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_activity_personal_location);
        portraitView = (CircleImageView) findViewById(R.id.civ_activity_personal_portrait);
        nameView = (TextView) findViewById(R.id.tv_activity_personal_name);
        nickView = (TextView) findViewById(R.id.tv_activity_personal_nick);
        genderView = (TextView) findViewById(R.id.tv_activity_personal_gender);
        birthdayView = (TextView) findViewById(R.id.tv_activity_personal_birthday);
        inviteView = (TextView) findViewById(R.id.tv_activity_personal_myInvite);
    }

    /**
     * Fills each row from the stored user, with fallbacks for empty fields: empty name shows "",
     * sex "男", nickname "昵称", birthday "1990-01-01" and subordinate count "0". These fallbacks sit
     * in the views, so saveUserInfo stores them as real values if it runs, because it copies the
     * view text back into the bean.
     */
    protected void initData() {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        //显示
        headerLayout.setBackgroundColor(getResources().getColor(R.color.head_color));
        headerTitleView.setText("我的");
        //读取应用私有目录中保存的头像
        File filesDir = getFilesDir();
        // The portrait is read from user_cropped.jpg in the app's files directory and decoded
        // through BitmapUtil with 150 by 150. If that file is absent, the bundled usericon is
        // shown. If the files directory itself is missing, the view keeps its layout image.
        if (filesDir != null && filesDir.exists()) {
            String filePath = filesDir.getPath() + "/" + "user_cropped.jpg";
            if(FileUtil.isFileExists(new File(filePath))){
                Bitmap bitmap = BitmapUtil.decodeBitmap(filePath, 150, 150);
                portraitView.setImageBitmap(bitmap);
            }else{

                portraitView.setImageResource(R.mipmap.usericon);
            }
        }
        //从本地存储 读取  名字
        nameView.setText(TextUtils.isEmpty(userBean.getName()) ? "" : userBean.getName());
        //从本地存储 读取  性别
        genderView.setText(TextUtils.isEmpty(userBean.getSex()) ? "男" : userBean.getSex());
        //从本地存储 读取  昵称
        nickView.setText(TextUtils.isEmpty(userBean.getNickName()) ? "昵称" : userBean.getNickName());
        //从本地存储 读取 生日
        birthdayView.setText(TextUtils.isEmpty(userBean.getBirthday()) ? "1990-01-01" : userBean.getBirthday());

        //从本地存储 读取  下属人数
        inviteView.setText(TextUtils.isEmpty(userBean.getSubordinate()) ? "0" : userBean.getSubordinate());
        //当前日期，生日为空时作为日期选择的默认值
        currentDate = DateUtil.getCurrentDate(DATE_FORMAT);
    }

    private void bindListeners() {
        headerLeftLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick rejects a tap that follows the previous one too closely, so a
        // double tap cannot open two editors or two popups.
        if (null == v || ClickUtil.isFastClick()) {
            //防止快速重复点击
            return;
        }

        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_header_left:
                // The header back area saves edits before finishing, the same path the hardware
                // back key takes in onKeyDown.
                saveUserInfo();
                ActivityStack.getInstance().finishActivity(this);
                break;
            case R.id.rl_activity_personal_portrait:
                //不能修改头像   这个是规定的
                if ("1".equals(userBean.getPhotoMark())) {
                    progressHud.showInfoWithStatus("不允许修改头像");
                    return;
                }
                // The flag is set before the popup is shown. The popup's take, pick and cancel
                // rows clear it again in this same method.
                popupShowing = true;
                //菜单选择   选择图像来源  拍照  或者相册
                View contentView = getLayoutInflater().inflate(R.layout.popup_window_portrait, null);
                LinearLayout takeLayout = (LinearLayout) contentView.findViewById(R.id.ll_take);
                LinearLayout pickLayout = (LinearLayout) contentView.findViewById(R.id.ll_pick);
                LinearLayout cancelLayout = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
                // The popup rows reuse this listener, so their clicks arrive as the ll_take,
                // ll_pick and ll_cancel cases below.
                takeLayout.setOnClickListener(this);
                pickLayout.setOnClickListener(this);
                cancelLayout.setOnClickListener(this);
                // The popup is 48 narrower than the width DensityUtil.getScreenWidth reports, as
                // tall as its content, and anchored to the bottom of the window.
                popupWindow = new PopupWindow(contentView, DensityUtil.getScreenWidth(this) - 48, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                // An empty background drawable together with outside touch lets a tap outside the
                // popup close it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                ClickUtil.dimBackground(this, popupWindow);
                break;
            case R.id.rl_activity_personal_name:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    Intent intent = new Intent(this, SelectNameActivity.class);
                    intent.putExtra("Type", "name");
                    intent.putExtra("userName", nameView.getText().toString().trim());
                    // Name, nickname and wechatNumber edits all use request code 10005. The
                    // returned Type extra tells onActivityResult which view to update.
                    startActivityForResult(intent, 10005);
                }
                break;
            case R.id.rl_activity_personal_nick:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    Intent intent = new Intent(this, SelectNameActivity.class);
                    intent.putExtra("Type", "nickName");
                    intent.putExtra("userNick", nickView.getText().toString().trim());
                    startActivityForResult(intent, 10005);
                }
                break;
            case R.id.rl_activity_personal_gender:

                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    Intent intent = new Intent(this, SelectGenderActivity.class);
                    intent.putExtra("userGender", genderView.getText().toString().trim());
                    // Gender edits use request code 10007, and the editor answers with result code
                    // 10008.
                    startActivityForResult(intent, 10007);
                }
                break;
            case R.id.rl_activity_personal_birthday:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    // The picker starts at the shown birthday, which initData fills with
                    // "1990-01-01" when it is empty. The currentDate branch is reached only when
                    // the text is empty.
                    String lastDate = birthdayView.getText().toString();
                    if (!TextUtils.isEmpty(lastDate)) {
                        List<Integer> dateList1 = DateUtil.splitDate(lastDate);
                        showDatePicker(dateList1);
                    } else {
                        List<Integer> dateList2 = DateUtil.splitDate(currentDate);
                        showDatePicker(dateList2);
                    }
                }
                break;
            case R.id.rl_activity_personal_myInvite:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    //这里是下属人数
                    Intent intent = new Intent(PersonalDetailActivity2.this, MySubordinatePeopleNumActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_activity_personal_weCheatNumber:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    Intent intent = new Intent(PersonalDetailActivity2.this, SelectNameActivity.class);
                    intent.putExtra("Type", "wechatNumber");
                    // Unlike name and nickname, the current value is read from the bean, not from
                    // a view.
                    intent.putExtra("wechatNumber", userBean.getWechatNumber());
                    startActivityForResult(intent, 10005);
                }
                break;
            case R.id.rl_activity_personal_myQr:
                if (popupShowing) {
                    popupWindow.dismiss();
                    popupShowing = false;
                } else {
                    Intent intent = new Intent(PersonalDetailActivity2.this, MyQrActivity.class);
                    intent.putExtra("userName", nameView.getText().toString().trim());
                    intent.putExtra("userGender", genderView.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.rl_activity_personal_myBank:
                // The bank and location rows don't check popupShowing, so they open their screens
                // even while the popup is up.
                Intent intent = new Intent(PersonalDetailActivity2.this, MyBankActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_activity_personal_location:
                Intent locationIntent = new Intent(PersonalDetailActivity2.this, LocationManageActivity.class);
                startActivity(locationIntent);
                break;
            // Each popup row closes the popup and clears the flag after starting its action.
            case R.id.ll_take:
                takePhoto();
                popupWindow.dismiss();
                popupShowing = false;
                break;
            case R.id.ll_pick:
                openGallery();
                popupWindow.dismiss();
                popupShowing = false;
                break;
            case R.id.ll_cancel:

                popupWindow.dismiss();
                popupShowing = false;
                break;
            default:

                break;
        }
    }

    /**
     * Builds the DatePicker dialog from a year, month, day list. Each component is passed to the
     * builder reduced by one, and the upper limit is today's year, month and day.
     */
    private void showDatePicker(List<Integer> _dateList) {
        DatePicker.DatePickerBuilder builder = new DatePicker.DatePickerBuilder(PersonalDetailActivity2.this);
        builder.setListener(new DatePicker.DatePickerListener() {
            @Override
            public void onDateSelected(int[] _date) {
                String month = null,day =null;
                if(_date[1]>9)
                {
                    month=String.valueOf(_date[1]);
                }
                else
                    month="0"+_date[1];
                if(_date[2]>9)
                {
                    day=String.valueOf(_date[2]);
                }
                else
                    day="0"+_date[2];
                String time=_date[0]+"-"+month+"-"+day;
                birthdayView.setText(time);

                updateUserInfo("birthday",birthdayView.getText().toString());
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(_dateList.get(0) - 1).setSelectMonth(_dateList.get(1) - 1).setSelectDay(_dateList.get(2) - 1);
        builder.setMaxYear(DateUtil.getCurrentYear());
        // splitDate is run on getCurrentDate twice, taking index 1 as the maximum month and index
        // 2 as the maximum day.
        builder.setMaxMonth(DateUtil.splitDate(DateUtil.getCurrentDate()).get(1));
        builder.setMaxDay(DateUtil.splitDate(DateUtil.getCurrentDate()).get(2));
        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    /**
     * Opens a chooser over the MediaStore external image picker. The result arrives as
     * REQUEST_PICK_PHOTO, with the chosen Uri in getData.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent = Intent.createChooser(intent, "请选择图片");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    private void takePhoto() {
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to tempFile instead of returning it in the result,
            // so onActivityResult builds the Uri from tempFile again.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private void initTempFile(Bundle savedInstanceState) {
        // A restored tempFile is used over a new one so that, after recreation, the camera result
        // matches the file the camera wrote. Otherwise a new name from System.currentTimeMillis is
        // made in the external image directory.
        if (null != savedInstanceState && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(PersonalDetailActivity2.ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + "image/"), System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Creates the directory if it is missing and returns the same path. An empty path gives ""
     * without touching the file system, and a failed mkdirs is not reported.
     */
    private static String ensureDirectory(String _path) {
        if (TextUtils.isEmpty(_path)) {
            return "";
        }
        File dir = new File(_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return _path;
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri _uri) {
        // A null Uri ends the crop flow without any message.
        if (null == _uri) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(PersonalDetailActivity2.this, ClipImageActivity.class);
        // ClipImageActivity receives the source Uri as data and type 1. Its result returns under
        // REQUEST_CROP_PHOTO.
        intent.putExtra("type", 1);
        intent.setData(_uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);

    }

    /**
     * 删除临时文件中的拍照文件
     */
    private void deleteTempFile(File _file) {
        // Only an existing regular file is deleted; directories and missing paths are left alone.
        if (!_file.exists() || !_file.isFile()) {
            return;
        }
        _file.delete();
        Log.e("TAG", "PersonalDetailActivity  deleteTempPhotoFile: 删除拍照临时文件");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores tempFile so initTempFile can restore it when the activity is recreated.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Photo results are chained: a taken or picked image goes to cropImage, and a cropped
        // image Uri is resolved to a file path and decoded into the portrait view. A non-OK result
        // at any step stops the chain.
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    // No data Uri is needed from the camera result, because the image is already
                    // at tempFile.
                    Uri tempUri = Uri.fromFile(tempFile);
                    cropImage(tempUri);
                }
                break;
            case REQUEST_PICK_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = intent.getData();
                    cropImage(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    // A null crop Uri returns here, which also skips the 10005 and 10007 checks
                    // below. Those checks cannot match this request code anyway.
                    Uri uri = intent.getData();
                    //文件操作
                    if (uri == null) {
                        return;
                    }

                    // The cropped image is decoded at full size with BitmapFactory, unlike the 150
                    // by 150 decode in initData.
                    Bitmap bitmapV = BitmapFactory.decodeFile(getFilePathFromUri(getApplicationContext(), uri));
                    portraitView.setImageBitmap(bitmapV);
                }
        }
        // Editor results use the custom result codes 10006 and 10008 rather than RESULT_OK. Only
        // the "name" and "nickName" types update a view, so a returned wechatNumber changes
        // nothing here. The views are written to storage later by saveUserInfo.
        if (requestCode == 10005 && resultCode == 10006 && null != intent) {
            String type = intent.getStringExtra("Type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("name")) {
                    String name = intent.getStringExtra("name");
                    nameView.setText(name);
                } else if (type.equals("nickName")) {
                    String nickName = intent.getStringExtra("nickName");
                    nickView.setText(nickName);
                }
            }
        }
        if (requestCode == 10007 && resultCode == 10008 && null != intent) {
            String sex = intent.getStringExtra("userGender");
            genderView.setText(sex);
        }
    }

    /**
     * uri转换成路径
     *
     * @param context 上下文对象
     * @param uri     当前相片的Uri
     * @return 解析后的Uri对应的String
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Returns a file path for a Uri. With no scheme or the file scheme, it is the Uri path.
        // With the content scheme, it is the DATA column of the first row of a query, or null if
        // there is no row or no such column. Any other scheme gives null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Reloads the stored user and compares it with the four edited views; if all four match, it
     * returns without writing or setting a result. Otherwise it writes the view text into the
     * bean, saves it, and sets result 10004 for the caller. Because equals is called on the view
     * text, a null stored field counts as changed.
     */
    public void saveUserInfo() {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        String name = nameView.getText().toString().trim();
        String nick = nickView.getText().toString().trim();
        String gender = genderView.getText().toString().trim();
        String birthday = birthdayView.getText().toString().trim();
        if (name.equals(userBean.getName()) && nick.equals(userBean.getNickName()) && birthday.equals(userBean.getBirthday()) && gender.equals(userBean.getSex())) {
            return;
        }
        userBean.setName(name);   //对当前的数据进行赋值
        userBean.setNickName(nick);
        userBean.setSex(gender);
        userBean.setBirthday(birthday);
        //保存到本地
        UserDbUtil.getUserDbUtil().saveUser2Db(userBean);

        //回传个人主页数据
        Intent intent = new Intent();
        // Only the nickname is returned to the caller; the other fields travel through the
        // database.
        intent.putExtra("nickName", nick);
        setResult(10004, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press saves, so repeats from a held key are ignored.
        // super still performs the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveUserInfo();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the user's tid and token, four bank fields from userBean and one named field as GET
     * parameters through MyHttpParams. The bank card number has its spaces removed. The request
     * handle is kept in httpRequest.
     */
    private void updateUserInfo(String _fieldName, final String _fieldValue) {
        MyHttpParams params = new MyHttpParams("http://www.coach-app.example/app/teacher.do", apiModule, apiAction);
        params.addBodyParameter("tid", userBean.getTid());
        params.addBodyParameter("token", userBean.getToken());
        params.addBodyParameter("bankName", userBean.getBankName());
        params.addBodyParameter("bankOpenName", userBean.getBankOpenName());
        params.addBodyParameter("bankAccountName", userBean.getBankAccountName());
        params.addBodyParameter("bankAccountCard", userBean.getBankAccountCard().replace(" ", ""));
        params.addBodyParameter(_fieldName,_fieldValue);
        httpRequest = x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // res_code 1 means success, 0 a server-side failure, and 2 a login problem
                    // that also brings up the relogin dialog. Any other code, or a JSON parse
                    // error, leaves the loading dialog as it is.
                    int resCode = jsonObject.getInt("res_code");
                    jsonObject.getString("res_msg");
                    if (1 == resCode) {
                        //修改成功后,更改存在本地的数据
                        UserBean userBean = UserDbUtil.getUserDbUtil().getCurrentUser();

                        // The local user is reloaded and only its birthday is set to the sent
                        // value, whatever _fieldName was. The shown callers always pass
                        // "birthday".
                        userBean.setBirthday(_fieldValue);

                        UserDbUtil.getUserDbUtil().saveUser2Db(userBean);
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    } else if (resCode == 0) {
                        //修改失败,即服务器端操作失败
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    } else if (resCode == 2) {
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                        DialogUtil.showReLoginDialog(true, getClassName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error or a cancellation only closes the loading dialog. The birthday view
                // keeps the picked date, while the local user is not updated.
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Built as a field, so it runs on the thread that created the activity; dialog changes posted
     * from the HTTP callbacks happen there. Each case checks the dialog state first, so a repeated
     * show or dismiss message does nothing more.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    //显示"加载中"对话框
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    //关闭"加载中"对话框
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_CANCEL_REQUEST:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        //停止异步请求
                        if (!httpRequest.isCancelled()) {
                            httpRequest.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
            }

        }
    };

    @Override
    public void onMessageEvent(EventMessage msg){

        // On any EventMessage, the stored user is reloaded, so the token and bank fields come
        // fresh from the database. The shown birthday is then sent to the server again.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        updateUserInfo("birthday",birthdayView.getText().toString());
    }

}
