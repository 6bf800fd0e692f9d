/*
 * Lets a logged-in user compose a community post with a title, body text, a category, up to six
 * images and, for one category, a lesson and a place, then uploads it as a multipart POST.
 * onCreate seeds imagePaths with a placeholder tag that the photo grid shows as its add cell, and
 * the image selector result replaces that list. The shared popupShowing flag blocks clicks and
 * grid taps while the category or lesson popup is open. submitPost validates the form and calls
 * postToServer, whose callback dismisses the loading dialog through uiHandler and, on success,
 * posts an EventMessage on EventBus and finishes. The cancel button and the back key ask for
 * confirmation whenever any input exists.
 */
package com.dratalor.key.ddjdcoach.activity.community;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.SelectPlaceActivity;
import com.dratalor.key.ddjdcoach.adapter.PhotoGridAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.CountEvent;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.view.NoScrollGridView;
import com.google.gson.Gson;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * Acts as its own click, grid-item and radio-button listener, so every view and popup routes into
 * the three overridden callbacks below.
 */
public class WritePostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes handled by uiHandler; network callbacks post these instead of touching the
     * loading dialog directly.
     */
    private static final int MSG_SHOW_LOADING = 0x01;
    private static final int MSG_DISMISS_LOADING = 0x02;
    private static final int MSG_CANCEL_REQUEST = 0x03;
    /**
     * Overwritten by the intent extra and by the category popup; sent as "cata" and compared with
     * "约伴练车" to decide whether the lesson and place section is shown and required.
     */
    private String category = "同城交流";//默认为同城交流
    private UserBean user;
    /**
     * Both are passed with the endpoint into MyHttpParams when a request is built.
     */
    private String requestTag = "society_post";
    private String insertApiName = "insert_society_post";
    private MyHttpParams params;
    private Cancelable requestHandle;
    private String postTitle;
    private String content;
    private RelativeLayout headerCancelLayout;
    private RelativeLayout headerSendLayout;
    private LinearLayout typeLayout;
    private TextView typeText;
    private EditText titleEdit;
    private LinearLayout containerLayout;
    private LinearLayout lessonLayout;
    private TextView lessonText;
    private LinearLayout placeLayout;
    private TextView placeText;
    /**
     * Filled either from the SelectPlaceActivity result or from an EventMessage of type "place";
     * placeId is what gets uploaded, as "field".
     */
    private String placeName;
    private String placeId;
    private RelativeLayout contentLayout;
    private EditText contentEdit;
    private TextView textLengthText;
    private NoScrollGridView photoGrid;
    private TextView imageCountText;
    private LinearLayout galleryLayout;//存放照片所在的区域

    /**
     * Selected image paths, followed by defaultImageTag while fewer than six are chosen. A size
     * below 2 therefore means only the placeholder is present, which is the "no images" test in
     * confirmExit and onKeyDown.
     */
    private ArrayList<String> imagePaths;

    private PhotoGridAdapter imageAdapter;
    private static final int SELECT_IMAGE_REQUEST_CODE = 10009;
    private static final int REQUEST_CODE_LOGIN_FROM_WRITE_POST = 10011;
    private static final int RESPONSE_CODE_LOGIN_FROM_WRITE_POST = 10012;
    private static final int REQUEST_CODE_SELECT_PLACE = 10013;//跳转至共同场地界面进行场地的选择的请求码
    private static final int RESPONSE_CODE_SELECT_PLACE = 10014;//跳转至共同场地界面进行场地的选择的响应码

    /**
     * submitPost removes the literal "defaultImg" rather than this constant, so the two values
     * must stay equal.
     */
    private static final String defaultImageTag = "defaultImg";
    /**
     * Scratch list handed to the image selector as its initial selection; it is cleared after each
     * selector result.
     */
    private ArrayList<String> selectedImages;

    private PopupWindow popupWindow;
    /**
     * Set when a popup opens and cleared only in onCheckedChanged or onKeyDown; onClick and
     * onItemClick ignore input while it is true.
     */
    private boolean popupShowing;//弹窗是否正在显示

    /**
     * Created during construction on the main thread, so messages are handled there and the
     * network callbacks can show or hide the dialog through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    if (null != loadingDialog && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case MSG_DISMISS_LOADING:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_CANCEL_REQUEST:
                    // Cancels the request stored by postToServer only while the loading dialog is
                    // visible, then hides the dialog.
                    if (null != loadingDialog && loadingDialog.isShowing()) {//加载dailog显示的时候点击才有效
                        if (!requestHandle.isCancelled()) {
                            requestHandle.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout into the base activity and hides the base header, because this
        // layout supplies its own cancel and send buttons.
        addContentFromResource(R.layout.activity_write_post, false);
        // Must run before setupViews, which reads category to label the type and decide
        // visibility.
        loadCategoryFromIntent();
        setHeaderVisibility(View.GONE);
        // The placeholder must be in the list before setupViews builds the adapter, so the grid
        // starts with one add cell.
        imagePaths = new ArrayList<>();
        imagePaths.add(defaultImageTag);
        selectedImages = new ArrayList<>();
        // user may be null here when nobody is logged in; submitPost checks for that before any
        // request.
        initData();
        initViews();
        setupViews();
        bindListeners();
    }

    private void loadCategoryFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing or empty extra falls back to the default category.
            category = TextUtils.isEmpty(intent.getStringExtra("CommunityPageTitle")) ? "同城交流" : intent.getStringExtra("CommunityPageTitle");
        }
    }

    protected void initData() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadingDialog = new LoadingDialog(this, false, "");
    }

    protected void initViews() {
        headerCancelLayout = (RelativeLayout) findViewById(R.id.rl_header_cancel);
        headerSendLayout = (RelativeLayout) findViewById(R.id.rl_header_send);
        typeLayout = (LinearLayout) findViewById(R.id.llType_activity_writePost);
        typeText = (TextView) findViewById(R.id.tvType_activity_writePost);
        titleEdit = (EditText) findViewById(R.id.etTitle_activity_writePost);
        contentLayout = (RelativeLayout) findViewById(R.id.rlWriteContent_activity_writePost);
        contentEdit = (EditText) findViewById(R.id.etContent_activity_writePost);
        textLengthText = (TextView) findViewById(R.id.tvTextLength_activity_writePost);
        photoGrid = (NoScrollGridView) findViewById(R.id.nsgv_activity_writePost);
        imageCountText = (TextView) findViewById(R.id.tvImageLength_activity_writePost);
        galleryLayout = (LinearLayout) findViewById(R.id.llGallary_act_writePost);
        containerLayout = (LinearLayout) findViewById(R.id.llContainer_act_writePost);
        placeLayout = (LinearLayout) findViewById(R.id.llPlace_act_writePost);
        placeText = (TextView) findViewById(R.id.tvPlace_activity_writePost);
        lessonLayout = (LinearLayout) findViewById(R.id.llLesson_activity_writePost);
        lessonText = (TextView) findViewById(R.id.tvLessonShow_activity_writePost);
    }

    private void setupViews() {
        // Resets both sections, then shows the lesson and place container only for "约伴练车"; the
        // gallery is visible either way.
        containerLayout.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.VISIBLE);
        typeText.setText("#" + category);

        if ("约伴练车".equals(category)) {
            containerLayout.setVisibility(View.VISIBLE);
            galleryLayout.setVisibility(View.VISIBLE);
        } else {
            containerLayout.setVisibility(View.GONE);
            galleryLayout.setVisibility(View.VISIBLE);
        }


        // Every later change to imagePaths is followed by notifyDataSetChanged on this adapter.
        imageAdapter = new PhotoGridAdapter(this, imagePaths);
        photoGrid.setAdapter(imageAdapter);

    }

    private void bindListeners() {
        headerCancelLayout.setOnClickListener(this);
        headerSendLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        // textWatcher is a field initializer, so it already exists when onCreate reaches this
        // line.
        contentEdit.addTextChangedListener(textWatcher);
        photoGrid.setOnItemClickListener(this);
        placeLayout.setOnClickListener(this);
        lessonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While a popup is open, a click only makes both edit fields unfocusable and is otherwise
        // dropped; the next click after the popup closes restores focusability.
        if (popupShowing) {
            titleEdit.setFocusable(false);
            contentEdit.setFocusable(false);
            return;
        }
        titleEdit.setFocusable(true);
        contentEdit.setFocusable(true);
        // ClickUtil.isFastClick debounces repeated taps.
        if (null == v || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_header_cancel:
                ClickUtil.toggleSoftInput(WritePostActivity.this);
                confirmExit();
                break;
            case R.id.rl_header_send:
                ClickUtil.toggleSoftInput(WritePostActivity.this);
                submitPost();
                break;
            case R.id.llType_activity_writePost:
                ClickUtil.hideKeyboard(WritePostActivity.this);
                showTypePopup();
                break;
            case R.id.rlWriteContent_activity_writePost:
            case R.id.etContent_activity_writePost:
                contentEdit.requestFocus();
                ClickUtil.toggleSoftInput(WritePostActivity.this);
                break;
            case R.id.llPlace_act_writePost:
                ClickUtil.toggleSoftInput(WritePostActivity.this);
                // A lesson must be picked before a place. Its text, trimmed and with every "目"
                // removed, goes to SelectPlaceActivity as the "lesson" extra; the result returns
                // in onActivityResult.
                if (TextUtils.isEmpty(lessonText.getText().toString())) {
                    Toast.makeText(this, "请先选择科目", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SelectPlaceActivity.class);
                    intent.putExtra("intentType", "选择场地");
                    intent.putExtra("lesson", lessonText.getText().toString().trim().replace("目", ""));
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PLACE);
                }
                break;
            case R.id.llLesson_activity_writePost:
                ClickUtil.toggleSoftInput(WritePostActivity.this);
                showLessonPopup();
                break;
            default:
                break;
        }
    }


    /**
     * 科目选择弹窗
     */
    private void showLessonPopup() {
        // Set before showing; onCheckedChanged resets it when a lesson is chosen, and the back key
        // resets it when the popup is dismissed.
        popupShowing = true;
        View view = getLayoutInflater().inflate(R.layout.layout_chooselesson_writepost_pop, null);
        RadioButton rbLesson1 = (RadioButton) view.findViewById(R.id.rbLesson1_layout_writePost);
        RadioButton rbLesson2 = (RadioButton) view.findViewById(R.id.rbLesson2_layout_writePost);
        RadioButton rbLesson3 = (RadioButton) view.findViewById(R.id.rbLesson3_layout_writePost);
        RadioButton rbLesson4 = (RadioButton) view.findViewById(R.id.rbLesson4_layout_writePost);
        rbLesson1.setOnCheckedChangeListener(this);
        rbLesson2.setOnCheckedChangeListener(this);
        rbLesson3.setOnCheckedChangeListener(this);
        rbLesson4.setOnCheckedChangeListener(this);
        // 200dp converted to pixels for the width, with the height wrapping content; all four
        // radio buttons report to onCheckedChanged, which also closes this window.
        popupWindow = new PopupWindow(view, DensityUtil.dip2px(WritePostActivity.this, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ClickUtil.dimBackground(WritePostActivity.this, popupWindow);
    }

    /*
    * 帖子分类弹窗
     */
    private void showTypePopup() {
        // Same construction as the lesson popup, reusing the popupWindow field, so that field
        // always refers to whichever popup opened last.
        popupShowing = true;
        View view = getLayoutInflater().inflate(R.layout.layout_choosetype_writepost_pop, null);
        RadioButton rbSameCityType = (RadioButton) view.findViewById(R.id.rbSameCityType_layout_writePost);
        RadioButton rbMasterType = (RadioButton) view.findViewById(R.id.rbMasterType_layout_writePost);
        RadioButton rbHotType = (RadioButton) view.findViewById(R.id.rbHotType_layout_writePost);
        RadioButton rbTogType = (RadioButton) view.findViewById(R.id.rbTogType_layout_writePost);
        rbSameCityType.setOnCheckedChangeListener(this);
        rbMasterType.setOnCheckedChangeListener(this);
        rbHotType.setOnCheckedChangeListener(this);
        rbTogType.setOnCheckedChangeListener(this);
        popupWindow = new PopupWindow(view, DensityUtil.dip2px(WritePostActivity.this, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ClickUtil.dimBackground(WritePostActivity.this, popupWindow);
    }

    /**
     * Leaves immediately when title and body are blank and only the placeholder image exists;
     * otherwise the dialog's second button finishes the activity.
     */
    private void confirmExit() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)
                && TextUtils.isEmpty(content)
                && imagePaths.size() < 2) {
            ActivityStack.getInstance().finishActivity(WritePostActivity.this);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "取消", "确认", "帖子尚未完成,确认退出?");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().finishActivity(WritePostActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 提交发布帖子的事件
     */
    private void submitPost() {
        // Without a user, offers LoginActivity. Its result only reloads user in onActivityResult,
        // so the post is not sent until send is pressed again or onMessageEvent resubmits.
        if (null == user) {
            ConfirmDialog loginDialog = new ConfirmDialog(this, "", "取消", "确认", "您尚未登录,请先登录");
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WritePostActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN_FROM_WRITE_POST);
                }
            });
            loginDialog.show();
            return;
        }
        postTitle = titleEdit.getText().toString().trim();
        content = contentEdit.getText().toString().trim();
        // Title and body are both required after trimming.
        if (TextUtils.isEmpty(postTitle) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入标题或内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // For "约伴练车" the lesson and place become required as well, matching the section that
        // setupViews and onCheckedChanged show.
        if ("约伴练车".equals(category)) {
            if (TextUtils.isEmpty(lessonText.getText())) {
                Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(placeText.getText())) {
                Toast.makeText(this, "请选择场地", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<File> imgfiles = new ArrayList<>();
        // Works on a copy so removing the placeholder leaves the list shown by the grid untouched.
        ArrayList<String> imagePathsX = new ArrayList<>(imagePaths);

        if (null != imagePathsX && imagePathsX.contains("defaultImg")) {
            imagePathsX.remove("defaultImg");
        }
        // Always yields six slots: file paths first, then nulls. Example: two images give [f1, f2,
        // null, null, null, null].
        for (int i = 0; i < 6; i++) {
            //循环六次，如果图片达不到6张 则传null
            if (i < imagePathsX.size()) {
                if (!"defaultImg".equals(imagePathsX.get(i))) {
                    File file = new File(imagePathsX.get(i));
                    imgfiles.add(file);
                }
            } else {
                imgfiles.add(null);
            }

        }
        // The loading dialog is shown before the request; every callback path below hides it
        // again.
        uiHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        postToServer(category, postTitle, content, imgfiles);
    }

    private void postToServer(final String category, final String title, final String content, final List<File> imgfiles) {
        params = new MyHttpParams("https://www.drivingcoach.example/app_service/teacher.do", requestTag, insertApiName);
        // Multipart is needed because image files are added as body parts.
        params.setMultipart(true);//设置上传多文件

        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("cata", category);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        // The container is visible only for the "约伴练车" category, so subject and field are sent
        // only for that category.
        if (containerLayout.getVisibility() == View.VISIBLE) {
            params.addBodyParameter("subject", lessonText.getText().toString().trim());
            params.addBodyParameter("field", placeId);
        }
        // Fields imgurl1 to imgurl6 are always sent. Null slots get an empty string, so all six
        // names appear in the request.
        for (int i = 0; i < imgfiles.size(); i++) {
            if (null != imgfiles.get(i)) {
                params.addBodyParameter("imgurl" + (i + 1), imgfiles.get(i));//设置上传图片
            } else {
                params.addBodyParameter("imgurl" + (i + 1), "");//设置上传图片
            }
        }
        // The Cancelable is kept in requestHandle so uiHandler can cancel it on
        // MSG_CANCEL_REQUEST.
        requestHandle = x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // Parses the body into BaseModel with Gson and branches on res_code: 1 finishes with a
            // toast and an event, 0 offers a resend, 2 opens the re-login dialog, and any other
            // value only hides the loading dialog.
            public void handleResponse(String result) {
                Gson gson = new Gson();
                BaseModel responseModel = gson.fromJson(result, BaseModel.class);
                int res_code = responseModel.getRes_code();
                responseModel.getRes_msg();
                if (1 == res_code) {
                    LogUtil.e("TAG", "WritePostActivity  onSuccess:type = " + WritePostActivity.this.category);
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    // Carries the activity's category field on the default EventBus so subscribers
                    // can tell which category got a new post.
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setPostType(WritePostActivity.this.category);
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);//创建一个EventMessage对象，并将类型传过去
                    Toast.makeText(WritePostActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    ActivityStack.getInstance().finishActivity(WritePostActivity.this);
                } else if (0 == res_code) {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    ConfirmDialog confirmDialog = new ConfirmDialog(WritePostActivity.this, "", "取消", "重发", "发布失败");
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setBtn1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // A resend reuses the same arguments and six-slot file list, and replaces
                    // requestHandle with the new request.
                    confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uiHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                            postToServer(category, title, content, imgfiles);
                        }
                    });
                    confirmDialog.show();
                } else if (2 == res_code) {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    // getClassName is passed so the re-login dialog knows which screen raised it.
                    DialogUtil.showReLoginDialog(true, getClassName());
                } else {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellation only hide the loading dialog; no message is shown.
                uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                uiHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Returns the form to its starting state, re-adding the placeholder so the grid keeps its add
     * cell. Only the label is reset to the default category; the category field keeps its value.
     */
    private void resetForm() {
        imageCountText.setText("0");
        titleEdit.setText("");
        contentEdit.setText("");
        typeText.setText("#同城交流");
        lessonText.setText("");
        placeText.setText("");
        imagePaths.clear();
        selectedImages.clear();
        imagePaths.add(defaultImageTag);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupShowing) {
            return;
        }
        // Only the placeholder cell opens the selector; taps on chosen images fall through and do
        // nothing.
        if (imagePaths.get(position).equals(defaultImageTag)) {
            selectedImages.clear();
            // Copies every entry except the last, which is the placeholder whenever this branch
            // runs. Example: [a, b, defaultImg] gives [a, b] as the initial selection.
            selectedImages = (ArrayList<String>) copyRange(0, imagePaths.size() - 1, imagePaths, selectedImages);
            if (null != selectedImages && null != imagePaths) {
                Intent intent = new Intent(WritePostActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 6);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                startActivityForResult(intent, SELECT_IMAGE_REQUEST_CODE);
            }
            return;
        }
    }

    /**
     * 往List集合填充数据
     */
    private List copyRange(int start, int end, ArrayList objects, ArrayList objects1) {
        // Appends objects[start, end) to objects1 and returns objects1 itself.
        for (int i = start; i < end; i++) {
            objects1.add(objects.get(i));
        }
        return objects1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the grid list with the selector results and re-appends the placeholder below
        // six. Example: three chosen give [p1, p2, p3, defaultImg] and a count of "3"; six chosen
        // leave no add cell.
        if (requestCode == SELECT_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            selectedImages = data.getStringArrayListExtra("selector_results");
            assert selectedImages != null;
            imageCountText.setText(selectedImages.size() + "");

            imagePaths.clear();

            imagePaths.addAll(0, selectedImages);//将选择好的图片的路径添加到集合的头部
            if (selectedImages.size() < 6) {
                imagePaths.add(defaultImageTag);
            }
            // imagePaths already holds its own references to the paths, so clearing the returned
            // list does not empty the grid.
            selectedImages.clear();
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_LOGIN_FROM_WRITE_POST && resultCode == RESPONSE_CODE_LOGIN_FROM_WRITE_POST) {
            user = UserDbUtil.getUserDbUtil().getCurrentUser();
        } else if (requestCode == REQUEST_CODE_SELECT_PLACE && resultCode == RESPONSE_CODE_SELECT_PLACE) {
            placeName = data.getStringExtra("placeName");
            placeId = data.getStringExtra("placeId");
            placeText.setText(placeName);
        }
    }

    @Override
    public void onEventReceived(Object eventMessage) {
        // A CountEvent updates the image counter text; an EventMessage of type "place" sets the
        // place just as the SelectPlaceActivity result does.
        if (eventMessage instanceof CountEvent) {
            CountEvent event = (CountEvent) eventMessage;
            CountEvent message = event;
            imageCountText.setText(message.getCount());
        } else if (eventMessage instanceof EventMessage) {
            EventMessage eventMessage1 = (EventMessage) eventMessage;
            if ("place".equals(eventMessage1.getType())) {
                placeName = eventMessage1.getPlaceName();
                placeId = eventMessage1.getPlaceId();
                placeText.setText(placeName);
            }
        }

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        submitPost();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("ACT", "WritePostActivity  finalize:");
    }

    /**
     * Updates the character counter and keeps the body at 256 characters or fewer.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the EditText's Editable, so temp holds the same text that afterTextChanged then
            // measures.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = contentEdit.getSelectionStart();
            editEnd = contentEdit.getSelectionEnd();
            // The counter is set before trimming. Example: typing a 257th character at the end
            // briefly shows 257, then delete(256, 257) removes it, and setText(s) fires this
            // watcher again, which shows 256.
            textLengthText.setText(temp.length() + "");
            if (temp.length() > 256) {
                Toast.makeText(WritePostActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                // Removes the character before the cursor plus any selected range, then puts the
                // cursor back at its old start.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also fires this callback; only the newly checked button matters.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.rbSameCityType_layout_writePost:
            case R.id.rbMasterType_layout_writePost:
            case R.id.rbHotType_layout_writePost:
            case R.id.rbTogType_layout_writePost:
                // The radio button's text becomes the category, so the button labels must match
                // the "约伴练车" comparisons elsewhere.
                category = buttonView.getText().toString();
                typeText.setText("#" + category);
                if ("约伴练车".equals(category)) {
                    containerLayout.setVisibility(View.VISIBLE);//如果选择了约伴练车则显示
                    galleryLayout.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.setVisibility(View.GONE);
                    galleryLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbLesson1_layout_writePost:
            case R.id.rbLesson2_layout_writePost:
            case R.id.rbLesson3_layout_writePost:
            case R.id.rbLesson4_layout_writePost:
                String text = buttonView.getText().toString();
                lessonText.setText(text);
                break;
        }
        // Any checked choice closes the popup that is open and re-enables clicks through
        // popupShowing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupShowing = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a popup open, Back only dismisses it and returns without calling super, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupShowing = false;
                return false;
            }
            String title = titleEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            // This uses the same emptiness test as confirmExit; when it holds, the key falls
            // through to super, which does the default back handling.
            if (TextUtils.isEmpty(title)//如果输入的标题为空
                    && TextUtils.isEmpty(content)//输入的内容也为空
                    && imagePaths.size() < 2)//选择照片只有一张预设的图片，即没有选择图片
            {
                // 没有进行任何设置的话 交由默认处理直接退出Activity
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "取消", "确认", "帖子尚未完成,确认退出?");
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(WritePostActivity.this);
                    }
                });
                confirmDialog.show();
                // Returning true consumes the key, so the activity stays until the dialog's
                // confirm button finishes it.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
