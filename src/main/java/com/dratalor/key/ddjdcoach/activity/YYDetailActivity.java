/*
 * Shows the details of one appointment: a header with date, time, lesson and head count, and a
 * list of entries below it. onCreate reads the appointment keys from the launching intent and
 * builds the list with its header. It then shows a reconnect view when offline, or calls
 * getYYDetailList otherwise. That method sends the stored tid and token plus the appointment keys,
 * parses the JSON reply with Gson and, on success, fills the header and sets a new adapter;
 * pull-to-refresh calls it again. The loading dialog is shown before each request and dismissed on
 * every ending branch except a successful re-login, which retries with it still open.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.YYDetail2Adapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.YYDetail;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.NetworkUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.utils.WindowUtils;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 预约详情界面
 */

public class YYDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Passed to MyHttpParams together with the URL on every request.
     */
    private String teacher_object = "appoint";
    private String teacher_action = "get_appointDetail";
    private MyHttpParams params;

    /**
     * Filled from the launching intent. Each may be null when the extra is missing, and is sent
     * as-is in the request.
     */
    private String appointDate;
    private String appointTime;
    private String appointType;
    private String appointId;
    private String payStudentId;

    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_sub_user;
    private XListView mListView;
    private View headerView;
    private LoadingDialog dialog;
    /**
     * Replaced along with a new adapter on every successful response, not merged.
     */
    private List<YYDetail.AppointDetailEntity> mList;
    private YYDetail2Adapter mAdapter;
    private SharedPreferencesUtil util;
    /**
     * Created with the activity on the main thread, so the delayed work posted in onRefresh runs
     * there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent getIntent = getIntent();
        if (getIntent != null)
        {
            appointDate = getIntent.getStringExtra("appointDate");
            appointTime = getIntent.getStringExtra("appointTime");
            appointType = getIntent.getStringExtra("appointType");
            appointId = getIntent.getStringExtra("appointId");
            payStudentId = getIntent.getStringExtra("payStudentId");
        }
        setContentView(R.layout.activity_yydetail);
        setTitle("预约详情");

        initView();
        // initView must come first, because initData may hand mListView to the reconnect view or
        // start the request whose result fills the list and header.
        initData();
        initEvent();
    }

    private void initEvent()
    {
        mListView.setXListViewListener(this);
    }

    private void initData() {
        util = new SharedPreferencesUtil(this);
        dialog = new LoadingDialog(this, false, "正在加载...");

        if (!NetworkUtil.isNetworkAvailable(this)) {
            // The activity is passed as the click listener, and its onClick handles no id.
            WindowUtils.setReConnectView(this, mListView, this);
        } else {

            getYYDetailList();
        }
    }

    /**
     * 获取预约详情列表
     */
    private void getYYDetailList()
    {

        // Prevents a second show when a retry after re-login reuses the dialog that is already
        // open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Map<String, ?> readData = util.readData("coachInfo");
        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");
        params = new MyHttpParams("http://203.0.113.10:80/app/teacher.do", teacher_object, teacher_action);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("appointDate", appointDate);
        params.addBodyParameter("appointTime", appointTime);
        // The appointment id is sent only for the "套餐外" type; other types are requested by date
        // and time alone.
        if("套餐外".equals(appointType))
        {
            params.addBodyParameter("appointId", appointId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                YYDetail yyDetail = new Gson().fromJson(result, YYDetail.class);
                int res_code = yyDetail.getRes_code();
                // Code 1 means success and code 0 a refusal whose message is shown; any other code
                // is handled by a re-login attempt.
                if (res_code == 1)
                {
                    // 数据初始化
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    setHeaderData(yyDetail);

                    mList = yyDetail.getAppointDetail();
                    mAdapter = new YYDetail2Adapter(YYDetailActivity.this, mList, appointId, payStudentId);
                    mListView.setAdapter(mAdapter);
                }
                else if (res_code == 0)
                {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String res_msg = yyDetail.getRes_msg();
                    Toast.makeText(YYDetailActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    // When re-login reports success, the same request is sent again and reads tid
                    // and token afresh. Each further such code triggers another re-login and
                    // another request.
                    boolean reLoggedIn = CommenUtils.reLogin(YYDetailActivity.this);
                    if (reLoggedIn) {
                        getYYDetailList();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The message points to pull-down refresh, which is how onRefresh re-runs the
                // request.
                Toast.makeText(YYDetailActivity.this, "加载失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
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
     * Header views are looked up from headerView on each call, so initView must already have
     * inflated it.
     */
    private void setHeaderData(YYDetail yyDetail) {
        tv_date = (TextView) headerView.findViewById(R.id.tv_act_yydetail_date);
        tv_time = (TextView) headerView.findViewById(R.id.tv_act_yydetail_time);
        tv_sub_user = (TextView) headerView.findViewById(R.id.tv_act_yydetail_userNum);

        String lesson = yyDetail.getLesson();
        int totalPerson = yyDetail.getTotalPerson();
        // These locals shadow the fields, so the response values only feed the header, while the
        // intent values stay for the next request.
        String appointDate = yyDetail.getAppointDate();
        String appointTime = yyDetail.getAppointTime();

        // Expects year, month and day joined by hyphens; parts [y, m, d] become "y年\nm月d日" on two
        // lines. A value with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] split = appointDate.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];

        tv_date.setText(year+"年\n"+month+"月"+day+"日");
        CommenUtils.setTextForTV(tv_time, appointTime);
        tv_sub_user.setText(lesson+"\n"+totalPerson+"人");
    }

    private void initView()
    {
        mListView = (XListView) findViewById(R.id.lv_act_yydetail);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);

        // Inflating with the list as parent but without attaching gives the header the list's
        // layout params. It is added here, before any adapter is set.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_yydetail_header, mListView, false);
        mListView.addHeaderView(headerView);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        getYYDetailList();
        // The refresh indicator stops after a fixed 2500 ms whether or not the request has
        // returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    public String getTime() {
        // Label for the last refresh: month-day and 24-hour time in the default time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
