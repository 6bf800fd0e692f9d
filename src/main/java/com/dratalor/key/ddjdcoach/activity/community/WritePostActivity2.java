/*
 * Lets a logged-in user compose a community post with a category, a title, up to 256 characters of
 * content and up to six photos, then uploads it as one multipart request. imagePaths holds the
 * chosen photo paths and, when there are fewer than six, a trailing placeholder that the grid
 * shows as the add button; picker and preview results rebuild it in onActivityResult. Choosing the
 * 约伴练车 category shows the subject and place rows, and both must be filled before sending. sendPost
 * validates the form, turns imagePaths into six file slots, and uploadPost sends them and acts on
 * the response code. While a popup is open, isPopupShowing makes clicks on the form do nothing.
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
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoScrollGridView;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 写帖子界面
 */
public class WritePostActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes for uiHandler; the loading dialog is shown and dismissed only by posting these
     * codes, never by calling it directly.
     */
    private static final int MSG_SHOW_PROGRESS = 1; //显示进度条；
    private static final int MSG_DISMISS_PROGRESS = 2; //取消显示进度条；
    /**
     * Besides dismissing the dialog, this code cancels the request held in cancelable.
     */
    private static final int MSG_CANCEL_UPLOAD = 3; //取消显示进度条,并且取消http请求

    private RelativeLayout headerCancel;
    private RelativeLayout headerSend;
    private LinearLayout typeLayout;
    private TextView typeText;
    private EditText titleEdit;
    private NoScrollGridView imageGrid;
    /**
     * Scratch list filled just before the picker or preview opens; onActivityResult may replace it
     * with the list returned in the result intent.
     */
    private ArrayList<String> selectedPhotos;
    private LinearLayout lessonContainer; //发布帖子选择科目
    private LinearLayout placeLayout; //发布帖子选择场地
    private TextView placeText;
    private LinearLayout lessonLayout; //发布帖子选择科目
    private TextView lessonText;
    private RelativeLayout contentLayout;
    private EditText contentEdit;
    private TextView textLengthText;
    private TextView imageCountText;
    private PopupWindow popupWindow; //自定义popWindow
    /**
     * Set when either popup opens and cleared when a radio choice or the back key dismisses it.
     */
    private boolean isPopupShowing; //popWindow是否显示
    /**
     * Photo paths in grid order, followed by DEFAULT_IMG_PATH when fewer than six are chosen, so a
     * size below 2 means no photo is chosen.
     */
    private ArrayList<String> imagePaths; //存储选择的图片路径
    private PhotoGridAdapter imageAdapter;
    private UserBean currentUser;
    private LinearLayout galleryContainer; //图片容器
    /**
     * Placeholder entry for the add button, not a file path; sendPost removes it before building
     * the upload list.
     */
    private final String DEFAULT_IMG_PATH = "defaultImg";
    private String postTitle;
    private String postContent;
    /**
     * Category name sent as "cata"; it also decides whether the subject and place rows are shown.
     */
    private String communityTitle = "同城交流";
    private String placeName; //选择的场地名称
    /**
     * Set by the place screen's result or by a "place" EventMessage; sent as "field" only for the
     * category that shows the subject row.
     */
    private String placeId; //需要向接口传的场地的id
    private MyHttpParams postParams;
    /**
     * Handle of the latest upload, set in uploadPost; MSG_CANCEL_UPLOAD cancels through it.
     */
    private Cancelable cancelable;
    private LoadingDialog progressDialog;
    /**
     * Both keys are passed to MyHttpParams along with the request URL.
     */
    private String postCacheKey = "society_post";
    private String insertCacheKey = "insert_society_post";
    /**
     * Created with no Looper argument, so it runs messages on the thread that built the activity,
     * which is the main thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    // The showing checks make duplicate messages harmless; parseResponse sends
                    // MSG_DISMISS_PROGRESS twice on success.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case MSG_DISMISS_PROGRESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case MSG_CANCEL_UPLOAD:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // The request is cancelled only while the dialog is visible; if the dialog
                        // is already gone, nothing is cancelled.
                        if(!cancelable.isCancelled()){
                            cancelable.cancel();
                        }
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 内容字数限制监听，超过256字时删除多出的字符
    TextWatcher contentWatcher = new TextWatcher() {
        // Text captured in onTextChanged and read in afterTextChanged to get the new length.
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            // The counter first shows the length before trimming; the setText below runs the
            // watcher again, which then shows the trimmed length.
            textLengthText.setText("" + temp.length());
            if (temp.length() > 256) {
                Toast.makeText(WritePostActivity2.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                // Removes the excess just before the cursor. Example: pasting 10 characters at the
                // end of 250 gives length 260, excess 4, end 260, so [256, 260) is deleted and the
                // cursor lands at 256.
                int excess = temp.length() - 256;
                // Math.max keeps the start of the deletion at zero or above: with the cursor at 2
                // and an excess of 4, end becomes 4 and [0, 4) is removed.
                int end = Math.max(selectionEnd, excess);
                s.delete(end - excess, end);
                int tempSelection = end - excess;
                // setText calls this watcher again; that pass sees at most 256 characters and
                // leaves the text alone, then the cursor is set back to the deletion point.
                contentEdit.setText(s);
                contentEdit.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null){
            // An empty or missing extra falls back to the default category.
            communityTitle = TextUtils.isEmpty(intent.getStringExtra("CommunityPageTitle"))?
                    "同城交流" : intent.getStringExtra("CommunityPageTitle");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_write_post2, false);
        getIntentData();
        setHeaderVisibility(View.GONE);
        // The list starts with only the placeholder, so the grid first shows just the add button;
        // it must exist before initViewState builds the adapter.
        imagePaths = new ArrayList<>();
        imagePaths.add(DEFAULT_IMG_PATH);
        this.selectedPhotos = new ArrayList<>();
        // Order matters: the user and dialog come first, then the views are found, then their
        // state and adapter are set up, then the listeners are attached.
        initData();
        initViews();
        initViewState();
        setListeners();
    }

    protected void initData() {
        this.currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        // One loading dialog is created here and reused by every upload.
        this.progressDialog = new LoadingDialog(this, false, "");
    }

    protected void initViews() {
        headerCancel = (RelativeLayout) findViewById(R.id.rl_header_cancel);
        headerSend = (RelativeLayout) findViewById(R.id.rl_header_send);
        typeLayout = (LinearLayout) findViewById(R.id.llType_activity_writePost);
        typeText = (TextView) findViewById(R.id.tvType_activity_writePost);
        titleEdit = (EditText) findViewById(R.id.etTitle_activity_writePost);
        contentLayout = (RelativeLayout) findViewById(R.id.rlWriteContent_activity_writePost);
        contentEdit = (EditText) findViewById(R.id.etContent_activity_writePost);
        textLengthText = (TextView) findViewById(R.id.tvTextLength_activity_writePost);
        imageGrid = (NoScrollGridView) findViewById(R.id.nsgv_activity_writePost);
        imageCountText = (TextView) findViewById(R.id.tvImageLength_activity_writePost);
        galleryContainer = (LinearLayout) findViewById(R.id.llGallary_act_writePost);
        lessonContainer = (LinearLayout) findViewById(R.id.llContainer_act_writePost);
        placeLayout = (LinearLayout) findViewById(R.id.llPlace_act_writePost);
        placeText = (TextView) findViewById(R.id.tvPlace_activity_writePost);
        lessonLayout = (LinearLayout) findViewById(R.id.llLesson_activity_writePost);
        lessonText = (TextView) findViewById(R.id.tvLessonShow_activity_writePost);
    }

    private void initViewState() {
        lessonContainer.setVisibility(View.GONE);
        galleryContainer.setVisibility(View.VISIBLE);
        typeText.setText("#" + communityTitle);
        // Only this category shows the subject and place rows; the gallery is visible in both
        // branches.
        if("约伴练车".equals(communityTitle)){
            lessonContainer.setVisibility(View.VISIBLE);
            galleryContainer.setVisibility(View.VISIBLE);
        }else {
            lessonContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.VISIBLE);
        }
        // The adapter is given the same list instance, so every later change to imagePaths shows
        // after notifyDataSetChanged.
        imageAdapter = new PhotoGridAdapter(this, imagePaths);
        imageGrid.setAdapter(imageAdapter);
    }

    private void setListeners() {
        headerCancel.setOnClickListener(this);
        headerSend.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
        imageGrid.setOnItemClickListener(this);
        placeLayout.setOnClickListener(this);
        lessonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // While a popup is open, any click only takes focus away from both text fields and is
        // ignored; the first click after it closes gives focus back.
        if (isPopupShowing) {
            titleEdit.setFocusable(false);
            contentEdit.setFocusable(false);
            return;
        } else {
            titleEdit.setFocusable(true);
            contentEdit.setFocusable(true);
        }
        // Rapid repeat clicks are dropped by ClickUtil.isFastClick.
        if (view == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rlWriteContent_activity_writePost:
            case R.id.etContent_activity_writePost:
                contentEdit.requestFocus();
                ClickUtil.hideKeyboard(WritePostActivity2.this);
                break;
            case R.id.llType_activity_writePost:
                ClickUtil.hideKeyboard(this);
                showTypePopup();
                break;
            case R.id.rl_header_cancel:
                ClickUtil.hideKeyboard(WritePostActivity2.this);
                confirmExit();
                break;
            case R.id.rl_header_send:
                ClickUtil.hideKeyboard(WritePostActivity2.this);
                sendPost();
                break;
            case R.id.llPlace_act_writePost:
                ClickUtil.hideKeyboard(this);
                // The place screen needs the subject, so it cannot be opened until a subject is
                // chosen.
                if(TextUtils.isEmpty(lessonText.getText().toString())){
                    Toast.makeText(this, "请先选择科目", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(this, SelectPlaceActivity.class);
                intent1.putExtra("intentType", "选择场地");
                String subject = lessonText.getText().toString().trim();
                // Every "目" character is removed from the subject text before it is passed as
                // "lesson".
                subject = subject.replace("目","");
                intent1.putExtra("lesson", subject);
                // Request 10013 is matched in onActivityResult together with result code 10014.
                startActivityForResult(intent1, 10013);
                break;
            case R.id.llLesson_activity_writePost:
                ClickUtil.hideKeyboard(this);
                showLessonPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call and replaces the popupWindow field; onCheckedChanged writes
     * the chosen subject and closes it.
     */
    private void showLessonPopup() {
        isPopupShowing = true;
        View parent = getLayoutInflater().inflate(R.layout.layout_chooselesson_writepost_pop, null);
        RadioButton rbLesson1 = (RadioButton) parent.findViewById(R.id.rbLesson1_layout_writePost);
        RadioButton rbLesson2 = (RadioButton) parent.findViewById(R.id.rbLesson2_layout_writePost);
        RadioButton rbLesson3 = (RadioButton) parent.findViewById(R.id.rbLesson3_layout_writePost);
        RadioButton rbLesson4 = (RadioButton) parent.findViewById(R.id.rbLesson4_layout_writePost);
        rbLesson1.setOnCheckedChangeListener(this);
        rbLesson2.setOnCheckedChangeListener(this);
        rbLesson3.setOnCheckedChangeListener(this);
        rbLesson4.setOnCheckedChangeListener(this);
        popupWindow = new PopupWindow(parent, DensityUtil.dip2px(WritePostActivity2.this, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside do not close the popup, so it closes only through a radio choice or the
        // back key.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        ClickUtil.dimBackground(this, popupWindow);
    }

    /**
     * Same structure as showLessonPopup, but these buttons set the category; the button text
     * becomes communityTitle.
     */
    private void showTypePopup() {
        isPopupShowing = true;
        View parent = getLayoutInflater().inflate(R.layout.layout_choosetype_writepost_pop, null);
        RadioButton rbSameCityType = (RadioButton) parent.findViewById(R.id.rbSameCityType_layout_writePost);
        RadioButton rbMasterType = (RadioButton) parent.findViewById(R.id.rbMasterType_layout_writePost);
        RadioButton rbHotType = (RadioButton) parent.findViewById(R.id.rbHotType_layout_writePost);
        RadioButton rbTogType = (RadioButton) parent.findViewById(R.id.rbTogType_layout_writePost);
        rbSameCityType.setOnCheckedChangeListener(this);
        rbMasterType.setOnCheckedChangeListener(this);
        rbHotType.setOnCheckedChangeListener(this);
        rbTogType.setOnCheckedChangeListener(this);
        popupWindow = new PopupWindow(parent, DensityUtil.dip2px(WritePostActivity2.this, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        ClickUtil.dimBackground(this, popupWindow);
    }

    private void confirmExit() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // With no title, no content and only the placeholder in imagePaths, the screen closes at
        // once; otherwise the user must confirm. onKeyDown applies the same rule.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && imagePaths.size() < 2) {
            ActivityStack.getInstance().finishActivity(WritePostActivity2.this);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "取消", "确认", "帖子尚未完成,确认退出?");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().finishActivity(WritePostActivity2.this);
                }
            });
            confirmDialog.show();
        }
    }

    private void sendPost() {
        if (currentUser == null) {
            // When no user is stored, offers login with request 10011; a 10012 result reloads
            // currentUser in onActivityResult.
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "取消", "确认", "您尚未登录,请先登录");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WritePostActivity2.this, LoginActivity.class);
                    startActivityForResult(intent, 10011);
                }
            });
            confirmDialog.show();
        } else {
            postTitle = titleEdit.getText().toString().trim();
            postContent = contentEdit.getText().toString().trim();
            // Both title and content are required, checked after trimming.
            if (TextUtils.isEmpty(postTitle) || TextUtils.isEmpty(postContent)) {
                Toast.makeText(this, "请输入标题或内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // The 约伴练车 category also needs a subject and a place.
            if("约伴练车".equals(communityTitle)){
                if (TextUtils.isEmpty(lessonText.getText())){
                    Toast.makeText(this, "请选择科目", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(placeText.getText())){
                    Toast.makeText(this, "请选择场地", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            List<File> files = new ArrayList<>();
            // The placeholder is removed first so it never becomes a File, and it is put back
            // afterwards so the grid keeps its add button.
            boolean hadDefault = imagePaths.remove(DEFAULT_IMG_PATH);
            // Always makes six slots with photos first and null for the rest; two photos give [f1,
            // f2, null, null, null, null].
            for (int i = 0; i < 6; i++) {
                if (i < imagePaths.size()) {
                    if (!DEFAULT_IMG_PATH.equals(imagePaths.get(i)))
                        files.add(new File(imagePaths.get(i)));
                } else {
                    files.add(null);
                }
            }
            if (hadDefault) {
                imagePaths.add(DEFAULT_IMG_PATH);
            }
            // The dialog is shown before the request starts; onError, onCancelled and
            // parseResponse dismiss it.
            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            uploadPost(communityTitle, postTitle, postContent, files);
        }
    }
    /**
     * Builds new params on every call, so a resend from the failure dialog repeats the whole
     * request with the same arguments.
     */
    private void uploadPost(final String type, final String postTitle, final String postContent, final List<File> imgurl) {
        postParams = new MyHttpParams("http://api.example/app/teacher.do", postCacheKey, insertCacheKey);
        postParams.setMultipart(true);
        postParams.addBodyParameter("tid", currentUser.getTid());
        postParams.addBodyParameter("token", currentUser.getToken());
        postParams.addBodyParameter("cata", type);
        postParams.addBodyParameter("title", postTitle);
        postParams.addBodyParameter("content", postContent);
        // Subject and place id go out only while the subject row is visible, which happens only
        // for the 约伴练车 category.
        if(lessonContainer.getVisibility() == View.VISIBLE){
            postParams.addBodyParameter("subject",lessonText.getText().toString().trim());
            postParams.addBodyParameter("field",placeId);
        }
        // Fields are named imgurl1 to imgurl6 by slot; an empty slot is sent as an empty string
        // rather than left out.
        for (int i = 0; i < imgurl.size(); i++) {
            if (imgurl.get(i) != null) {
                postParams.addBodyParameter("imgurl" + (i + 1), imgurl.get(i));
            } else {
                postParams.addBodyParameter("imgurl" + (i + 1), "");
            }
        }
        // The handle is stored so MSG_CANCEL_UPLOAD can cancel this request.
        cancelable = x.http().post(postParams, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback result is cast to String and parsed as JSON.
                parseResponse((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                uiHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                Toast.makeText(WritePostActivity2.this, "发布失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                uiHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
            }

            @Override
            public void onFinished() {
            }

            // res_code 1 means published, 0 means failed with a resend option, 2 asks the user to
            // log in again; any other code only closes the dialog.
            public void parseResponse(String str) {
                BaseModel base = new Gson().fromJson(str, BaseModel.class);
                int res_code = base.getRes_code();
                base.getRes_msg();
                uiHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                if (1 == res_code) {
                    LogUtil.e("TAG", "WritePostActivity  onSuccess:type = " + communityTitle);
                    uiHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                    EventMessage em = new EventMessage();
                    em.setPostType(communityTitle);
                    // Posts an EventMessage carrying the category on the default EventBus, then
                    // closes the screen.
                    EventBus.getDefault().post(em);
                    Toast.makeText(WritePostActivity2.this, "发布成功", Toast.LENGTH_SHORT).show();
                    ActivityStack.getInstance().finishActivity(WritePostActivity2.this);
                } else if (res_code == 0) {
                    uiHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS);

                    ConfirmDialog confirmDialog = new ConfirmDialog(WritePostActivity2.this, "", "取消", "重发", "发布失败");
                    confirmDialog.setCanceledOnTouchOutside(false);
                    // The cancel button has an empty handler.
                    confirmDialog.setBtn1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 重新发送
                            uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                            // Resends with the captured arguments, including the file list built
                            // at the first send.
                            uploadPost(type, postTitle, postContent, imgurl);
                        }
                    });
                    confirmDialog.show();
                } else if (2 == res_code) {
                    // For code 2, DialogUtil shows its re-login dialog with this activity's class
                    // name.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    /**
     * Puts the form back to its starting state: empty fields, default category label, and a photo
     * list holding only the placeholder.
     */
    private void resetViews() {
        imageCountText.setText("0");
        titleEdit.setText("");
        contentEdit.setText("");
        typeText.setText("#同城交流");
        lessonText.setText("");
        placeText.setText("");
        imagePaths.clear();
        selectedPhotos.clear();
        imagePaths.add(DEFAULT_IMG_PATH);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 先判断有没有弹出popWindow
        if (isPopupShowing) {
            return;
        }
        // Tapping the placeholder opens the picker with the current photos preselected; tapping a
        // photo opens a preview at that position.
        if (imagePaths.get(position).equals(DEFAULT_IMG_PATH)) {
            selectedPhotos.clear();
            // The placeholder is always the last entry, so copying up to size - 1 gives the real
            // photos: [a, b, placeholder] gives [a, b].
            selectedPhotos = (ArrayList<String>) copyRange(0, imagePaths.size() - 1, imagePaths, selectedPhotos);
            if (selectedPhotos == null || imagePaths == null) {
                return;
            }
            // The picker allows at most six photos and offers the camera.
            PhotoPicker.builder().setPhotoCount(6).setShowCamera(true).setSelected(selectedPhotos).start(this);
        } else {
            selectedPhotos.clear();
            // 末尾的添加按钮不属于已选图片
            int end = DEFAULT_IMG_PATH.equals(imagePaths.get(imagePaths.size() - 1)) ? imagePaths.size() - 1 : imagePaths.size();
            selectedPhotos = (ArrayList<String>) copyRange(0, end, imagePaths, selectedPhotos);
            if (selectedPhotos == null || imagePaths == null) {
                return;
            }
            // The preview opens with the delete button hidden.
            PhotoPreview.builder().setPhotos(selectedPhotos).setCurrentItem(position).setShowDeleteButton(false).start(this);
        }
    }

    // 把from中[begin, end)的元素追加到to中
    private List copyRange(int begin, int end, ArrayList from, ArrayList to) {
        for (int i = begin; i < end; i++) {
            to.add(from.get(i));
        }
        return to;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10009 returns paths under "selector_results"; requests 233 and 666 return them
        // under "SELECTED_PHOTOS".
        if (requestCode == 10009 && resultCode == RESULT_OK) {
            selectedPhotos = data.getStringArrayListExtra("selector_results");
            assert selectedPhotos != null;
            imageCountText.setText("" + selectedPhotos.size());
            // The list is rebuilt in place because the adapter holds this same instance.
            imagePaths.clear();
            imagePaths.addAll(0, selectedPhotos);
            // The add button comes back only while fewer than six photos are chosen.
            if (selectedPhotos.size() < 6) {
                imagePaths.add(DEFAULT_IMG_PATH);
            }
            // Clears the list taken from the intent; imagePaths already holds copies of its
            // entries.
            selectedPhotos.clear();
            imageAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 233 || requestCode == 666) {
                List<String> lists = null;
                if (data != null) {
                    lists = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // The old list is cleared even if the result holds no photo list.
                imagePaths.clear();
                if (lists != null) {
                    imagePaths.addAll(0, lists);
                    if (lists.size() < 6) {
                        imagePaths.add(DEFAULT_IMG_PATH);
                    }
                }
                imageCountText.setText("" + lists.size());
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 10011 && resultCode == 10012) {
            currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        }else if(requestCode == 10013 && resultCode == 10014) {
            // 回调选择场地传过来的场地名称
            placeName = data.getStringExtra("placeName");
            placeId = data.getStringExtra("placeId");
            placeText.setText(placeName);
        }
    }

    @Override
    public void onEventReceived(Object event) {
        // A CountEvent updates the photo counter; an EventMessage of type "place" sets the place,
        // the same way as the place screen's result.
        if (event instanceof CountEvent) {
            CountEvent ce = (CountEvent) event;
            imageCountText.setText(ce.getCount());
        } else if (event instanceof EventMessage) {
            EventMessage em = (EventMessage) event;
            if ("place".equals(em.getType())) {
                placeName = em.getPlaceName();
                placeId = em.getPlaceId();
                placeText.setText(placeName);
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // On each EventMessage passed to this method, reloads the stored user and runs sendPost
        // again.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        sendPost();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the activity object is garbage-collected.
        Log.e("ACT", "WritePostActivity  finalize:");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // 如果b是false则说明，这次变化不是选择的动作,都是0->1->0这样的过程，所以不处理
        if (!b) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.rbSameCityType_layout_writePost:
            case R.id.rbMasterType_layout_writePost:
            case R.id.rbHotType_layout_writePost:
            case R.id.rbTogType_layout_writePost:
                // The button's text becomes communityTitle, so the label shown is the category
                // value sent as "cata".
                communityTitle = compoundButton.getText().toString();
                typeText.setText("#" + communityTitle);
                if("约伴练车".equals(communityTitle)){
                    lessonContainer.setVisibility(View.VISIBLE);
                    galleryContainer.setVisibility(View.VISIBLE);
                }else {
                    lessonContainer.setVisibility(View.GONE);
                    galleryContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbLesson1_layout_writePost:
            case R.id.rbLesson2_layout_writePost:
            case R.id.rbLesson3_layout_writePost:
            case R.id.rbLesson4_layout_writePost:
                lessonText.setText(compoundButton.getText().toString());
                break;
        }
        // popupWindow is set here, because these buttons exist only inside a popup; closing it
        // also clears the flag that blocks clicks.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            isPopupShowing = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open popup, clears the flag and returns false, so the form
            // stays open.
            if(popupWindow!=null && popupWindow.isShowing()){
                popupWindow.dismiss();
                isPopupShowing = false;
                return false;
            }
            String title = titleEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            // Same empty-form rule as confirmExit: an empty form goes back at once; otherwise a
            // dialog asks to confirm and the key is consumed.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && imagePaths.size() < 2) {
                return super.onKeyDown(keyCode, event);
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "取消", "确认", "帖子尚未完成,确认退出?");
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.getInstance().finishActivity(WritePostActivity2.this);
                    }
                });
                confirmDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
