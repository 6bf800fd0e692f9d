/*
 * Fetches and displays one teaching log entry whose id comes from the "id" extra. initData loads
 * the current user, shows the loading dialog and requests the entry with the user's credentials.
 * On success code 1, showNote copies the returned fields into the text views. A re-login event
 * targeted at this class reloads the user and repeats the request.
 */
package com.dratalor.key.ddjdcoach.activity.jiaoxue;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.JiaoXueReadRiZhi;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.x;

public class ReadRiZhiActivity extends BaseActivity {

    private TextView nameView;
    private TextView lessonView;
    private TextView driveTypeView;
    private TextView timeView;
    private TextView projectView;
    private TextView labelView;
    private TextView contentView;

    private UserBean userBean;
    /**
     * Log id from the "id" extra, sent as the "id" parameter of every detail request.
     */
    private String noteId;

    /**
     * The title is set in the constructor because onCreate hands it to addTitleTextSmall before
     * anything else.
     */
    public ReadRiZhiActivity(){
        this.title = "日志详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_ri_zhi);

        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();

        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        noteId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews(){
        super.initViews();
        nameView = (TextView) findViewById(R.id.tvName_act_ReadRiZhi);
        lessonView = (TextView) findViewById(R.id.tvLesson_act_ReadRiZhi);
        driveTypeView = (TextView) findViewById(R.id.tvCarType_act_ReadRiZhi);
        timeView = (TextView) findViewById(R.id.tvTime_act_ReadRiZhi);
        projectView = (TextView) findViewById(R.id.tvXiangMu_act_ReadRiZhi);
        labelView = (TextView) findViewById(R.id.tvZhangWo_act_ReadRiZhi);
        contentView = (TextView) findViewById(R.id.tvContent_act_ReadRiZhi);
    }

    @Override
    protected void initData(){
        super.initData();
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        //开启加载框
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        requestNoteDetail();
    }

    private void requestNoteDetail() {
        httpParams = new MyHttpParams("http://www.coach.example/app/teacher.do", "note_info", "get_note_detail");
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("id", noteId);
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        LogUtil.e("TAG", "ReadRiZhiActivity  getRiZhi");
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "ReadRiZhiActivity  onSuccess:result=" + result);
                //关闭加载框
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                JiaoXueReadRiZhi readRiZhi = new Gson().fromJson(result, JiaoXueReadRiZhi.class);
                int res_code = readRiZhi.getRes_code();
                String res_msg = readRiZhi.getRes_msg();
                // Code 1 fills the views, 0 shows the server's message as a toast, and 2 opens the
                // re-login dialog tagged with this class so the follow-up event reaches
                // onMessageEvent.
                if (1 == res_code) {
                    showNote(readRiZhi.getInfo());
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(ReadRiZhiActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                LogUtil.e("TAG", "ReadRiZhiActivity  onError:" + ex);
                Toast.makeText(ReadRiZhiActivity.this, "日志加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void showNote(JiaoXueReadRiZhi.InfoEntity info) {
        nameView.setText(info.getName());
        // Each check passes the lesson with three accepted spellings to LessonUtil.matchesAny. An
        // empty lesson skips both checks, and a lesson that matches neither leaves the view
        // unchanged.
        if(!TextUtils.isEmpty(info.getLesson())){
            if(LessonUtil.matchesAny(info.getLesson() , "lesson2" , "科目二" , "科二")){
                lessonView.setText("科目二");
            }else if(LessonUtil.matchesAny(info.getLesson() , "lesson3" , "科目三" , "科三")){
                lessonView.setText("科目三");
            }
        }
        driveTypeView.setText(info.getDriveType());
        // Joined as date, a space, then begin-end. For example, a date D with times 08:00 and
        // 10:00 shows "D 08:00-10:00"; a null part shows as the text "null" through string
        // concatenation.
        timeView.setText(info.getDate() + " " + info.getTimeBegin() + "-" + info.getTimeEnd());
        projectView.setText(info.getProjectName());
        labelView.setText(info.getLableName());
        contentView.setText(info.getContext());
    }

    @Override
    protected void initListeners(){
        super.initListeners();

    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {
        // The user is refreshed on every event, but only events aimed at this class trigger a new
        // request.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(eventMsg.getTarget())) {
            return;
        }
        requestNoteDetail();
    }

}
