/*
 * Logs a coach in with a phone number and an SMS verification code against the teacher service.
 * getCode asks the server to send a code; when it succeeds, setTime starts a Timer whose ticks
 * reach the main thread through the handler, which runs a visible countdown on the "get code"
 * text. loginApp sends the phone and code, parses the reply into Teacher and stores the session in
 * SharedPreferences, the Rong user table and UserDbUtil. It then posts EventBus messages and
 * decides where to go next. The timer field doubles as the "countdown running" flag read by the
 * handler, setTime, afterTextChanged and onDestroy. onCreate empties the Rong table before
 * anything else.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.database.RongDbUtil;
import com.dratalor.key.ddjdcoach.database.RongUserInfos;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.Teacher;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText et_phone;
    private EditText et_vCode;
    private TextView tv_getCode;
    private Button btn_login;
    private Timer timer;
    /**
     * Seconds left in the countdown. setTime sets it to 60, and each handler tick reads the value
     * and then decrements it.
     */
    private long second;
    private MyHttpParams params;
    private String phone;
    private String vCode;
    /**
     * The object name and the two action names are passed to MyHttpParams for both requests, which
     * share one endpoint and differ only in the action.
     */
    private String teacher_object = "teacher_sign";
    private String getCode_action = "get_teacher_verificationCode";
    private String login_action = "get_teacher_sign";

    /**
     * A Handler created with no Looper binds to the thread that builds the activity, the main
     * thread, so ticks posted from the Timer thread update the views safely on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        //1,60s
                        long time = second--;
                        if (time >= 0) {
                            tv_getCode.setTextColor(getResources().getColor(R.color.textColor_grey));
                            tv_getCode.setClickable(false);
                            tv_getCode.setText(String.valueOf(time) + "s");
                        } else {
                            // Clearing the field matters because afterTextChanged only re-enables
                            // the button when timer is null, and setTime only builds a new Timer
                            // in that case.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            tv_getCode.setTextColor(getResources().getColor(R.color.themeColor_orange));
                            tv_getCode.setClickable(true);
                            tv_getCode.setText("获取验证码");
                        }
                        break;

                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //1，设置头部
        setTitle("登录");
        //清空Rong表中的数据
        RongDbUtil.getRongDbUtil().dropRongDb();
        //1，初始化控件
        initView();
        //2，初始化数据
        initData();
        //3，初始化监听
        initEvent();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        et_phone = (EditText) findViewById(R.id.et_act_login_phone);
        et_vCode = (EditText) findViewById(R.id.et_act_login_vCode);
        tv_getCode = (TextView) findViewById(R.id.tv_act_login_getCode);
        // The button starts disabled. afterTextChanged enables it once the phone field holds
        // non-blank text.
        tv_getCode.setClickable(false);
        btn_login = (Button) findViewById(R.id.btn_act_login_login);
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化监听器
     */
    public void initEvent() {
        // Only the phone field is watched. Typing in the code field never changes the state of the
        // "get code" button.
        et_phone.addTextChangedListener(this);
        tv_getCode.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_act_login_getCode:
                    //1,向服务器发起获取验证码请求
                    getCode();
                    break;
                case R.id.btn_act_login_login:
                    //1，向服务器发起登陆请求
                    loginApp();
                    break;
            }
        }
    }

    /**
     * 进行APP登陆
     */
    private void loginApp() {
        //2,获取用户输入数据
        phone = et_phone.getText().toString();
        vCode = et_vCode.getText().toString();
        //3,进行参数的封装
        params = new MyHttpParams("http://203.0.113.10:80/app_service/teacher.do", teacher_object, login_action);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("verificationCode", vCode);
        //4，进行网络请求（xutils）
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //添加Gson解析，进行数据保存
                Gson gson = new Gson();
                // The whole response is mapped onto Teacher. A res_code of 1 means success and 0
                // means failure with a message to show. Any other code is ignored silently.
                Teacher teacher = gson.fromJson(result, Teacher.class);
                int res_code = teacher.getRes_code();
                if (res_code == 1){
                    //保存数据到(RongUserInfo和SharedPreferenceUtil)
                    saveTeacherInfo(teacher, gson.fromJson(gson.fromJson(result, JsonObject.class).get("teacherUser"), User.ClientTeacherEntity.class));
                    //通知等待登录结果的页面(重新登录的页面收到RELOGIN后重发请求); 都没有时跳转至主页面
                    setResult(10012);
                    EventMessage login = new EventMessage();
                    login.setAction("LOGIN");
                    EventBus.getDefault().post(login);
                    // There are three outcomes. With a "target" extra, a RELOGIN event carrying
                    // that target is posted. Without one, MainActivity is opened only when no
                    // activity is waiting for a result. Otherwise the screen just finishes.
                    String target = getIntent().getStringExtra("target");
                    if (target != null) {
                        EventMessage message = new EventMessage();
                        message.setEventType("RELOGIN");
                        message.setTarget(target);
                        EventBus.getDefault().post(message);
                    } else if (getCallingActivity() == null) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    //finish活动
                    AppManager.getAppManager().finishActivity(LoginActivity.this);
                }else if (res_code == 0){
                    //没有登陆成功
                    String res_msg = teacher.getRes_msg();
                    Toast.makeText(LoginActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or parse failure reported by xUtils ends here, with a network hint
                // and no change to the countdown or the stored data.
                Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 保存教练信息
     * @param teacher
     */
    private void saveTeacherInfo(Teacher teacher, User.ClientTeacherEntity coach) {
        // Every value is read from the parsed reply, which holds the session token, the Rong token
        // and the profile fields.
        String tid = teacher.getTid();
        String token = teacher.getToken();
        //得到TeacherUser对象
        Teacher.TeacherUserEntity teacherUser = teacher.getTeacherUser();
        String age = teacherUser.getAge();
        teacherUser.getCarAge();
        String score = teacherUser.getScore();
        teacherUser.getCarName();
        String carType = teacherUser.getCarType();
        teacherUser.getId();
        String name = teacherUser.getName();
        String num = teacherUser.getNum();
        String number = teacherUser.getNumber();
        String passWord = teacherUser.getPassWord();
        String _phone = teacherUser.getPhone();
        String photo = teacherUser.getPhoto();
        teacherUser.getPrice();
        teacherUser.getSchoolId();
        teacherUser.getSchoolName();
        String seniority = teacherUser.getSeniority();
        String sex = teacherUser.getSex();
        String teacherNum = teacherUser.getTeacherNum();
        //融云token
        String ryToken = teacher.getRyToken();
        //特殊标记，确定数据是否下载和加载到界面
        Map<String, Object> map = new HashMap<>();
        // All the values go into one map and are written under the single key "coachInfo", so
        // every reader of the coach session uses that key.
        map.put("isLoad", true);
        map.put("phone",_phone);
        map.put("passWord",passWord);
        map.put("tid", tid);
        map.put("token", token);
        map.put("name",name);
        map.put("photo",photo);
        map.put("score",score);
        map.put("sex",sex);
        map.put("num",num);
        map.put("age",age);
        map.put("seniority",seniority);
        map.put("carType",carType);
        map.put("number",number);
        map.put("ryToken",ryToken);
        map.put("teacherNum",teacherNum);
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
        preferencesUtil.writeData("coachInfo", map);
        // The server returns a relative photo path. Prefixing the service base address turns it
        // into the absolute URL stored with the id and name for chat display.
        RongDbUtil.getRongDbUtil().saveRongUserInfos(new RongUserInfos(tid, name, "http://203.0.113.10:80" + photo));
        //主页面从UserDbUtil读取当前教练: 回复中的整个教练
        coach.setTid(tid);
        coach.setToken(token);
        UserDbUtil.getUserDbUtil().saveUser2Db(coach);
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        //获取手机号
        phone = et_phone.getText().toString();
        //发送请求
        params = new MyHttpParams("http://203.0.113.10:80/app_service/teacher.do", teacher_object, getCode_action);
        params.addBodyParameter("phone", phone);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                //解析JSON
                try {
                    //获取json对象
                    JSONObject jsonObject = new JSONObject(result);
                    // Only res_code 1 starts the countdown and moves focus to the code field. Any
                    // other code shows the server's res_msg, and malformed JSON is only printed.
                    int res_code = (Integer) jsonObject.get("res_code");
                    String res_msg = jsonObject.getString("res_msg");
                    if (res_code == 1) {
                        setTime();
                        et_vCode.requestFocus();
                    } else {
                        Toast.makeText(LoginActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(LoginActivity.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 设置倒计时
     */
    private void setTime() {
        // The countdown restarts at 60 on every successful code request. An existing Timer is
        // reused rather than replaced.
        second = 60L;
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick runs at once and later ones follow about every second, so "60s" appears
        // as soon as the request succeeds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0L, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued tick messages stops any tick from reaching the
        // views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {//不可点击
        // Blank or whitespace-only input disables the button. Non-blank input enables it only when
        // no countdown is running, so editing the number mid-countdown cannot re-enable it early.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            tv_getCode.setTextColor(getResources().getColor(R.color.textColor_grey));
            tv_getCode.setClickable(false);
        } else if (timer == null) {
            //可以点击
            tv_getCode.setTextColor(getResources().getColor(R.color.themeColor_orange));
            tv_getCode.setClickable(true);
        }
    }
}
