/*
 * Shows one student passed in as a serialized extra and lets the coach switch that student's
 * status from training to finished. initData loads the current user from the local database and
 * lays out the screen from the student's status and lesson. The radio buttons only record the
 * chosen code in status. The confirm button shows the loading dialog and sends that code with the
 * user's credentials. On success code 1 the handler gets message 1 a second later, which sets
 * result 10041 and closes the screen. A re-login event aimed at this class reloads the user and
 * sends the same update again.
 */
package com.dratalor.key.ddjdcoach.activity.jiaoxue;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.JiaoXueStuMsg;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiaoXueStuMsgDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView lessonView;
    private TextView carTypeView;
    private TextView timeView;
    private TextView statusView;
    private RadioGroup statusGroup;
    private RadioButton trainingRadio;
    private RadioButton finishRadio;
    /**
     * Set from the "intentSerializable" extra. initData and submitStatus read it without a null
     * check, so the launching screen must supply it.
     */
    private JiaoXueStuMsg.StudentListEntity student;
    private Button confirmButton;

    /**
     * Code sent to the server: "0" for training, "1" for finished. It stays null when the
     * student's status is neither value and no radio button has been tapped.
     */
    private String status;
    /**
     * Supplies the tid, token and teacherId for each request. It is read in initData and read
     * again before every event-driven resend.
     */
    private UserBean userBean;

    /**
     * The title is set in the constructor because onCreate passes it to addTitleTextSmall before
     * the intent is parsed.
     */
    public JiaoXueStuMsgDetailActivity(){
        this.title = "学员详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_xue_stu_msg_detail);

        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();

        // Must come before initData, which reads student straight away.
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        student = (JiaoXueStuMsg.StudentListEntity) getIntent().getSerializableExtra("intentSerializable");
    }

    @Override
    protected void initViews(){
        super.initViews();
        nameView = (TextView) findViewById(R.id.tvName_act_JiaoXueStuMsg);
        lessonView = (TextView) findViewById(R.id.tvLesson_act_JiaoXueStuMsg);
        carTypeView = (TextView) findViewById(R.id.tvCarType_act_JiaoXueStuMsg);
        timeView = (TextView) findViewById(R.id.tvTime_act_JiaoXueStuMsg);
        statusView = (TextView) findViewById(R.id.tvStatu_act_JiaoXueStuMsg);
        statusGroup = (RadioGroup) findViewById(R.id.rgStatu_act_JiaoXueStuMsg);
        trainingRadio = (RadioButton) findViewById(R.id.rbTraining_act_JiaoXueStuMsg);
        finishRadio = (RadioButton) findViewById(R.id.rbFinish_act_JiaoXueStuMsg);
        confirmButton = (Button) findViewById(R.id.btnConfirm_act_JiaoXueStuMsg);

        initRadioIcons();
    }

    private void initRadioIcons() {
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // first given a square of 23dp converted to pixels.
        int iconPixel = DensityUtil.dip2px(this, 23.0F);
        //正在训练勾选图标
        Drawable chooseDrawable = ContextCompat.getDrawable(this, R.drawable.selector_cb_choosestatu_stumsg);
        chooseDrawable.setBounds(0, 0, iconPixel, iconPixel);
        trainingRadio.setCompoundDrawables(chooseDrawable, null, null, null);
        //完成科目勾选图标
        Drawable finishDrawable = ContextCompat.getDrawable(this, R.drawable.selector_cb_choosestatu_stumsg);
        finishDrawable.setBounds(0, 0, iconPixel, iconPixel);
        finishRadio.setCompoundDrawables(finishDrawable, null, null, null);
    }

    @Override
    protected void initData(){
        super.initData();
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();

        // Status "0" checks the training radio and shows the editable group and the confirm
        // button. Status "1" replaces them with a fixed label and hides confirm, so a finished
        // student cannot be changed here. Any other value leaves the layout's default visibility.
        if("0".equals(student.getStatus())) {
            status  = "0";
            trainingRadio.setChecked(true);
            statusGroup.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }else if("1".equals(student.getStatus())){
            statusGroup.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("完成科目");
            confirmButton.setVisibility(View.GONE);
        }
        //学员姓名
        nameView.setText(student.getName());
        //车类型
        carTypeView.setText(student.getSol_licenseType());
        //科目 ，时间
        if("lesson2".equals(student.getLesson())){
            lessonView.setText("科目二");
            timeView.setText(student.getSol_usedSubjectTwo() + "学时");
        }else if("lesson3".equals(student.getLesson())){
            lessonView.setText("科目三");
            timeView.setText(student.getSol_usedSubjectThree() + "学时");
        }
    }

    @Override
    protected void initListeners(){
        super.initListeners();
        confirmButton.setOnClickListener(this);
        finishRadio.setOnClickListener(this);
        trainingRadio.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {
        // The user is reloaded before the target check, so credentials refresh on every event.
        // Only events targeted at this class resend the update.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(eventMsg.getTarget())) {
            return;
        }
        submitStatus();
    }

    @Override
    public void onClick(View v) {
        //防止快速点击  统一处理
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.btnConfirm_act_JiaoXueStuMsg:
                //开启加载框
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                submitStatus();

                break;
            case R.id.rbFinish_act_JiaoXueStuMsg:
                // Picking a radio button only stores the code and enables confirm; nothing is sent
                // until confirm is tapped.
                status = "1";
                confirmButton.setEnabled(true);
                break;
            case R.id.rbTraining_act_JiaoXueStuMsg:
                status = "0";
                confirmButton.setEnabled(true);
                break;
        }
    }

    private void submitStatus() {
        // The parameters are rebuilt on each call into the shared httpParams field, so an update
        // resent after re-login carries the reloaded token.
        httpParams = new MyHttpParams("http://www.coach.example/app/teacher.do", "teacher_student","update_student_state");
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("status", status);
        httpParams.addBodyParameter("id", student.getId());
        LogUtil.e("TAG", "JiaoXueStuMsgDetailActivity  confirm");
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueStuMsgDetailActivity  onSuccess:result=" + result);
                BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                // Code 1 means success, 0 means failure with a retry prompt, and 2 opens the
                // re-login dialog tagged with this class name so that the follow-up event comes
                // back to onMessageEvent.
                if (1 == res_code) {
                    //关闭加载框
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    progressHud.showSuccessWithStatus("提交成功");
                    // Message 1 is posted after 1000 ms, so the success status is visible for a
                    // second before onHandleMessage closes the screen.
                    handler.sendEmptyMessageDelayed(1 ,1000);
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    progressHud.showErrorWithStatus("提交失败,请重试");
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                progressHud.showErrorWithStatus("提交失败,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                progressHud.showErrorWithStatus("提交失败,请重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                // Returns result code 10041 to the launching screen, then has ActivityStack finish
                // this activity.
                setResult(10041);
                ActivityStack.getInstance().finishActivity(this);
                break;
        }
    }
}
