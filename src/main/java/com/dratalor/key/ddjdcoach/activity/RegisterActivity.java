/*
 * Registers a coach with a phone number, an SMS code and an optional invitation code. Tapping the
 * code button requests a code for the typed number; on res_code 1 a Timer ticks once a second
 * through uiHandler to run a 60-second countdown on that button. The register button is enabled
 * only while the phone and code fields both hold text, and a tap sends only when the agreement box
 * is checked. A successful reply saves the returned coach locally, opens MainActivity and closes
 * the login and register screens; a res_code 0 reply re-enables submission and, for an
 * invitation-code error, offers to retry without that code. resCode, resMsg and params are shared
 * by both requests.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 用户的注册页面
 */
public class RegisterActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener {

    private RelativeLayout vCodeLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout iCodeLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText inviteCodeInput;
    private Button getCodeButton;
    private Button registerButton;
    private CheckBox agreeBox;
    private TextView protocolText;
    private String pageTitle = "快速注册";
    private Timer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        addTitleTextSmall(pageTitle, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();
        bindViews();
        initExtras();
        bindListeners();
    }

    private void bindViews() {
        vCodeLayout = (RelativeLayout) findViewById(R.id.rl_activity_register_vCode);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_activity_register_phone);
        iCodeLayout = (RelativeLayout) findViewById(R.id.rl_activity_register_iCode);
        phoneInput = (EditText) findViewById(R.id.et_activity_register_phone);
        codeInput = (EditText) findViewById(R.id.et_activity_register_vCode);
        inviteCodeInput = (EditText) findViewById(R.id.et_activity_register_icode);
        getCodeButton = (Button) findViewById(R.id.btn_activity_register_getCode);
        registerButton = (Button) findViewById(R.id.btn_activity_register_register);
        agreeBox = (CheckBox) findViewById(R.id.cb_activity_register_tips);
        protocolText = (TextView) findViewById(R.id.tv_activity_register_protocol);
    }

    private void bindListeners() {
        // Only the phone and code fields are watched; the invitation code is optional and never
        // affects the register button.
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Tapping the row around each input focuses that input, so the whole row acts as a tap
        // target.
        phoneLayout.setOnClickListener(this);
        vCodeLayout.setOnClickListener(this);
        iCodeLayout.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }


    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        if(ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.btn_activity_register_getCode:
                phone = phoneInput.getText().toString();
                requestVerifyCode();
                break;
            case R.id.rl_activity_register_phone:
                phoneInput.requestFocus();
                break;
            case R.id.btn_activity_register_register:
                // Without agreement nothing is sent; a toast asks the user to accept the service
                // agreement.
                if (agreeBox.isChecked()) {//同意了协议
                    verifyCode = codeInput.getText().toString().trim();
                    phone = phoneInput.getText().toString().trim();
                    inviteCode=inviteCodeInput.getText().toString().trim();
                    // The trimmed values are sent; an empty invitation code is left out of the
                    // request by register.
                    register(phone, verifyCode,inviteCode);
                } else {
                    Toast.makeText(this, "请同意《教练助手服务协议》", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.rl_activity_register_vCode:
                codeInput.requestFocus();
                break;
            case R.id.rl_activity_register_iCode://获取焦点
                inviteCodeInput.requestFocus();
                break;
            case R.id.tv_activity_register_protocol://服务协议
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("type", "service");
                startActivity(intent);
                break;
        }
    }

    /**
     * Copied from the inputs in onClick just before each request.
     */
    private String verifyCode;
    private String phone;
    /**
     * Written by both request callbacks; each reply overwrites them before they are read.
     */
    private int resCode;
    private String resMsg;
    private String inviteCode;

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        String moduleName = "user";
        String actionName = "get_user_regist_code";
        params = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do", moduleName, actionName);
        params.addBodyParameter("mobile", phone);
        x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultInfo = (String) result;
                LogUtil.e("TAG", "RegisterActivity  onSuccess:result=" + resultInfo);
                //json解析得到resCode
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultInfo);
                    // res_code 1 means success; a body that is not JSON or lacks either key counts
                    // as failure with a fallback message.
                    resCode = jsonObject.getInt("res_code");
                    resMsg = jsonObject.getString("res_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resCode = 0;
                    resMsg = "获取验证码失败";
                }
                if (resCode == 1) {
                    // Focus moves to the code field so the user can type the code once it arrives.
                    startCountdown();
                    codeInput.requestFocus();//输入框获取焦点
                } else {
                    Toast.makeText(RegisterActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(RegisterActivity.this, "获取验证码失败，请检查网络", Toast.LENGTH_SHORT).show();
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
     * 快速注册
     */
    private void register(final String phone, final String verifyCode, final String inviteCode) {
        String moduleName = "user";
        String actionName = "teacher_regist";
        params = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do", moduleName, actionName);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("code", verifyCode);
        // A null or empty invitation code leaves invitationCode out entirely; the retry in the
        // dialog relies on this by passing null.
        if(!TextUtils.isEmpty(inviteCode)){
            params.addBodyParameter("invitationCode", inviteCode);
        }
        LogUtil.e("TAG", "RegisterActivity  register:params=" + params.getUri());
        x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultInfo = (String) result;
                LogUtil.e("TAG", "RegisterActivity  onSuccess:result=" + resultInfo);
                Gson gson = new Gson();
                User userCoach = gson.fromJson(resultInfo, User.class);
                resCode = userCoach.getRes_code();
                resMsg = userCoach.getRes_msg();
                // The returned client_teacher record becomes the stored user; LoginActivity is
                // finished too so going back from MainActivity does not reach the login screen.
                if (resCode == 1) {//存储user到数据库
                    //存储用户信息到数据库
                    UserDbUtil.getUserDbUtil().saveUser2Db(userCoach.getClient_teacher());
                    //跳转到主界面
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    //销毁登陆和注册界面
                    ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
                    ActivityStack.getInstance().finishActivity(RegisterActivity.this);
                }
                // Only code 0 gets feedback; any other code besides 1 is ignored without a
                // message.
                if(resCode==0){
                    uiHandler.sendEmptyMessage(ENABLE_SUBMIT);
                    // The message is compared exactly; on an invitation-code error the dialog's
                    // continue button repeats the request with the same phone and code but no
                    // invitation code.
                    if(resMsg.equals("邀请码错误")){
                        ConfirmDialog dialog=new ConfirmDialog(RegisterActivity.this,"温馨提示","返回","继续","您输入的邀请码不存在");
                        // The first button adds no action of its own beyond what ConfirmDialog
                        // does on a tap.
                        dialog.setBtn1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setBtn2ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                register(phone,verifyCode,null);
                            }
                        });
                        dialog.show();
                    }else{
                        Toast.makeText(x.app(),resMsg,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() is the application context, so the toast does not depend on this
                // activity.
                Toast.makeText(x.app(), "注册失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private MyHttpParams params;

    private long countdown;
    /**
     * 开始执行定时器
     */
    private void startCountdown() {
        // Worked example: ticks start at once and repeat every 1000 ms; the button shows 60s, 59s
        // and so on down to 0s over 61 ticks, and the 62nd tick, reading -1, stops the timer and
        // restores the button.
        countdown = 60;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts message 0 and leaves
                // the view changes to uiHandler.
                uiHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

    }
    /**
     * These codes share uiHandler with the countdown tick, which uses 0, so they must stay
     * distinct from 0.
     */
    private final static int ENABLE_SUBMIT=1;
    private final static int DISABLE_SUBMIT =2;
    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread and may touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg==null){
                return;
            }
            switch (msg.what){
                case ENABLE_SUBMIT:
                    if(registerButton!=null){
                        registerButton.setEnabled(true);
                    }
                    break;
                case DISABLE_SUBMIT:
                    if(registerButton!=null){
                        registerButton.setEnabled(false);
                    }
                    break;
                case 0:
                    // Post-decrement: the shown value is the one before decrementing, so the first
                    // tick shows 60s and leaves countdown at 59.
                    long l = countdown--;
                    if (l >= 0) {
                        // The button stays disabled for the whole countdown, so another code
                        // request and a second timer cannot start while it runs.
                        getCodeButton.setEnabled(false);
                        getCodeButton.setClickable(false);
                        getCodeButton.setText(String.valueOf(l) + "s");
                    } else {//倒计时结束，停止定时器
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        getCodeButton.setEnabled(true);
                        getCodeButton.setClickable(true);
                        getCodeButton.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 输入框输入完成后，调用这个方法
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after any edit to the phone or code field; setEnabled and setClickable are switched
        // together so the button's look and its taps agree.
        if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText())) {
            registerButton.setEnabled(true);
            registerButton.setClickable(true);
        } else {
            registerButton.setEnabled(false);
            registerButton.setClickable(false);
        }
    }

    private void initExtras() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages stops further ticks from reaching the
        // views after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
