/*
 * Lists the coach's student evaluation records in two tabs, pending and evaluated, and pages
 * through them with pull-to-refresh. initData starts on the pending tab at page 1 and calls
 * loadEstimateList. Its callback replaces the list on page 1 and appends on later pages, advances
 * pageNum after a non-empty page, and keeps pull-up loading on only while a page brings at least
 * 15 rows. Tab switches, pull-down, a 10030 result from EstimateActivity and the event handler all
 * reload; every path except the reload text and the event handler resets to page 1 first. Tapping
 * a row opens EstimateActivity with that row's id and status under request code 10029.
 */
package com.dratalor.key.ddjdcoach.activity.message;

import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.EstimateMessageAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.EstimateMessage;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 学员评价列表
 */
public class EstimateMessageActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView reloadText;
    private TextView evaluatedTab;
    private TextView pendingTab;
    private PullToRefreshListView listView;
    private EstimateMessageAdapter adapter;
    private Gson gson;
    private List<EstimateMessage.MapListEntity> estimateList;  //评价列表
    /**
     * The next page to request: 1 after any reset, and advanced only after a successful non-empty
     * page.
     */
    private int pageNum;
    private String status;  //已评价或待评价
    private final String ESTIMATED = "已评价";
    private final String PENDING_ESTIMATE = "待评价";
    /**
     * Optional "id" extra; when present, it is sent as timeIdList with each list request.
     */
    private String estimateId;
    private UserBean user;

    public EstimateMessageActivity() {
        title = "评价学员";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_message);
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();


        readIntentExtras();
        bindViews();
        initData();
        setListeners();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            estimateId = intent.getStringExtra("id");
        }
    }

    private void bindViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.ll_NoData);
        noDataText = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        reloadText = (TextView) findViewById(R.id.tvGetData_layout_nodata);
        evaluatedTab = (TextView) findViewById(R.id.tvEstimated);
        pendingTab = (TextView) findViewById(R.id.tvUnEstimate);
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
    }

    protected void initData() {
        gson = new Gson();
        // The screen opens on the pending tab.
        status = PENDING_ESTIMATE;
        updateTabState(status);
        pageNum = 1;
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        noDataLayout.setVisibility(View.GONE);
        estimateList = new ArrayList<>();
        // Starts with both pull directions enabled; the first response narrows this.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        loadEstimateList();
    }

    private void setListeners() {
        reloadText.setOnClickListener(this);
        evaluatedTab.setOnClickListener(this);
        pendingTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }


    @Override
    public void onMessageEvent(EventMessage event) {
        // Reloads with the current tab and page number, after refreshing the cached user even for
        // events aimed at other screens.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }
        loadEstimateList();
    }

    /**
     * 切换已评价，未评价时，TextView的状态
     */
    private void updateTabState(String state) {
        // The tab for the active state is disabled so it can't be chosen again; any other state
        // value leaves both tabs unchanged.
        if (ESTIMATED.equals(state)) {
            evaluatedTab.setEnabled(false);
            pendingTab.setEnabled(true);
        } else if (PENDING_ESTIMATE.equals(state)) {
            evaluatedTab.setEnabled(true);
            pendingTab.setEnabled(false);
        }
    }


    /**
     * 获取已评价，待评价列表
     */
    private void loadEstimateList() {
        httpParams = new MyHttpParams("http://www.coach-app.example/app_service/teacher.do",
                "comment_impression", "selectComImpression");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("page_num", pageNum + "");
        if (!TextUtils.isEmpty(estimateId)) {
            httpParams.addBodyParameter("timeIdList", estimateId);
        }
        // The server's filter takes yes or no, not the Chinese tab text.
        if (ESTIMATED.equals(status)) {
            httpParams.addBodyParameter("stuEvaluateStatus", "yes");
        } else
            if (PENDING_ESTIMATE.equals(status)) {
            httpParams.addBodyParameter("stuEvaluateStatus", "no");
        }
        LogUtil.e("TAG", "EstimateMessageActivity  getEstimateList:baseParams=" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                parseResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                // A failed first page shows the no-data layout with its reload option, while a
                // failure on a later page keeps the rows already shown.
                if (pageNum == 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                if (pageNum == 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }

            public void parseResult(String result) {
                LogUtil.e("TAG", "EstimateMessageActivity  onSuccess:result=" + result);
                EstimateMessage estimateMessage = gson.fromJson(result, EstimateMessage.class);
                int resCode = estimateMessage.getRes_code();
                estimateMessage.getRes_msg();
                // Every outcome ends with onRefreshComplete so the pull spinner stops.
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // On page 1, an empty result shows the no-data layout. Otherwise estimateList
                    // is set to the server's list and a new adapter is built on that same object;
                    // later pages addAll into estimateList before notifyDataSetChanged.
                    if (pageNum == 1) {
                        if (estimateMessage.getMapList() == null || estimateMessage.getMapList().isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            estimateList = estimateMessage.getMapList();
                            adapter = new EstimateMessageAdapter(EstimateMessageActivity.this, estimateList);
                            listView.setAdapter(adapter);
                        }
                    } else if (estimateMessage.getMapList() != null && !estimateMessage.getMapList().isEmpty()) {
                        estimateList.addAll(estimateMessage.getMapList());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                    if (estimateMessage.getMapList() != null && !estimateMessage.getMapList().isEmpty()) {
                        pageNum++;
                        // A full page of 15 or more keeps pull-up on for the next page; for
                        // example, 9 rows leaves only pull-down, because the end has been reached.
                        if (estimateMessage.getMapList().size() >= 15) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    // Codes other than 1 just stop the dialog and spinner; 2 also opens the
                    // re-login dialog for this class.
                    if (2 == resCode) {
                        DialogUtil.showReLoginDialog(true, getClassName());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e("TAG", "EstimateMessageActivity  onItemClick:position=" + position);
        if (estimateList == null || estimateList.isEmpty()) {
            return;
        }
        // Positions are offset by one, so position 1 maps to the first entry; position 0 and
        // positions past the end are ignored.
        int index = position - 1;
        if (index < 0 || index >= estimateList.size()) {
            return;
        }
        Intent intent = new Intent(EstimateMessageActivity.this, EstimateActivity.class);
        intent.putExtra("id", estimateList.get(index).getId());
        intent.putExtra("status", estimateList.get(index).getStuEvaluateStatus());
        // The request code is matched in onActivityResult to refresh the list after an evaluation.
        startActivityForResult(intent, 10029);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the rows and notifies at once, so old rows are not shown while page 1 loads.
        pageNum = 1;
        if (estimateList != null) {
            estimateList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        loadEstimateList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests pageNum as it stands, which the last non-empty page already advanced.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        loadEstimateList();
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvGetData_layout_nodata:
                // Reloads with the current tab and page number, showing neither the list nor the
                // no-data layout until the callback decides.
                if (estimateList != null) {
                    estimateList.clear();
                }
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                loadEstimateList();
                break;
            case R.id.tvEstimated:
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // Switching tabs clears the rows and restarts from page 1 with the new status
                // filter.
                status = ESTIMATED;
                updateTabState(status);
                if (estimateList != null) {
                    estimateList.clear();
                }
                pageNum = 1;
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                loadEstimateList();
                break;
            case R.id.tvUnEstimate:
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                status = PENDING_ESTIMATE;
                updateTabState(status);
                if (estimateList != null) {
                    estimateList.clear();
                }
                pageNum = 1;
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                loadEstimateList();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 10030 result that EstimateActivity sets for a pending record triggers a reload
        // from page 1.
        if (requestCode == 10029 && resultCode == 10030) {
            pageNum = 1;
            if (estimateList != null) {
                estimateList.clear();
            }
            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            loadEstimateList();
        }
    }
}
