/*
 * Lets a coach write a teaching log for one appointment: it loads the student's details plus the
 * selectable teaching projects and mastery levels, lets the coach pick one of each, and submits
 * them with free text. onCreate reads the appointment id from the intent, disables the confirm
 * button, shows a loading dialog and starts the first request. The choice popup writes a confirmed
 * position into projectIndex or masteryIndex, and submitRiZhi reads both. requestedMode records
 * which request was last started so an EventBus message aimed at this class can re-issue it. A
 * successful submit opens a result popup whose buttons all finish the activity with result code
 * 10039.
 */
package com.dratalor.key.ddjdcoach.activity.jiaoxue;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.SelectAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.JiaoXueWriteRiZhi;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoScrollGridView;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 描述:写日志
 */
public class WriteRiZhiActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameText;//学员姓名
    private TextView lessonText;//课目
    private TextView carTypeText;//车型
    private TextView timeText;//上课时间
    private LinearLayout projectLayout;//教学项目
    private ImageView projectIcon;//教学项目-图标
    private TextView projectText;//教学项目-内容
    private LinearLayout masteryLayout;//掌握程度
    private ImageView masteryIcon;//掌握程度-图标
    private TextView masteryText;//掌握程度-内容
    private EditText contentEdit;//课程内容
    private Button confirmButton;//确认

    private Gson gson;
    private UserBean userBean;
    /**
     * Taken from the intent's "id" extra; sent as "id" when loading base data and as "appointId"
     * when submitting.
     */
    private String appointId;//预约ID
    /**
     * Stays null until a base-data response with res_code 1 arrives; showBaseInfo and the success
     * popup read it.
     */
    private JiaoXueWriteRiZhi.InfoEntity info;//基础数据
    private List<JiaoXueWriteRiZhi.ProjectListEntity> projectList;//项目列表
    private List<JiaoXueWriteRiZhi.ImpressionListEntity> impressionList;//印象列表
    private SelectAdapter projectAdapter;//项目列表适配器
    private SelectAdapter masteryAdapter;//掌握程度列表适配器
    /**
     * Both start at 0 and are set only by the popup's confirm button. They index projectList and
     * impressionList directly, in the popup confirm and in submitRiZhi.
     */
    private int projectIndex, masteryIndex;//确认的项目, 掌握程度 (弹出框未确认就关闭时不变)

    {
        // Instance initializer, so title is already set when onCreate passes it to
        // addTitleTextSmall.
        title = "日志详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_ri_zhi);
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();

        // The order matters: parseIntent must set appointId before initData sends it, and
        // initViews must bind confirmButton before initData disables it.
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        appointId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameText = (TextView) findViewById(R.id.tvName_act_WriteRiZhi);
        lessonText = (TextView) findViewById(R.id.tvLesson_act_WriteRiZhi);
        carTypeText = (TextView) findViewById(R.id.tvCarType_act_WriteRiZhi);
        timeText = (TextView) findViewById(R.id.tvTime_act_WriteRiZhi);
        projectLayout = (LinearLayout) findViewById(R.id.llXiangMu_act_WriteRiZhi);
        projectIcon = (ImageView) findViewById(R.id.ivIconXiangmu);
        projectText = (TextView) findViewById(R.id.tvXiangMu_act_WriteRiZhi);
        masteryLayout = (LinearLayout) findViewById(R.id.llZhangWo_act_WriteRiZhi);
        masteryIcon = (ImageView) findViewById(R.id.ivIconZhangWo);
        masteryText = (TextView) findViewById(R.id.tvZhangWo_act_WriteRiZhi);
        contentEdit = (EditText) findViewById(R.id.etContent_act_WriteRiZhi);
        confirmButton = (Button) findViewById(R.id.btnConfirm_act_WriteRiZhi);
    }

    @Override
    protected void initData() {
        super.initData();
        gson = new Gson();
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Stays disabled until a mastery level is confirmed in the popup, which can only happen
        // after a project was chosen.
        confirmButton.setEnabled(false);
        // The loading dialog is hidden again by the request callbacks.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        requestBaseData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        projectLayout.setOnClickListener(this);
        masteryLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The user is reloaded before the target check, so every event, even one for another
        // screen, picks up the current tid and token.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget()))
            return;

        // Repeats whichever request was last started: 1 reloads base data, 2 resubmits with the
        // current selections and text. Any other value does nothing.
        switch (requestedMode) {
            case 1:
                requestBaseData();
                break;

            case 2:
                submitRiZhi();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Null views and clicks that ClickUtil.isFastClick flags are ignored.
        if (null == v || ClickUtil.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btnConfirm_act_WriteRiZhi:
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                submitRiZhi();
                break;


            case R.id.llXiangMu_act_WriteRiZhi:
                //教学项目
                chooseType = 1;
                showChoosePopup();
                break;

            case R.id.llZhangWo_act_WriteRiZhi:
                //掌握程度
                if (projectText.getText().toString().equals("请选择教学项目")) {
                    progressHud.showInfoWithStatus("请先选择教学项目");
                    return;
                }
                chooseType = 2;
                showChoosePopup();
                break;
        }
    }

    /**
     * 请求基础数据
     */
    private void requestBaseData() {
        // Recorded so onMessageEvent can retry this request.
        requestedMode = 1;
        httpParams = new MyHttpParams("http://www.coach-app.example/app_coach/teacher.do", "note_info", "get_note_relate_info");
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("id", appointId);
        LogUtil.e("TAG", "WriteRiZhiActivity  getBaseData:baseParams=" + httpParams.getUri());

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "WriteRiZhiActivity  onSuccess:result=" + result);
                // res_code 1 means data arrived, 0 just closes the loader, and 2 opens the
                // re-login dialog tagged with this class name. Any other code leaves the loading
                // dialog showing.
                JiaoXueWriteRiZhi obj = gson.fromJson(result, JiaoXueWriteRiZhi.class);
                int make_code = obj.getRes_code();
                obj.getRes_msg();
                if (1 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    impressionList = obj.getImpression_list();
                    projectList = obj.getProject_list();
                    info = obj.getInfo();
                    // The lists are stored before showBaseInfo, and the choice popup reads them
                    // later.
                    showBaseInfo();

                } else if (0 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);

                } else if (2 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 显示基础数据
     */
    private void showBaseInfo() {
        nameText.setText(info.getName());

        // The lesson value may come in several spellings. When LessonUtil.matchesAny accepts one
        // of them, it is shown as one of two fixed labels; otherwise lessonText keeps its layout
        // text.
        if (LessonUtil.matchesAny(info.getLesson(), "lesson2", "科目二", "科二")) {
            lessonText.setText("科目二");

        } else if (LessonUtil.matchesAny(info.getLesson(), "lesson3", "科目三", "科三")) {
            lessonText.setText("科目三");
        }

        carTypeText.setText(info.getDriveType());

        // Date, two spaces, then begin "~" end, for example begin "08:00" and end "09:00" give "
        // 08:00~09:00" after the date.
        String time = info.getDate() + "  " + info.getTimeBegin() + "~" + info.getTimeEnd();
        timeText.setText(time);
    }

    /**
     * 内容监听器
     */
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input counts as empty, so the smaller size stays until real text is
            // typed.
            if (contentEdit.getText().toString().trim().length() > 0) {
                // getDimensionPixelSize returns pixels, hence COMPLEX_UNIT_PX rather than SP.
                contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18sp));

            } else {
                contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14sp));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 项目/掌握程度选择弹出框
     */
    private Dialog chooseDialog;
    /**
     * 1 selects projects and 2 selects mastery levels. It decides which list, adapter, item
     * listener and confirm branch the popup uses.
     */
    private int chooseType;

    /**
     * 显示选择弹出框
     */
    private void showChoosePopup() {
        // A fresh view, adapter and Dialog are built on every open, so nothing carries over from
        // an earlier popup except the confirmed index fields.
        View chooseView = getLayoutInflater().inflate(R.layout.pop_choosetype_rizhi, null);
        RelativeLayout closeRelative = (RelativeLayout) chooseView.findViewById(R.id.rlClosePopRiZhi);
        TextView titleText = (TextView) chooseView.findViewById(R.id.tvTitlePopRiZhi);
        NoScrollGridView gridView = (NoScrollGridView) chooseView.findViewById(R.id.nsgPopRiZhi);
        LinearLayout confirmLayout = (LinearLayout) chooseView.findViewById(R.id.llConfirmPopRiZhi);

        String titleStr = "";
        // A null or empty list leaves the grid without an adapter and the title empty.
        if (chooseType == 1 && null != projectList && !projectList.isEmpty()) {
            titleStr = "选择项目";
            projectAdapter = new SelectAdapter(WriteRiZhiActivity.this, projectList, chooseType);
            gridView.setAdapter(projectAdapter);
            gridView.setOnItemClickListener(projectItemListener);

        } else if (chooseType == 2 && null != impressionList && !impressionList.isEmpty()) {
            titleStr = "选择掌握程度";
            masteryAdapter = new SelectAdapter(WriteRiZhiActivity.this, impressionList, chooseType);
            gridView.setAdapter(masteryAdapter);
            gridView.setOnItemClickListener(masteryItemListener);
        }
        titleText.setText(titleStr);

        closeRelative.setOnClickListener(chooseClickListener);
        confirmLayout.setOnClickListener(chooseClickListener);

        chooseDialog = new Dialog(this);
        chooseDialog.setContentView(chooseView);
        // setCancelable(false) blocks both the back key and outside touches, so the popup closes
        // only through its close or confirm views.
        chooseDialog.setCancelable(false);// 用户不能通过点击对话框之外的区域（非对话框内容区域）来取消对话框。

        Window window = chooseDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int screenHeight = DensityUtil.getScreenHeight(this);
        int screenWidth = DensityUtil.getScreenWidth(this);
        // Width is 76% and height 78% of the screen in pixels; e.g. a 1080×2000 screen gives
        // 820×1560.
        int popupWidth = (int) (screenWidth * 0.76);
        int popupHeight = (int) (screenHeight * 0.78);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (popupWidth); // 宽度
        lp.height = (int) (popupHeight); // 高度
        // Moves the popup up from vertical centre by a quarter of the leftover height: (2000 −
        // 1560) / 4 = 110, so y = −110.
        lp.y = -(screenHeight - popupHeight) / 4;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setAttributes(lp);
        chooseDialog.show();
    }

    private void dismissChoosePopup() {
        // Clearing the reference after dismiss makes the confirm branch's isShowing check fail for
        // a dialog that is already gone.
        if (null != chooseDialog && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
            chooseDialog = null;
        }
    }

    /**
     * 网格选项点击时记录选中位置
     */
    AdapterView.OnItemClickListener projectItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Only highlights a choice inside the adapter; the activity's index changes on
            // confirm.
            projectAdapter.setSelectedPosition(position);
        }
    };
    AdapterView.OnItemClickListener masteryItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            masteryAdapter.setSelectedPosition(position);
        }
    };

    /**
     * 弹出框点击事件
     */
    View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlClosePopRiZhi:
                    dismissChoosePopup();
                    break;

                case R.id.llConfirmPopRiZhi:
                    // Copies the adapter's selected position into the matching index, shows that
                    // item's label and hides the placeholder icon.
                    if (null != chooseDialog && chooseDialog.isShowing()) {
                        if (chooseType == 1 && null != projectAdapter) {
                            projectIndex = projectAdapter.getSelectedPosition();
                            projectText.setText(projectList.get(projectIndex).getXmmc());
                            projectIcon.setVisibility(View.GONE);

                        } else if (chooseType == 2 && null != masteryAdapter) {
                            masteryIndex = masteryAdapter.getSelectedPosition();
                            masteryText.setText(impressionList.get(masteryIndex).getComment());
                            masteryIcon.setVisibility(View.GONE);
                            // Confirming a mastery level is the only place the submit button is
                            // enabled.
                            confirmButton.setEnabled(true);
                        }
                        dismissChoosePopup();
                    }
                    break;
            }
        }
    };

    /**
     * 提交日志
     */
    private void submitRiZhi() {
        // Recorded so onMessageEvent can resubmit after a re-login.
        requestedMode = 2;
        httpParams = new MyHttpParams("http://www.coach-app.example/app_coach/teacher.do", "studentNote", "insert_studentNote");
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("appointId", appointId);
        // The trimmed text may be empty; nothing here requires content.
        httpParams.addBodyParameter("context", contentEdit.getText().toString().trim());
        // Uses the confirmed indices, not the popups' current highlight, so a popup closed without
        // confirming does not change what is sent.
        httpParams.addBodyParameter("projectName", projectList.get(projectIndex).getXmmc()); //项目名称
        httpParams.addBodyParameter("projectId", projectList.get(projectIndex).getId());
        httpParams.addBodyParameter("lableName", impressionList.get(masteryIndex).getComment()); //掌握程度
        httpParams.addBodyParameter("lableId", impressionList.get(masteryIndex).getId());
        LogUtil.e("TAG", "WriteRiZhiActivity  confirmRiZhi:baseParams=" + httpParams.getUri());

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "WriteRiZhiActivity  onSuccess:result=" + result);
                // Only res_code and res_msg are read. On 1 the server message becomes the success
                // popup's text, and on 0 it is shown as a notice.
                BaseModel obj = gson.fromJson(result, BaseModel.class);
                int make_code = obj.getRes_code();
                String make_msg = obj.getRes_msg();
                if (1 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    showSuccessPopup(make_msg);

                } else if (0 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    progressHud.showInfoWithStatus(make_msg);

                } else if (2 == make_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                // Shown for any transport failure; onCancelled only hides the loader.
                progressHud.showInfoWithStatus("提交失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private Dialog successDialog;

    /**
     * 提交成功显示
     */
    private void showSuccessPopup(String msg) {
        View chooseView = getLayoutInflater().inflate(R.layout.pop_confirm_success_rizhi, null);
        RelativeLayout closeRelative = (RelativeLayout) chooseView.findViewById(R.id.rlCloseSuccessPopRiZhi);
        TextView msgText = (TextView) chooseView.findViewById(R.id.tvMsgSuccessPopRiZhi);
        LinearLayout yyxcLayout = (LinearLayout) chooseView.findViewById(R.id.llYYXCBackSuccessPopRiZhi);
        LinearLayout checkRecordLayout = (LinearLayout) chooseView.findViewById(R.id.llCheckRecordSuccessPopRiZhi);

        msgText.setText(msg);

        closeRelative.setOnClickListener(successClickListener);
        yyxcLayout.setOnClickListener(successClickListener);
        checkRecordLayout.setOnClickListener(successClickListener);

        successDialog = new Dialog(this);
        successDialog.setContentView(chooseView);
        // Unlike the choice popup, only outside touches are blocked here; the back key can still
        // cancel this Dialog without finishing the activity.
        successDialog.setCanceledOnTouchOutside(false);// 用户不能通过点击对话框之外的区域（非对话框内容区域）来取消对话框。

        Window window = successDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int screenHeight = DensityUtil.getScreenHeight(this);
        int screenWidth = DensityUtil.getScreenWidth(this);
        int popupWidth = (int) (screenWidth * 0.76);
        int popupHeight = (int) (screenHeight * 0.78);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (popupWidth); // 宽度
        lp.height = (int) (popupHeight); // 高度
        // Same sizing and offset as the choice popup.
        lp.y = -(screenHeight - popupHeight) / 4;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setAttributes(lp);
        successDialog.show();
    }

    /**
     * 成功显示弹出框点击事件
     */
    View.OnClickListener successClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlCloseSuccessPopRiZhi:
                    // Close and the record button both just finish the activity.
                    finishWithResult();
                    break;

                case R.id.llYYXCBackSuccessPopRiZhi:
                    EventMessage msgEvent = new EventMessage();
                    // Posts the lesson from the loaded info with action "0" to EventBus
                    // subscribers before finishing.
                    msgEvent.setLesson(info.getLesson());
                    msgEvent.setAction("0");
                    EventBus.getDefault().post(msgEvent);
                    finishWithResult();
                    break;

                case R.id.llCheckRecordSuccessPopRiZhi:
                    finishWithResult();
                    break;
            }
        }
    };

    /**
     * 结束返回
     */
    private void finishWithResult() {
        // Dismisses the success popup first so its window is not left attached to a finishing
        // activity.
        if (null != successDialog && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog = null;
        }
        // The caller receives result code 10039, and the activity is closed through ActivityStack
        // instead of finish().
        setResult(10039);
        ActivityStack.getInstance().finishActivity(this);
    }
}
