/*
 * Edits one text field of the current user: name, nickname or WeChat number, chosen by the "Type"
 * extra. initIntent picks the field and the prefill. initData sets the title and puts the prefill
 * in as either a hint or editable text. A save click rejects blank input, builds the result intent
 * and calls updateName, which sends the field together with the user's identity and bank
 * parameters. On res_code 1 the matching UserBean setter is called, the record is saved, result
 * 10006 is returned and the screen closes; on res_code 2 a re-login dialog is shown.
 * onMessageEvent reloads the user and resends the last value, and the handler runs every dialog
 * operation.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 编辑姓名/修改昵称/修改微信号
 */
public class SelectNameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headerRight;
    private RelativeLayout headerLeft;
    private TextView titleView;
    private TextView saveView;
    private ImageView clearButton;
    private EditText inputField;
    /**
     * Holds either one of the three prompt strings or the caller's existing value; initData tells
     * them apart by comparing it against the prompts.
     */
    private String defaultHint;
    /**
     * "name", "nickName" or "wechatNumber". The same string is the server parameter name in
     * updateName and the extra key in the result intent.
     */
    private String fieldType;
    private UserBean user;

    private static final int MSG_SHOW_DIALOG = 1;
    private static final int MSG_DISMISS_DIALOG = 2;
    private static final int MSG_CANCEL_REQUEST = 3;

    private Cancelable request;
    private final String moduleName = "client_user";
    private final String actionName = "update_userInfo";
    private LoadingDialog loadingDialog;
    /**
     * Trimmed input captured on save. It is read by updateName and parseResponse, so it must be
     * set before updateName runs.
     */
    private String newValue;
    /**
     * Built on save and handed to setResult only after the server reports success.
     */
    private Intent resultIntent;
    private RelativeLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_select_name, false);
        setHeaderVisibility(8);
        initIntent();
        initViews();
        initData();
        initListeners();
    }

    /**
     * Created with the activity, so dialog operations posted from network callbacks run on the
     * thread that built the activity. The isShowing checks let the success path post a dismiss
     * twice without harm.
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
                        // The dialog appears only after the save click has also assigned request,
                        // so request is set here.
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
    public void onMessageEvent(EventMessage event) {
        // Reloads the user so that tid and token are current, then resends newValue from the last
        // save.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        inputField.getText().toString().trim();
        updateName();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fieldType = intent.getStringExtra("Type");
            if (!TextUtils.isEmpty(fieldType)) {
                if (fieldType.equals("name")) {
                    // A non-empty existing value wins over the prompt; an empty or missing extra
                    // gives the prompt. The two branches below follow the same rule.
                    if (TextUtils.isEmpty(intent.getStringExtra("userName"))) {
                        defaultHint = "请输入姓名";
                    } else {
                        defaultHint = intent.getStringExtra("userName");
                    }
                } else if (fieldType.equals("nickName")) {
                    if (TextUtils.isEmpty(intent.getStringExtra("userNick"))) {
                        defaultHint = "请输入昵称";
                    } else {
                        defaultHint = intent.getStringExtra("userNick");
                    }
                } else if (fieldType.equals("wechatNumber")) {
                    if (TextUtils.isEmpty(intent.getStringExtra("wechatNumber"))) {
                        defaultHint = "请输入微信号";
                    } else {
                        defaultHint = intent.getStringExtra("wechatNumber");
                    }
                }
            }
        }
    }

    protected void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header1);
        headerLeft = (RelativeLayout) findViewById(R.id.rl_header_left);
        headerRight = (RelativeLayout) findViewById(R.id.rl_header_right);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        saveView = (TextView) findViewById(R.id.tv_get_location);
        inputField = (EditText) findViewById(R.id.et_activity_name);
        clearButton = (ImageView) findViewById(R.id.iv_activity_name_clear);
    }

    protected void initData() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        headerLayout.setBackgroundColor(getResources().getColor(R.color.head_color));
        // Title picked with the same three cases as initIntent.
        if (fieldType.equals("name")) {
            titleView.setText("修改姓名");
        } else if (fieldType.equals("nickName")) {
            titleView.setText("修改昵称");
        } else if (fieldType.equals("wechatNumber")) {
            titleView.setText("修改微信号");
        }
        saveView.setText("保存");
        saveView.setVisibility(View.VISIBLE);
        headerRight.setVisibility(View.VISIBLE);
        // A prompt becomes the hint. A real value becomes editable text with the cursor at its
        // end, e.g. "abc" puts the selection at 3.
        if (defaultHint.equals("请输入姓名") || defaultHint.equals("请输入昵称") || defaultHint.equals("请输入微信号")) {
            inputField.setHint(defaultHint);
        } else {
            inputField.setText(defaultHint);
            inputField.setSelection(defaultHint.length());
        }

        loadingDialog = new LoadingDialog(SelectNameActivity.this, false, "");
        // Cancelling the dialog posts MSG_CANCEL_REQUEST, which aborts the request that is
        // running.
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
        // The clear button shares onClick with the header buttons; its case is handled by view id.
        clearButton.setOnClickListener(this);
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
                newValue = inputField.getText().toString().trim();
                // Input that is blank after trimming, e.g. "   ", gets a field-specific toast and
                // sends no request.
                if (TextUtils.isEmpty(newValue)) {
                    if (fieldType.equals("name")) {
                        Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (fieldType.equals("nickName")) {
                        Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    } else if (fieldType.equals("wechatNumber")) {
                        Toast.makeText(this, "请输入微信号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    // The result carries "Type" plus the new value under a key equal to fieldType,
                    // e.g. Type "nickName" with extra "nickName".
                    Intent intent = new Intent();
                    intent.putExtra("Type", fieldType);
                    if (fieldType.equals("name")) {
                        intent.putExtra("name", newValue);
                    } else if (fieldType.equals("nickName")) {
                        intent.putExtra("nickName", newValue);
                    } else if (fieldType.equals("wechatNumber")) {
                        intent.putExtra("wechatNumber", newValue);
                    }
                    resultIntent = intent;
                    updateName();
                }
                break;
            case R.id.iv_activity_name_clear:
                // Clearing restores defaultHint as the hint; when defaultHint holds the old value,
                // that old value shows greyed as the hint.
                inputField.setText("");
                inputField.setHint(defaultHint);
                break;
        }
    }

    private void updateName() {
        // Same parameter set as every profile update: identity, bank fields with spaces removed
        // from the card number, and then fieldType mapped to newValue.
        MyHttpParams params = new MyHttpParams("http://www.drivingcoach.example/app_service/teacher.do", moduleName, actionName);
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("bankName", user.getBankName());
        params.addBodyParameter("bankOpenName", user.getBankOpenName());
        params.addBodyParameter("bankAccountName", user.getBankAccountName());
        params.addBodyParameter("bankAccountCard", user.getBankAccountCard().replace(" ", ""));
        params.addBodyParameter(fieldType, newValue);
        // The returned Cancelable is stored so that cancelling the dialog can abort this call.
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

            // Left empty: success dismisses the dialog inside parseResponse, and error and cancel
            // dismiss it in their own callbacks.
            @Override
            public void onFinished() {

            }

            public void parseResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final int res_code = jsonObject.getInt("res_code");
                    final String res_msg = jsonObject.getString("res_msg");
                    // Dismissed for every response that parses, before res_code is checked; a
                    // failure code therefore leaves the screen open with no dialog.
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    if (1 == res_code) {
                        //调用数据库操作工具类Save方式更新或插入数据
                        UserBean userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
                        if (fieldType.equals("name")) {
                            userBean.setName(newValue);
                        } else if (fieldType.equals("nickName")) {
                            userBean.setNickName(newValue);
                        } else if (fieldType.equals("wechatNumber")) {
                            userBean.setWechatNumber(newValue);
                        }
                        UserDbUtil.getUserDbUtil().saveUser2Db(userBean);
                        // Result code 10006 is set before the finish so the caller receives
                        // resultIntent.
                        setResult(10006, resultIntent);
                        //切换到主线程进行提示，保证某一时刻只有一个对话框存活
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                        ActivityStack.getInstance().finishActivityByClass(SelectNameActivity.class);
                    } else if (0 != res_code && 2 == res_code) {
                        DialogUtil.showReLoginDialog(true, getClassName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    Toast.makeText(SelectNameActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
