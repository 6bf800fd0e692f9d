/*
 * Lists the coach's students for one of two subjects, chosen by two tabs, where the tab for the
 * active subject is disabled. createContentView runs findViews, initViews and setListeners in
 * order before returning the root, and initViews starts the first load for 科目二. loadStudents
 * clears the previous list, sends the subject with the user's credentials and, on response, shows
 * either the student list or a no-data panel, with a reload link on failure. onFinished ends the
 * pull-to-refresh state after every outcome.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.StudentAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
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

public class LearnFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    private View rootView;
    private TextView tvSubject2;
    private TextView tvSubject3;
    private PullToRefreshListView studentList;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView reloadText;
    /**
     * Replaced by each successful response and cleared in place at the start of every load.
     */
    private List<MyStudent.ResListBean> students;
    private UserBean user;
    /**
     * Sent as the lesson parameter and passed to the adapter; only the two tab handlers change it.
     */
    private String subject = "科目二";

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_learn, container, false);
        // findViews must run first because initViews and setListeners use the views it assigns.
        findViews();
        initViews();
        setListeners();
        return rootView;
    }

    /**
     * find all the views in the fragment
     */
    protected void findViews() {
        tvSubject2 = (TextView) rootView.findViewById(R.id.tvStudent2_fragment_learn);
        tvSubject3 = (TextView) rootView.findViewById(R.id.tvStudent3_fragment_learn);
        studentList = (PullToRefreshListView) rootView.findViewById(R.id.lvStudent_fragment_learn);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        reloadText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
    }

    private void initViews() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        noDataLayout.setVisibility(View.GONE);

        // Only pull-down is enabled, so the empty onPullUpToRefresh is never reached through a
        // gesture.
        studentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The disabled tab marks the current subject; the tab handlers swap these states.
        tvSubject2.setEnabled(false);
        tvSubject3.setEnabled(true);
        loadStudents();
    }

    private void setListeners() {
        tvSubject2.setOnClickListener(this);
        tvSubject3.setOnClickListener(this);
        studentList.setOnRefreshListener(this);
        reloadText.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        // Every event reloads the list, whatever its target, using the freshly read user.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadStudents();
    }


    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) return;

        switch (v.getId()) {
            case R.id.tvStudent2_fragment_learn:
                // Both the list and the no-data panel are hidden until the new subject's response
                // arrives.
                this.subject = "科目二";
                tvSubject2.setEnabled(false);
                tvSubject3.setEnabled(true);
                noDataLayout.setVisibility(View.GONE);
                studentList.setVisibility(View.GONE);
                loadStudents();
                break;
            // Reload keeps the current subject.
            case R.id.tvGetData_layout_nodata:
                loadStudents();
                break;
            case R.id.tvStudent3_fragment_learn:
                this.subject = "科目三";
                tvSubject2.setEnabled(true);
                tvSubject3.setEnabled(false);
                noDataLayout.setVisibility(View.GONE);
                studentList.setVisibility(View.GONE);
                loadStudents();
                break;
        }
    }


    /**
     * load the students from service
     */
    private void loadStudents() {
        // The previous response's list is emptied in place before the new request.
        if (students != null) {
            students.clear();
        }

        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacherStudent", "get_teacherStudent");
        params.addBodyParameter("lesson", subject);
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());

        LogUtil.e("TAG", "LearnFragment  getListFromService:"+params.getUri());
        // The returned handle is kept in the base class's cancelable field.
        cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "LearnFragment  onSuccess:"+result);
                MyStudent myStudent = new Gson().fromJson(result, MyStudent.class);
                int res_code = myStudent.getRes_code();
                String res_msg = myStudent.getRes_msg();

                // Code 1 shows data or the empty panel, 0 shows the reload panel, and 2 opens the
                // re-login dialog; any other code changes no views.
                if (1 == res_code) {
                    students = myStudent.getRes_List();
                    // An empty result shows 暂无数据 with the reload link hidden, since retrying would
                    // not help.
                    if (students == null || students.isEmpty()) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                        reloadText.setVisibility(View.GONE);
                        studentList.setVisibility(View.GONE);
                    }
                    else {
                        noDataLayout.setVisibility(View.GONE);
                        studentList.setVisibility(View.VISIBLE);
                        // A new adapter is built on each success with the current subject.
                        studentList.setAdapter(new StudentAdapter(getActivity(), students, subject));
                    }
                }
                else if (res_code == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败");
                    reloadText.setText("重新加载");
                    reloadText.setVisibility(View.VISIBLE);
                    studentList.setVisibility(View.GONE);
                }
                else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations show the same reload panel as code 0.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                reloadText.setVisibility(View.VISIBLE);
                studentList.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                reloadText.setVisibility(View.VISIBLE);
                studentList.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the refresh indicator always stops.
                studentList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the current subject.
        loadStudents();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
