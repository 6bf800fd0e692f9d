/*
 * Verifies the current user's stored phone number by SMS code and, on success, logs the user in.
 * sendVerifyCode asks the server for a code. When the server answers res_code 1, startCountdown
 * runs a Timer whose ticks reach countdownHandler, which relabels the get-code button each second.
 * submitCode sends the phone and code; a res_code 1 reply saves the returned teacher record, runs
 * the login helper, posts a LOGIN event and closes the page with result 10020. Both requests share
 * the params, resCode and resMsg fields, and each response overwrites them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.jpush.LoginHelper;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 获取验证码页面
 */
public class GetCodeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * The get-code button's state is driven by countdownHandler messages: 2 disables it, 1 enables it, and
     * 0 is one countdown tick. While the timer runs, each tick sets the state again, which
     * overrides messages 1 and 2.
     */
    private String pageTitle = "短信验证";
    /**
     * Seconds left in the countdown. startCountdown sets it to 60 and countdownHandler decrements
     * it once per tick; it drops below zero only on the tick that ends the countdown.
     */
    private long countdown;
    private MyHttpParams params;
    private String phone;
    private String vCode;
    private EditText vCodeEdit;
    private Button getCodeButton;
    private Button submitButton;
    private RelativeLayout vCodeLayout;
    /**
     * Status code of the last parsed response. Both requests treat 1 as success, and submitCode
     * also handles 0.
     */
    private int resCode;
    private String resMsg;
    private TextView phoneText;
    /**
     * Both requests use the same endpoint and module, so the get-code and submit requests differ
     * only in their action and body parameters.
     */
    private String module = "user";
    private String sendCodeAction = "get_user_takeWallet";
    private String registAction = "add_user_regist";

    /**
     * startCountdown creates the timer only when none exists. It is cancelled and set to null both
     * when the countdown ends and in onDestroy.
     */
    private Timer timer;

    /**
     * 启用/禁用获取验证码按钮的消息
     */
    private static final int MODE_ONE = 1;
    /**
     * Message 0 has no constant; it is the tick sent by startCountdown's TimerTask.
     */
    private static final int MODE_TWO = 2;
    /**
     * Built on the thread that creates the activity, so messages posted from the Timer thread are
     * handled there, where the button may be changed.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(true);
                        }
                        break;
                    case 2:
                        if (getCodeButton != null) {
                            getCodeButton.setEnabled(false);
                        }
                        break;
                    case 0: {
                        // The label shows the value before the decrement. Starting from 60, the
                        // first tick shows "60s" and the 61st shows "0s". The 62nd tick reads -1,
                        // which stops the timer and restores the button, so the countdown lasts
                        // about 61 seconds.
                        long current = countdown--;
                        if (current < 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            // Enabled and clickable are both restored here because the tick branch
                            // below clears both.
                            getCodeButton.setEnabled(true);
                            getCodeButton.setClickable(true);
                            getCodeButton.setText("获取验证码");
                        } else {
                            getCodeButton.setEnabled(false);
                            getCodeButton.setClickable(false);
                            getCodeButton.setText(String.valueOf(current) + "s");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();

        initViews();
        // Must run after initViews because it writes into phoneText; it shows the mobile number of
        // the current user from the local database.
        showSavedPhone();
        bindListeners();
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }

    protected void initViews() {
        submitButton = (Button) findViewById(R.id.btn_activity_getCode);
        vCodeLayout = (RelativeLayout) findViewById(R.id.rl_activity_getCode_vCode);
        phoneText = (TextView) findViewById(R.id.et_activity_getCode_phone);
        vCodeEdit = (EditText) findViewById(R.id.et_activity_getCode_vCode);
        getCodeButton = (Button) findViewById(R.id.btn_activity_getCode_getCode);
    }

    private void showSavedPhone() {
        UserBean storedUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        phoneText.setText(storedUser.getMobile());

    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        vCodeLayout.setOnClickListener(this);
        vCodeEdit.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only vCodeEdit has this watcher, so the check runs when the code text changes. Submit is
        // usable only when both the shown phone and the typed code are non-empty; for example, an
        // empty code field keeps it disabled.
        if (TextUtils.isEmpty(phoneText.getText()) || TextUtils.isEmpty(vCodeEdit.getText())) {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
        } else {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which ClickUtil.isFastClick() reports true are dropped.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            //获取验证码
            case R.id.btn_activity_getCode_getCode:
                sendVerifyCode();
                break;
            //点击提交按钮
            case R.id.btn_activity_getCode:
                // The phone and code are copied into fields at tap time because submitCode builds
                // its request from these fields.
                phone = phoneText.getText().toString();
                vCode = vCodeEdit.getText().toString();
                submitCode();
                break;
            case R.id.rl_activity_getCode_vCode:
                vCodeEdit.requestFocus();
                break;
            default:
                break;

        }
    }

    /**
     * 请求服务器发送验证码
     */
    private void sendVerifyCode() {
        // The button is disabled at once, and a delayed enable is queued for 60 s so the button
        // comes back even if no response arrives. onError and every parsed response also enable it
        // right away.
        countdownHandler.sendEmptyMessage(MODE_TWO);
        countdownHandler.sendEmptyMessageDelayed(MODE_ONE, 60 * 1000);
        phone = phoneText.getText().toString();
        params = new MyHttpParams("https://www.coach.example/app/teacher.do", module, sendCodeAction);
        params.addBodyParameter("mobile", phone);
        // The mobile number is sent as a body parameter on a GET through xUtils; the reply arrives
        // in onSuccess or onError.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                countdownHandler.sendEmptyMessage(MODE_ONE);

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // If parsing throws, the exception is only printed, and resCode and resMsg
                    // keep the values from the previous response.
                    resCode = (int) (obj.get("res_code"));
                    resMsg = obj.getString("res_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resCode == 1) {
                    // Only res_code 1 starts the countdown and moves focus to the code field. Any
                    // other code leaves the button enabled by the MODE_ONE below and just shows
                    // resMsg.
                    startCountdown();
                    vCodeEdit.requestFocus();
                }
                countdownHandler.sendEmptyMessage(MODE_ONE);
                Toast.makeText(GetCodeActivity.this, resMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交验证码到服务器
     */
    private void submitCode() {
        params = new MyHttpParams("https://www.coach.example/app/teacher.do", module, registAction);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("code", vCode);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed submit only shows a toast; the submit button stays as afterTextChanged
                // left it.
                Toast.makeText(GetCodeActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);

            }

            public void handleResponse(String json) {
                Gson gson = new Gson();
                // Gson maps the whole reply to User. On success, client_teacher holds the teacher
                // record: it is saved, its photo is downloaded, and the login helper then receives
                // the full User.
                User user = gson.fromJson(json, User.class);
                resCode = user.getRes_code();
                resMsg = user.getRes_msg();
                if (resCode == 1) {
                    UserDbUtil.getUserDbUtil().saveUser2Db(user.getClient_teacher());
                    DialogUtil.downloadImage(user.getClient_teacher().getPhoto());
                    LoginHelper.getInstance(GetCodeActivity.this).onLogin(user);
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setAction("LOGIN");
                    // The LOGIN action goes to EventBus subscribers; this activity's own
                    // onMessageEvent does nothing with it.
                    EventBus.getDefault().post(eventMessage);

                    Intent intent = new Intent();
                    // The result must be set before finishing so that the caller receives 10020.
                    setResult(10020, intent);
                    ActivityStack.getInstance().finishActivity(GetCodeActivity.this);
                } else if (resCode == 0) {
                    // A res_code 0 with this exact message opens a ConfirmDialog that back cannot
                    // dismiss, and any other res_code 0 message is toasted. Codes other than 0 and
                    // 1 give no feedback.
                    if (resMsg.equals("该用户不存在")) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(GetCodeActivity.this, null, "返回", "继续",
                                "您输入的邀请码不存在");
                        confirmDialog.setCancelable(false);
                        confirmDialog.setBtn1ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        confirmDialog.show();
                    } else {
                        Toast.makeText(GetCodeActivity.this, resMsg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * 启动计时器，每秒通过Handler更新获取验证码按钮上显示的时间
     */
    private void startCountdown() {
        // Every successful code request resets the count to 60. An existing timer is reused and
        // given a new task that fires at once and then every 1000 ms.
        countdown = 60;
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so it only posts message 0 and leaves view changes
                // to countdownHandler.
                countdownHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and clearing every pending message, including the 60 s delayed
        // enable, keeps any later tick or message from touching views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
