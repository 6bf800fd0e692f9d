/*
 * Lets the current user choose one of two gender values and saves the choice to the server and
 * then to the local user record. onCreate reads the incoming value, binds the views, checks the
 * matching radio button and builds the loading dialog. A save click shows the dialog and sends an
 * update request that carries the user's identity and bank fields plus "sex". On res_code 1 the
 * value is written to the database, returned to the caller with result code 10008, and the screen
 * closes. Every show, dismiss and cancel of the dialog goes through the handler, and cancelling
 * the dialog cancels the request in flight.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 选择性别
 */
public class SelectGenderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headerRight;
    private RelativeLayout headerLeft;
    private TextView titleView;
    private TextView saveView;
    private String gender;
    /**
     * Message codes for handler; MSG_CANCEL_REQUEST is posted only by the loading dialog's cancel
     * listener.
     */
    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_DISMISS_DIALOG = 2;
    private static final int MSG_CANCEL_REQUEST = 3;

    /**
     * Handle of the request started by updateGender, kept so MSG_CANCEL_REQUEST can abort it.
     */
    private Cancelable request;
    private final String moduleName = "client_user";
    private final String actionName = "update_userInfo";
    private LoadingDialog loadingDialog;
    private RadioButton manRadio;
    private RadioButton womenRadio;
    private UserBean user;
    private RelativeLayout headerLayout;

    /**
     * Created with the activity, so its messages run on the thread that built the activity, even
     * when they are posted from network callbacks. The isShowing guards make repeated messages
     * harmless: after a success both parseResponse and onFinished post a dismiss, and only the
     * first one acts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_CANCEL_REQUEST:
                    if (loadingDialog != null && loadingDialog.isShowing()) {

                        // The dialog is shown only by MSG_SHOW_DIALOG, which is posted just before
                        // updateGender assigns request in the same click, so request is set by the
                        // time the dialog can be visible.
                        if (!request.isCancelled()) {
                            request.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_select_gender, false);
        // 8 is the value of View.GONE; this screen uses the header inside its own layout
        // (rl_header1).
        setHeaderVisibility(8);
        // Must run before initData, which reads gender to decide which radio button to check.
        initGender();
        initViews();
        initData();
        initListeners();
    }

    private void initGender() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra falls back to "男", so the first radio button starts
            // checked.
            if (TextUtils.isEmpty(intent.getStringExtra("userGender"))) {
                gender = "男";
            } else {
                gender = intent.getStringExtra("userGender");
            }
        }
    }

    protected void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header1);
        headerLeft = (RelativeLayout) findViewById(R.id.rl_header_left);
        headerRight = (RelativeLayout) findViewById(R.id.rl_header_right);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        saveView = (TextView) findViewById(R.id.tv_get_location);
        manRadio = (RadioButton) findViewById(R.id.rb_gender_man);
        womenRadio = (RadioButton) findViewById(R.id.rb_gender_women);
    }

    protected void initData() {
        // Loaded once; its tid, token and bank fields are sent again with every update.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        headerLayout.setBackgroundColor(getResources().getColor(R.color.head_color));
        titleView.setText("修改性别");
        saveView.setText("保存");
        saveView.setVisibility(View.VISIBLE);
        headerRight.setVisibility(View.VISIBLE);
        // Any value other than "男", for example "女", checks the second radio button.
        if (gender.equals("男")) {
            manRadio.setChecked(true);
        } else {
            womenRadio.setChecked(true);
        }
        loadingDialog = new LoadingDialog(SelectGenderActivity.this, false, "");
        // Cancelling the dialog (for example with the back key) posts MSG_CANCEL_REQUEST, which
        // aborts the request.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(MSG_CANCEL_REQUEST);
            }
        });
    }

    protected void initListeners() {
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
    }


    @Override
    public void onMessageEvent(EventMessage event) {

    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        //解决重复点击问题
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_header_left:
                ActivityStack.getInstance().finishActivity(this);
                break;
            case R.id.rl_header_right:
                // Posted first so the dialog is up while the request runs; the callbacks post the
                // dismiss.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                String sex;
                if (manRadio.isChecked()) {
                    sex = "男";
                } else {
                    sex = "女";
                }
                // The server field name is passed in, so the shared parameter-building code adds
                // just one changed field.
                updateGender("sex", sex);
                break;
        }
    }

    private void updateGender(final String fieldType, final String value) {
        // Every update resends tid, token and all bank fields alongside the changed field. Spaces
        // are stripped from the card number, e.g. "1234 5678" is sent as "12345678".
        MyHttpParams params = new MyHttpParams("http://www.drivingcoach.example/app_service/teacher.do", moduleName, actionName);
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("bankName", user.getBankName());
        params.addBodyParameter("bankOpenName", user.getBankOpenName());
        params.addBodyParameter("bankAccountName", user.getBankAccountName());
        params.addBodyParameter("bankAccountCard", user.getBankAccountCard().replace(" ", ""));
        params.addBodyParameter(fieldType, value);
        // Sent with get() and body parameters; the returned Cancelable is stored for the cancel
        // path.
        request = x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //切换到主线程进行提示，保证某一时刻只有一个对话框存活
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //切换到主线程进行提示，保证某一时刻只有一个对话框存活
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }

            // Dismisses the dialog once the request ends, whatever the outcome.
            @Override
            public void onFinished() {
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }

            public void parseResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing key throws JSONException, which is caught below and leaves the
                    // screen open.
                    final int res_code = jsonObject.getInt("res_code");
                    final String res_msg = jsonObject.getString("res_msg");
                    // Only code 1 counts as success; any other code leaves the screen open with no
                    // message.
                    if (1 == res_code) {
                        //调用数据库操作工具类Save方式更新或插入数据
                        UserBean userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
                        // Reloaded from the database rather than reusing user, then only sex is
                        // changed before saving.
                        userBean.setSex(value);
                        UserDbUtil.getUserDbUtil().saveUser2Db(userBean);
                        //切换到主线程进行提示，保证某一时刻只有一个对话框存活
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                        // Returns the new value under "userGender", the same key initGender reads.
                        // setResult comes before the finish so the caller receives it.
                        setResult(10008, new Intent().putExtra("userGender", value));
                        ActivityStack.getInstance().finishActivityByClass(SelectGenderActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
