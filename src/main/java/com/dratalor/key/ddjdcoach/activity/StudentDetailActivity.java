/*
 * Shows one student's details passed in by the launching screen, loads that student's practice
 * records for the chosen lesson into a pull-to-refresh list, and lets the coach call or text the
 * student and post a note. onCreate reads the intent, binds views, fills the header and starts
 * loadRecords, then wires the listeners; each later step relies on the student, lesson and user
 * fields set first. Notes go through showNoteDialog and submitNote, which share
 * selectedRecordIndex and noteContent with the loaded record list. The inherited requestedMode
 * field records which request ran last so onMessageEvent can repeat it with a freshly read user.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.PracticeRecordAdapter;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.CallDialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.MyStudent;
import com.dratalor.key.ddjdcoach.model.MyStudentDetail;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class StudentDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout phoneLayout, messageLayout;
    private TextView nameText, ageText, lessonText, timeText, noDataText, retryText;
    private ImageView avatarIcon, sexIcon;
    private PullToRefreshListView recordList;
    private Button addNotesButton;
    private TextView typeText;
    private LinearLayout noDataLayout;

    /**
     * Replaced by each successful loadRecords response; submitNote reads the entry at
     * selectedRecordIndex, so that index refers to positions in the list as last loaded.
     */
    private List<MyStudentDetail.ResListEntity.ListEntity> records;
    private MyStudent.ResListBean student;
    private UserBean user;

    /**
     * Lesson value from the intent, sent with both requests and matched against the
     * "lesson2"/"科目二"/"科二" or lesson-three spellings to choose labels.
     */
    private String lesson;
    private String title13;
    private  AlertDialog replyDialog;
    private String noteContent;

    /**
     * Shared by the callbacks of both requests to parse their JSON responses.
     */
    Gson gson = new Gson();
    // -1 表示笔记不关联训练记录，否则为所选训练记录的下标
    private int selectedRecordIndex = -1;

    {
        // The instance initializer runs before onCreate, so the title is already set when onCreate
        // passes it to addTitleText.
        title13 = "学员详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        addTitleText(title13, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        // readIntent must come before showStudentInfo, which reads student and lesson and, through
        // loadRecords, the user's tid, teacherId and token.
        readIntent();
        bindViews();
        showStudentInfo();
        bindListeners();
    }

    /**
     * Reads the Serializable "studentMsg" extra and the "lesson" string extra; lesson is read even
     * when the intent carries no extras bundle.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                student = (MyStudent.ResListBean) extras.getSerializable("studentMsg");
                student.getMobile();
            }
            lesson = intent.getStringExtra("lesson");
        }
        // The user is read outside the intent check so it is set whether or not an intent exists;
        // its ids and token go into every request this screen makes.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }


    private void bindViews() {
        addNotesButton = findViewById(R.id.addNotes);
        recordList = findViewById(R.id.nslvRecords);
        messageLayout = findViewById(R.id.llMessage);
        phoneLayout = findViewById(R.id.llPhone);
        timeText = findViewById(R.id.tvTime);
        lessonText = findViewById(R.id.tvLesson);
        ageText = findViewById(R.id.tvAge);
        nameText = findViewById(R.id.tvName);
        avatarIcon = findViewById(R.id.ivStudentIcon);
        typeText = findViewById(R.id.tvType_act_studentDetail);
        sexIcon = findViewById(R.id.ivSex);
        noDataLayout = findViewById(R.id.ll_NoData);
        noDataText = findViewById(R.id.tvNoData_layout_nodata);
        retryText = findViewById(R.id.tvGetData_layout_nodata);
    }

    private void showStudentInfo() {
        // Any of three spellings selects the label; when lesson matches neither set, typeText
        // keeps the text the layout gave it.
        if (LessonUtil.matchesAny(lesson, "lesson2", "科目二", "科二")) {
            typeText.setText("科二练车记录");
        } else if (LessonUtil.matchesAny(lesson, "lesson3", "科目三", "科三")){
            typeText.setText("科三练车记录");
        }
        // The student's photo value is a path appended to the server base address before xUtils
        // loads it into the avatar view.
        x.image().bind(avatarIcon, "http://www.drivingcoach.example" + student.getPhoto(), ImageOptionsUtil.getOptions());
        nameText.setText(student.getName());
        ageText.setText(student.getAge());
        lessonText.setText(lesson);
        timeText.setText(student.getTime());
        // Only pulling from the top is enabled, so the list triggers onPullDownToRefresh and not
        // onPullUpToRefresh.
        recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Sex values other than the two known strings hide the icon instead of showing either
        // image.
        if ("男".equals(student.getSex())){
            sexIcon.setImageResource(R.mipmap.iconfont_nanren);
        }else  if ("女".equals(student.getSex())){
            sexIcon.setImageResource(R.mipmap.iconfont_nvren);
        }else {
            sexIcon.setVisibility(View.GONE);
        }
        // The empty-state panel starts hidden; loadRecords decides whether to show it from the
        // response.
        noDataLayout.setVisibility(View.GONE);

        loadRecords();
    }


    /**
     * Sets requestedMode to 1 so onMessageEvent can rerun this load, then sends a GET with the
     * student id, lesson, coach ids and token. On res_code 1 the first entry of Res_List supplies
     * the records: a null or empty list shows the no-data panel without the retry link, otherwise
     * a new PracticeRecordAdapter is set. Code 0 shows the failure text with the retry link, code
     * 2 opens the re-login dialog, and any other code leaves the screen unchanged.
     */
    private void loadRecords() {
        requestedMode = 1;
        httpParams = new MyHttpParams("http://www.drivingcoach.example/app_server/teacher.do", "studentMessage", "get_StudentMessage");
        httpParams.addBodyParameter("Id", student.getId());
        httpParams.addBodyParameter("lesson", lesson);
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        httpParams.addBodyParameter("token", user.getToken());
        LogUtil.e("TAG", "StudentDetailActivity  getPracticeRecords");
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "StudentDetailActivity  onSuccess:" + result);
                MyStudentDetail studentDetail = gson.fromJson(result, MyStudentDetail.class);
                int res_code = studentDetail.getRes_code();
                studentDetail.getRes_msg();
                if (1 == res_code) {
                    // Each successful load replaces records, so a later linked note takes its
                    // appointId from this new list.
                    records = studentDetail.getRes_List().get(0).getList();
                    if (records == null || records.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("尚无训练记录");
                        retryText.setVisibility(View.GONE);
                        recordList.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        recordList.setVisibility(View.VISIBLE);
                        // A fresh adapter is created on every successful load rather than updating
                        // the previous one.
                        recordList.setAdapter(new PracticeRecordAdapter(StudentDetailActivity.this,
                                records, recordList, lesson, student.getName()));
                    }
                } else if (0 == res_code) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败");
                    retryText.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error shows the failure text but hides the retry link, leaving
                // pull-down as the way to reload; cancellation below shows the link instead.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                retryText.setVisibility(View.GONE);
                recordList.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                retryText.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation alike, so the pull-to-refresh
                // indicator is reset whatever the outcome.
                recordList.onRefreshComplete();
            }
        });
    }

    private void bindListeners() {
        phoneLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        addNotesButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        // The activity itself receives pull events, which arrive at onPullDownToRefresh.
        recordList.setOnRefreshListener(this);
    }

    /**
     * An EventMessage with action "新增笔记" opens the note dialog tied to the record at its position;
     * for example position 3 makes submitNote send the appointId of records.get(3).
     */
    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof EventMessage){
            EventMessage message = (EventMessage) event;
            if ("新增笔记".equals(message.getAction())){
                selectedRecordIndex = message.getPosition();
                showNoteDialog(selectedRecordIndex);
            }
        }
    }

    /**
     * Re-reads the current user, then repeats the request named by requestedMode: 1 reruns
     * loadRecords, 2 resends the note with the same noteContent and selectedRecordIndex; any other
     * value does nothing.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (requestedMode == 1){
            loadRecords();
        }else if (requestedMode == 2){
            submitNote();
        }
    }

    /**
     * 弹出添加评价的对话框，selectedRecordIndex 为 -1 时笔记不关联训练记录
     */
    private void showNoteDialog(int position) {
        // Storing the index here also covers direct calls, so showNoteDialog(-1) from the
        // add-notes button clears any earlier record link.
        selectedRecordIndex = position;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reply_suggest, null);
        TextView name = (TextView)dialogView.findViewById(R.id.tvName_dialog_suggest);
        // This local TextView shadows the lesson field, which is why the checks below read
        // this.lesson.
        TextView lesson = (TextView)dialogView.findViewById(R.id.tvLesson_dialog_suggest);
        TextView date = (TextView)dialogView.findViewById(R.id.tvDate_dialog_suggest);
        final EditText suggest = (EditText) dialogView.findViewById(R.id.etSuggest_dialog_suggest);
        TextView cancel = (TextView)dialogView.findViewById(R.id.tvCancel_dialog_suggest);
        TextView confirm = (TextView)dialogView.findViewById(R.id.tvConfirm_dialog_suggest);
        name.setText(student.getName());
        if (LessonUtil.matchesAny(this.lesson, "lesson2", "科目二", "科二")){
            lesson.setText("科二");
        }else if (LessonUtil.matchesAny(this.lesson, "lesson3", "科目三", "科三")){
            lesson.setText("科三");
        }
        // Shows today's date in year-month-day form; the date is only displayed and is not among
        // the parameters submitNote sends.
        date.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));
        replyDialog = new AlertDialog.Builder(this).create();
        replyDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // 设置为false点击其他地方不会关闭dialog
        replyDialog.setCanceledOnTouchOutside(false);
        replyDialog.setView(dialogView);
        replyDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyDialog != null && replyDialog.isShowing()){
                    replyDialog.dismiss();
                    // Cancelling clears the record link, so the next note starts unlinked unless a
                    // new event sets it.
                    selectedRecordIndex = -1;
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is kept in noteContent so submitNote, and any repeat through
                // onMessageEvent, sends the same text.
                noteContent = suggest.getText().toString().trim();
                if (TextUtils.isEmpty(noteContent)) {
                    Toast.makeText(StudentDetailActivity.this, "请输入评价内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Posts MSG_SHOW_DIALOG to the inherited handler before the request; submitNote's
                // branches for codes 0, 1 and 2, errors and cancellation each post MSG_HIDE_DIALOG
                // to pair with it.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                submitNote();
            }
        });
    }

    /**
     * Sets requestedMode to 2, then sends a GET with the student id, coach ids, token, lesson and
     * note text; appointId is added only when selectedRecordIndex is not -1, so a note from the
     * add-notes button is sent without one.
     */
    private void submitNote() {
        requestedMode = 2;
        httpParams = new MyHttpParams("http://www.drivingcoach.example/app_server/teacher.do", "studentNote", "insert_studentNote");
        httpParams.addBodyParameter("studentId", student.getId());
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("lesson", lesson);
        if (selectedRecordIndex != -1){
            httpParams.addBodyParameter("appointId", records.get(selectedRecordIndex).getAppointId());
        }
        httpParams.addBodyParameter("context", noteContent);
        LogUtil.e("TAG", "StudentDetailActivity  addNotesToService");
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "StudentDetailActivity  onSuccess:"+result);
                BaseModel model = gson.fromJson(result, BaseModel.class);
                int res_code = model.getRes_code();
                model.getRes_msg();
                // On code 1 the dialog closes, the index resets and loadRecords runs again so the
                // list reflects the new note; that call also sets requestedMode back to 1.
                if (1 == res_code){
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    if (replyDialog != null & replyDialog.isShowing()){
                        replyDialog.dismiss();
                    }
                    // 设置提交后为默认为列表的新增笔记
                    selectedRecordIndex = -1;
                    loadRecords();
                }else if (0 == res_code){
                    // Code 0, an error and a cancel all close the dialog and reset the index
                    // without reloading; the next dialog is inflated anew with an empty text box.
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    if (replyDialog != null & replyDialog.isShowing()){
                        replyDialog.dismiss();
                    }
                    // 设置提交后为默认为列表的新增笔记
                    selectedRecordIndex = -1;
                } else if (2 == res_code){
                    // Code 2 leaves the dialog open and keeps selectedRecordIndex and noteContent,
                    // so a repeat through onMessageEvent resends the same note.
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                if (replyDialog != null & replyDialog.isShowing()){
                    replyDialog.dismiss();
                }
                // 设置提交后为默认为列表的新增笔记
                selectedRecordIndex = -1;
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                if (replyDialog != null & replyDialog.isShowing()){
                    replyDialog.dismiss();
                }
                // 设置提交后为默认为列表的新增笔记
                selectedRecordIndex = -1;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Null views and clicks for which ClickUtil.isFastClick returns true are ignored.
        if (v == null || ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.llPhone:
                // An empty or null mobile number shows a notice through the inherited progressHud
                // instead of opening the call dialog; the message button below applies the same
                // check.
                String phone = student.getMobile();

                if (TextUtils.isEmpty(phone)){
                    progressHud.showInfoWithStatus("尚无电话号码");
                    return;
                }
                CallDialogUtil.showCallDialog(this, "是否拨打学员电话", phone);
                break;
            case R.id.llMessage:
                if (TextUtils.isEmpty(student.getMobile())){
                    progressHud.showInfoWithStatus("尚无电话号码");
                    return;
                }
                CallDialogUtil.sendMessage(this, student.getMobile(), "");
                break;
            case R.id.addNotes:
                // -1：新增的笔记不关联训练记录
                showNoteDialog(-1);
                break;
            // The retry link on the no-data panel reloads the records.
            case R.id.tvGetData_layout_nodata:
                loadRecords();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the records; onFinished in loadRecords then ends the refresh state.
        loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
