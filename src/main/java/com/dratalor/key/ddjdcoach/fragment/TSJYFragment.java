/*
 * Submits a complaint or suggestion. onClick checks the text, shows a loading dialog and calls
 * sendHttpRequest, which sends the coach's saved credentials and the form values as a GET request.
 * The response's res_code decides the outcome. A code of 1 shows success and switches the host
 * activity to fragment index 2, and 0 shows the server's message. Any other code calls
 * CommenUtils.reLogin and, if that returns true, sends the same content again. onFinished closes
 * the dialog when a request ends.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.SuggestActivity;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.Map;

/**
 * 投诉建议：提交一条投诉或建议，成功后转到历史投诉
 */
public class TSJYFragment extends BaseFragment implements View.OnClickListener {
    private RadioButton rb_advice;
    private EditText et_content;
    private CheckBox cb_anonymous;
    /**
     * Created once with the view and reused for every submission; it is shown in onClick and
     * dismissed in onFinished.
     */
    private LoadingDialog dialog;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tsjy, container, false);
        rb_advice = (RadioButton) view.findViewById(R.id.rb_frag_tsjy_advice);
        et_content = (EditText) view.findViewById(R.id.et_frag_tsjy_content);
        cb_anonymous = (CheckBox) view.findViewById(R.id.cb_frag_tsjy_anonymous);
        view.findViewById(R.id.btn_frag_tsjy_submit).setOnClickListener(this);
        dialog = new LoadingDialog(getActivity(), false, "正在提交...");
        return view;
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed before the emptiness check, so input made only of spaces is rejected
        // and the trimmed text is what gets sent.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入投诉或建议的内容", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        sendHttpRequest(content);
    }

    private void sendHttpRequest(final String content) {
        // Credentials come from the "coachInfo" preferences map. Each value is cast to String, so
        // a stored non-String value throws ClassCastException, and a missing key yields null from
        // get.
        Map<String, ?> readData = new SharedPreferencesUtil(getActivity()).readData("coachInfo");
        MyHttpParams params = new MyHttpParams("http://www.coach-app.example/app/teacher.do", "complain", "insert_complain");
        params.addBodyParameter("tid", (String) readData.get("tid"));
        params.addBodyParameter("token", (String) readData.get("token"));
        params.addBodyParameter("phone", (String) readData.get("phone"));
        // A checked advice button sends "advice", anything else sends "complain". The anonymous
        // checkbox maps to "1" when checked and "0" otherwise.
        params.addBodyParameter("com_type", rb_advice.isChecked() ? "advice" : "complain");
        params.addBodyParameter("anonymous", cb_anonymous.isChecked() ? "1" : "0");
        params.addBodyParameter("content", content);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when res_code is missing or not numeric; that
                    // falls into the catch and shows the failure toast.
                    int res_code = jsonObject.getInt("res_code");
                    if (res_code == 1) {
                        // The host must be a SuggestActivity, because the next line casts to it
                        // and switches to its fragment at index 2.
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        ((SuggestActivity) getActivity()).showFragment(2);
                    } else if (res_code == 0) {
                        Toast.makeText(getActivity(), jsonObject.getString("res_msg"), Toast.LENGTH_SHORT).show();
                    } else if (CommenUtils.reLogin(getActivity())) {
                        sendHttpRequest(content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; the form keeps its text so the user can
                // submit again.
                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancellation, so the dialog closes in
                // each of those cases.
                dialog.dismiss();
            }
        });
    }
}
