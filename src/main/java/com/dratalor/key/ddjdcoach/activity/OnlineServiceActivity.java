/*
 * Runs an online-service chat: the screen polls the server for this user's whole conversation
 * history and lets the user post questions. The messages list is shared with ChatAdapter; each
 * poll clears and refills it from the server text, and a send appends a local entry at once.
 * Polling loops on itself: pollHandler message 0 runs loadHistory, and its onFinished posts the
 * next message 10 s later. Sending removes the waiting poll message, and the send's own onFinished
 * schedules a poll after 7 s. onDestroy sets destroyed, cancels the last request and clears the
 * handler, which ends the loop.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.ChatAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.CallDialogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.PrefsUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.OnlineService;
import com.dratalor.key.ddjdcoach.model.OnlineServiceChat;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class OnlineServiceActivity extends BaseActivity implements View.OnClickListener {
    private UserBean user;
    private ListView chatList;
    private NoEmojiEditText inputEdit;
    private Button sendButton;
    private ChatAdapter chatAdapter;
    private String pageTitle = "在线客服";
    /**
     * Raw list handed to ChatAdapter by reference; parseHistory clears and refills it in place, so
     * the adapter keeps seeing the same list object.
     */
    private List messages = new ArrayList();

    /**
     * Device sign sent as userMac; cached in the "info" prefs under "PhoneSingleSign".
     */
    private String phoneSign;
    /**
     * Captured once in onCreate, so every question from this screen sends the same date.
     */
    private String date;
    private MyHttpParams params;
    /**
     * Holds only the latest request, so onDestroy can cancel only that one.
     */
    private Callback.Cancelable task;
    /**
     * Set in onDestroy; both onFinished callbacks check it before they reschedule a poll.
     */
    private boolean destroyed;
    private String questionModule = "question";



    private String addQuestionAction = "add_question";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        initUserAndSign();
        findChatViews();
        startPolling();
    }


    private void initUserAndSign() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        Map<String, Object> prefsMap = PrefsUtil.getInstance(this).getMap("info");
        phoneSign = (String) prefsMap.get("PhoneSingleSign");
        // First run has no stored sign, so one is made by CallDialogUtil and saved; later runs
        // reuse the saved value.
        if (TextUtils.isEmpty(phoneSign)) {
            phoneSign = CallDialogUtil.getPhoneSign(this);
            Map<String, Object> data = new HashMap<>();
            data.put("PhoneSingleSign", phoneSign);
            PrefsUtil.getInstance(this).putMap("info", data);
        }
        date = DateUtil.getCurrentDate();
    }

    private void findChatViews() {
        chatList = (ListView) findViewById(R.id.lv_activity_onlineService);
        inputEdit = (NoEmojiEditText) findViewById(R.id.et_activity_onLineService);
        sendButton = (Button) findViewById(R.id.btnSend_activity_onLineService);
        chatAdapter = new ChatAdapter(this, messages);
        chatList.setAdapter(chatAdapter);
    }

    private void startPolling() {
        sendButton.setOnClickListener(this);
        // The first history load starts at once; every later one is scheduled by a request's
        // onFinished.
        pollHandler.sendEmptyMessage(0);
    }

    /**
     * Message what 0 is the only value handled, and each one starts a single history request.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadHistory();
                    break;
            }
        }
    };

    private void sendQuestion(String questionContent) {
        params = new MyHttpParams("http://www.coach-service.example/app_coach/teacher.do", questionModule, addQuestionAction);
        // Without a logged-in user, tid and mobile are sent as empty strings, so a visitor can
        // still ask.
        if (user!=null) {
            params.addBodyParameter("tid", user.getTid());
            params.addBodyParameter("mobile", user.getMobile());
        }else{
            params.addBodyParameter("tid", "");
            params.addBodyParameter("mobile", "");
        }
        params.addBodyParameter("userMac", phoneSign);
        params.addBodyParameter("date", date);
        params.addBodyParameter("question", questionContent);

        task = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSendResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(OnlineServiceActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!destroyed) {
                    // After a send the history is polled again in 7 s, sooner than the normal 10 s
                    // interval.
                    pollHandler.sendEmptyMessageDelayed(0, 7000);
                }
            }

            public void handleSendResult(String result) {
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                if (1 == resCode) {
                    if (messages != null) {
                        // On success it only scrolls to the end: the entry was already added in
                        // onClick, and the next poll replaces the list with the server's copy.
                        chatList.setSelection(messages.size());
                    }
                } else {
                    Toast.makeText(OnlineServiceActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v != null && !ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.btnSend_activity_onLineService:
                    // Removes the waiting poll message; when a question is actually sent, its
                    // onFinished schedules the next poll.
                    pollHandler.removeMessages(0);
                    String questionContent = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(questionContent)) {
                        Toast.makeText(OnlineServiceActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    } else {
                        OnlineService onlineService = new OnlineService();
                        // The local entry is given the type "问题", the same two-character type
                        // field parseHistory reads from the server text.
                        onlineService.setMessageType("问题");
                        onlineService.setChatMessage(questionContent);
                        messages.add(onlineService);
                        inputEdit.setText("");
                        chatAdapter.notifyDataSetChanged();
                        // Passing size as the position scrolls to the newest entry.
                        chatList.setSelection(messages.size());
                        sendQuestion(questionContent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
    }

    private void parseHistory(String history) {
        if (messages != null) {
            messages.clear();
        }
        // entries are separated by '^'; each has a 19-character prefix, a 2-character type and one separator before the text
        String temp = history.substring(1);
        List<String> historyList = new ArrayList<>();
        if (!TextUtils.isEmpty(temp)) {
            historyList = Arrays.asList(temp.split("\\^"));
        }
        for (int i = 0; i < historyList.size(); i++) {
            String itemHis = historyList.get(i).trim();
            // Blank pieces, such as one after a trailing '^', are skipped.
            if (TextUtils.isEmpty(itemHis)) continue;
            // Worked example: if the text after the 19-character prefix is "问题 hi", the type is
            // "问题" (characters 0–1) and the message is "hi" (from index 3, past the separator at
            // index 2).
            itemHis = itemHis.substring(19);
            OnlineService chatMess = new OnlineService();
            chatMess.setMessageType(itemHis.substring(0, 2));
            chatMess.setChatMessage(itemHis.substring(3));
            messages.add(chatMess);
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        if (messages != null) {
            chatList.setSelection(messages.size());
        }
    }

    /**
     * Asks for the full history of this user and device; the reply replaces the whole list rather
     * than adding to it.
     */
    public void loadHistory() {
        params = new MyHttpParams("http://www.coach-service.example/app_coach/teacher.do", "question", "get_History");
        if (user!=null) {
            params.addBodyParameter("tid", user.getTid());
            params.addBodyParameter("mobile", user.getMobile());
        }else{
            params.addBodyParameter("tid", "");
            params.addBodyParameter("mobile", "");
        }

        params.addBodyParameter("userMac", phoneSign);
        task = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleHistoryResult(result);
            }

            public void handleHistoryResult(String result) {
                Gson gson = new Gson();
                OnlineServiceChat onlineChat = gson.fromJson(result, OnlineServiceChat.class);
                int resCode = onlineChat.getRes_code();
                String resMsg = onlineChat.getRes_msg();
                if (1 == resCode) {
                    List<OnlineServiceChat.ResListEntity> resList = onlineChat.getRes_List();
                    // Only the first element of res_List is read; its history string holds every
                    // entry.
                    OnlineServiceChat.ResListEntity item = resList.get(0);
                    String history = item.getHistory();
                    parseHistory(history);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!destroyed) {
                    // The regular 10-second poll is scheduled after success, error or cancel
                    // alike, unless the activity is destroyed.
                    pollHandler.sendEmptyMessageDelayed(0, 10000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (task != null) {
            task.cancel();
        }
        // A null token removes every pending message and callback, so no poll runs after destroy.
        pollHandler.removeCallbacksAndMessages(null);
    }
}
