/*
 * Lists the evaluation notes recorded for one student, whose id arrives as the "id" intent extra,
 * in a pull-to-refresh list paired with a NoDataView that shows the empty and failure states.
 * onCreate runs parseIntent, initViews, initData and initListeners in that order, and initData
 * starts the first load once the user and Gson are ready. loadEvaluations is the single request
 * path, reached also from pull-down, the NoDataView retry link and onMessageEvent.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.EvaluationAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.YYDetailEvaluationList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class YYDetailEvaluationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private NoDataView noDataView;

    private Gson gson;
    private String studentId;
    private UserBean user;

    {
        // The instance initializer sets the inherited title field before onCreate hands it to
        // addTitleTextSmall.
        title = "评价列表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yydetail_evaluation);
        addLeftBack();
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        // A missing extra leaves studentId null, which makes every loadEvaluations call return at
        // once without sending a request.
        studentId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = findViewById(R.id.ptrListViewYYDetailEvaluation);
        noDataView = findViewById(R.id.ndvYYDetailEvaluation);
    }

    @Override
    protected void initData() {
        super.initData();
        // user and gson are set here because loadEvaluations, called at the end of this method,
        // reads both.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataView.setVisibility(View.GONE);
        // Links the list to the NoDataView, which each response branch then drives through
        // setState.
        noDataView.setDataView(listView);
        loadEvaluations();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnRefreshListener(this);
        noDataView.setGetDataOnClickListener(this);
    }

    /**
     * Skips all work when studentId is empty; otherwise sends a GET with the user's tid and token
     * and keeps the request in the inherited pendingRequest field. On res_code 1 a non-empty list
     * gets a new EvaluationAdapter and an empty one shows the no-records message without a retry
     * label; code 0, errors and cancellation show the failure message with the retry label; code 2
     * opens the re-login dialog.
     */
    private void loadEvaluations() {
        if (TextUtils.isEmpty(studentId)){
            return;
        }
        httpParams = new MyHttpParams("http://www.drivingcoach.example/app_server/teacher.do", "note_info", "get_note_List");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("studentId", studentId);
        LogUtil.e("TAG", "YYDetailEvaluationActivity  getPingJiaListFromService");
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "YYDetailEvaluationActivity  onSuccess:"+result);
                YYDetailEvaluationList list = gson.fromJson(result, YYDetailEvaluationList.class);
                int res_code = list.getRes_code();
                list.getRes_msg();
                if (1 == res_code){
                    if (list.getNoteList() != null && !list.getNoteList().isEmpty()){
                        noDataView.setState("", "", false, 1);
                        List<YYDetailEvaluationList.NoteListEntity> entities = list.getNoteList();
                        listView.setAdapter(new EvaluationAdapter(YYDetailEvaluationActivity.this, entities));
                    }else{
                        noDataView.setState("暂无评价记录", "", true, 2);
                    }
                    // Refresh is completed inside each branch here and in the error and cancel
                    // callbacks, since onFinished below does nothing.
                    listView.onRefreshComplete();
                }else if (0 == res_code){
                    listView.onRefreshComplete();
                    noDataView.setState("额~数据跑丢了", "重试", true, 1);
                }else if (2 == res_code){
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // Re-reads the current user before reloading, so the request uses the tid and token stored
        // at that moment.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadEvaluations();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadEvaluations();
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.tvGetData_noDataView:
                // Resets the NoDataView with the same arguments the non-empty success branch uses
                // before starting the reload.
                noDataView.setState("", "", false, 1);
                loadEvaluations();
                break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
