/*
 * Common-questions screen: onCreate sets up the header and a vertical RecyclerView, then
 * loadQuestions sends one GET through xUtils and, on success, fills the list with a
 * QuestionAdapter built from the reply's question_list array. The request object and its handle go
 * into the inherited httpParams and pendingRequest fields. A res_code other than 1 shows res_msg
 * in a toast and leaves the list with no adapter, and a network error shows a retry toast.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.QuestionAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.Question;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.List;

/**
 * 常见问题: 服务器给出的问题与解答
 */
public class CJWTActivity extends BaseActivity {
    private RecyclerView questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjwt);
        addTitleText("常见问题", getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        questionList = (RecyclerView) findViewById(R.id.rv_act_cjwt);
        // The layout manager is set here because a RecyclerView without one lays out no rows once
        // the adapter arrives.
        questionList.setLayoutManager(new LinearLayoutManager(this));
        loadQuestions();
    }

    private void loadQuestions() {
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "question", "get_question_list");
        // The returned handle is kept in the inherited pendingRequest field.
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt yields 0 when res_code is missing or not numeric, so such a reply
                    // also takes this branch.
                    if (json.optInt("res_code") != 1) {
                        Toast.makeText(CJWTActivity.this, json.optString("res_msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getJSONArray throws JSONException when question_list is missing, which lands
                    // in the catch below and leaves the list empty; Gson turns the array text into
                    // Question objects through the TypeToken.
                    List<Question> questions = new Gson().fromJson(json.getJSONArray("question_list").toString(), new TypeToken<List<Question>>() {}.getType());
                    questionList.setAdapter(new QuestionAdapter(CJWTActivity.this, questions));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isOnCallback is not checked, so every failure gets the same toast.
                Toast.makeText(CJWTActivity.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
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
     * Events are ignored on this screen.
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
    }
}
