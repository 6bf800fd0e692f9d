/*
 * Shows the coach's students for one subject ("科目二" or "科目三") in a pull-to-refresh list.
 * loadStudents fetches the whole list for the current subject in one request, with no paging. It
 * then either binds a new StudentAdapter or shows the no-data panel, with a retry link on failure.
 * The selected subject tab is marked by disabling it. Tab clicks, pull-down, the retry link and an
 * EventMessage aimed at this class all call loadStudents, and every response path hides the
 * loading dialog and ends the refresh state itself.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.StudentAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.MyStudent;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

//我的评价
public class MySuggestActivity2 extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private TextView tvSubject2;
    private TextView tvSubject3;
    private PullToRefreshListView listView;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvGetData;

    /**
     * Sent as the "lesson" request parameter and passed to each new StudentAdapter.
     */
    private String subject;
    private UserBean userBean;
    private List<MyStudent.ResListBean> studentList;
    private AlertDialog dialog;

    public MySuggestActivity2() {
        // title is not declared here, so it comes from BaseActivity; it is set in the constructor
        // so onCreate can put it in the header.
        title = "我的评价";
        subject = "科目二";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggest2);
        addTitleText(title, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        initViews();
        initData();
        setListeners();
    }

    protected void initViews() {
        tvSubject2 = (TextView) findViewById(R.id.tvStudent2_fragment_learn);
        tvSubject3 = (TextView) findViewById(R.id.tvStudent3_fragment_learn);

        listView = (PullToRefreshListView) findViewById(R.id.lvStudent_fragment_learn);
        llNoData = (LinearLayout) findViewById(R.id.ll_NoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        tvGetData = (TextView) findViewById(R.id.tvGetData_layout_nodata);
    }

    protected void initData() {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        llNoData.setVisibility(View.GONE);
        // Only pull-down is allowed, because loadStudents always fetches the full list and
        // onPullUpToRefresh does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // A disabled tab fires no clicks, so the current subject cannot be reloaded by tapping its
        // own tab.
        tvSubject2.setEnabled(false);
        tvSubject3.setEnabled(true);
        //显示加载框
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        // The loading dialog shown just before this call is hidden in each callback path of
        // loadStudents.
        loadStudents();
    }

    private void setListeners() {
        tvSubject2.setOnClickListener(this);
        tvSubject3.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        tvGetData.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // The user is re-read for every event, but a reload happens only when the event's target
        // equals this class name.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();

        if (!getClassName().equals(eventMessage.getTarget())) {
            return;
        }
        loadStudents();
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvStudent2_fragment_learn:
                subject = "科目二";
                // The enabled states are swapped so the newly selected tab cannot be clicked
                // again.
                tvSubject2.setEnabled(false);
                tvSubject3.setEnabled(true);
                llNoData.setVisibility(View.GONE);
                // The list stays hidden until the response decides between the list and the
                // no-data panel.
                listView.setVisibility(View.GONE);
                loadStudents();
                break;
            case R.id.tvStudent3_fragment_learn:
                subject = "科目三";
                tvSubject2.setEnabled(true);
                tvSubject3.setEnabled(false);
                llNoData.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadStudents();
                break;
            // This retry link is only visible after a failed or cancelled load.
            case R.id.tvGetData_layout_nodata:
                llNoData.setVisibility(View.GONE);
                //显示加载框
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                loadStudents();
                break;
        }
    }

    private void loadStudents() {
        // Old rows are cleared in place before the request; a successful response then replaces
        // the list reference.
        if (studentList != null) {
            studentList.clear();
        }
        httpParams = new MyHttpParams("http://www.drivingschool.example/app_service/teacher.do", "teacherStudent", "get_teacherStudent");
        httpParams.addBodyParameter("lesson", subject);
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());

        LogUtil.e("TAG", "LearnFragment  getListFromService:" + httpParams.getUri());
        // pendingRequest comes from BaseActivity and is overwritten by each new request.
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseStudentResponse((String) result);
            }

            public void parseStudentResponse(String response) {
                LogUtil.e("TAG", "LearnFragment  onSuccess:" + response);
                MyStudent myStudent = new Gson().fromJson(response, MyStudent.class);
                int res_code = myStudent.getRes_code();
                String res_msg = myStudent.getRes_msg();
                // res_code 1 is success, 0 is a load failure with a retry link, and 2 means the
                // login has expired; any other code only stops the loading indicators.
                if (1 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();

                    studentList = myStudent.getRes_List();
                    if (studentList == null || studentList.isEmpty()) {
                        llNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无数据");
                        // An empty result hides the retry link, because only failures offer a
                        // reload.
                        tvGetData.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is created on every successful load, bound to the current
                        // subject.
                        listView.setAdapter(new StudentAdapter(MySuggestActivity2.this, studentList, subject));
                    }
                } else if (0 == res_code) {//获取数据失败
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("加载失败");
                    tvGetData.setText("重新加载");
                    tvGetData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (2 == res_code) {//登录过期
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                } else {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                listView.onRefreshComplete();
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("加载失败");
                tvGetData.setText("重新加载");
                tvGetData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is shown the same way as a network error, with the retry
                // link.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                listView.onRefreshComplete();
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("加载失败");
                tvGetData.setText("重新加载");
                tvGetData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            // Left empty, because each of the other callbacks already hides the dialog and ends
            // the refresh.
            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //显示加载框
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        // Pull-down reloads the full list with the loading dialog, and the refresh indicator is
        // ended by the callbacks.
        loadStudents();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * The empty body does not call super, so this activity ignores events received through this
     * path.
     */
    @Override
    public void onEventReceived(Object eventbus) {
    }
}
