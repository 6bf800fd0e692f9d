/*
 * Shows one notice taken from the launching intent and lets the user delete it on the server after
 * a confirmation. onCreate reads the notice first, so bindNotice can fill the title, date and
 * content views from it. The header's "删除" text opens a confirm dialog, and its second button
 * starts requestDelete. requestDelete sends the current user's tid and token with the notice id.
 * The result code in the reply decides between closing with result 10015, showing a toast, or
 * asking the user to log in again.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.Notify;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.x;

public class NotifyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded from UserDbUtil in bindNotice and reloaded on every event; requestDelete reads tid
     * and token from it, so it must be set before a delete is sent.
     */
    private UserBean user;

    private TextView titleView, timeView, contentView, senderView;
    private Notify.NoticeMessEntity notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_detail);
        addTitleText("消息详情", getResources().getColor(R.color.themeColor));
        addLeftBack();
        // Must run before bindNotice, which reads notice without a null check.
        readNoticeFromIntent();
        addDeleteMenu();
        findNoticeViews();
        bindNotice();
        emptyHook();
    }

    private void addDeleteMenu() {
        TextView tv = new TextView(this);
        tv.setText("删除");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.themeColor));
        // The fixed id lets onClick route this tap through its switch.
        tv.setId(R.id.tvDelete);
        setRight(tv);
        tv.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    private void readNoticeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only an extra stored under "NotifyDetail" is read, and the cast requires it to be a
            // Notify.NoticeMessEntity.
            notice = (Notify.NoticeMessEntity) intent.getExtras().get("NotifyDetail");
        }
    }

    private void findNoticeViews() {
        titleView = (TextView) findViewById(R.id.tv_activity_notify_detail_title);
        timeView = (TextView) findViewById(R.id.tv_activity_notify_detail_time);
        senderView = (TextView) findViewById(R.id.tv_activity_notify_detail_sender);
        contentView = (TextView) findViewById(R.id.tv_activity_notify_detail_content);
    }

    private void bindNotice() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        titleView.setText(notice.getTitle());
        timeView.setText(notice.getDate());
        contentView.setText(notice.getContent());
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil.isFastClick reports as too quick are ignored, so a double tap opens
        // a single dialog.
        if (null != v && !ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tvDelete:
                    showDeleteConfirm();
                    break;
            }
        }
    }

    private void showDeleteConfirm() {
        // Only the second button ("删除") gets a listener here; the first button just closes the
        // dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, "", "取消", "删除", "确认删除?");
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown through the base handler before the request starts;
                // onError, onCancelled and result codes 0, 1 and 2 hide it again with
                // MSG_HIDE_DIALOG.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                requestDelete();
            }
        });
        dialog.show();
    }

    private void requestDelete() {
        // Both userId and tid carry the user's tid, and id identifies the notice to delete.
        httpParams = new MyHttpParams("http://www.coach-service.example/app_coach/teacher.do", "notice", "delete_notice");
        httpParams.addBodyParameter("userId", user.getTid());
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("id", notice.getId());

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseDeleteResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(NotifyDetailActivity.this, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }

            public void parseDeleteResult(String result) {
                LogUtil.e("TAG", "NotifyDetailActivity  onSuccess:" + result);
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                // Code 1 means the notice was deleted: result code 10015 is reported to the
                // starting activity before this screen closes.
                if (1 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    setResult(10015);
                    finish();
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(NotifyDetailActivity.this, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Code 2 opens the re-login dialog, tagged with this class's name.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    private void emptyHook() {
    }
}
