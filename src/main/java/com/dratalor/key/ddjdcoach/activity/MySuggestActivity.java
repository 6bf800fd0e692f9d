/*
 * Shows the logged-in coach's student evaluations for one of two lessons ("lesson2" or "lesson3")
 * in a pull-to-refresh list, and lets the coach reply to one of them. loadEvaluations fetches one
 * page for the current lessonType and pageNum. Page 1 replaces evaluateList and builds a new
 * SuggestAdapter, and later pages append to that same list. Tab clicks and pull-down reset pageNum
 * to 1, while pull-up increments it. An EventMessage carrying this screen's title and a row
 * position opens the reply dialog, and its confirm button sends the reply through submitReply,
 * which then marks that row as replied.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.SuggestAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.MySuggest;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class MySuggestActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Used as the header text, passed to SuggestAdapter, and matched against
     * EventMessage.getPageTitle() in onEventReceived, so changing it also changes which events
     * open the reply dialog.
     */
    private String evaluationTitle = "我的评价";//我的评价
    private LinearLayout llLesson2, llLesson3;
    private View viewLesson2, viewLesson3;
    private PullToRefreshListView listView;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvGetData;

    /**
     * Also sent as the "lesson" request parameter, and it picks the lesson label shown in the
     * reply dialog.
     */
    private String lessonType;//"lesson2"/"lesson3"
    private UserBean userBean;
    /**
     * 1-based index of the most recently requested page; onError rolls it back when a later page
     * fails.
     */
    private int pageNum;
    /**
     * Filled from the page-1 response and handed to the adapter; later pages are appended here,
     * and tab switches and pull-down clear it.
     */
    private List<MySuggest.EvaluateListEntity> evaluateList;
    private SuggestAdapter adapter;

    private AlertDialog replyDialog;//回复建议窗口
    /**
     * Index into evaluateList of the row being replied to, taken from the event; it is reset to -1
     * after a successful reply.
     */
    private int replyPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggest);
        addTitleText(evaluationTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        // The views must be looked up before initData changes their visibility and starts the
        // first load, and listeners are attached only after that.
        initViews();
        initData();
        setListeners();
    }

    protected void initViews() {
        llLesson2 = (LinearLayout) findViewById(R.id.llLesson2_act_mySuggest);
        llLesson3 = (LinearLayout) findViewById(R.id.llLesson3_act_mySuggest);
        viewLesson2 = findViewById(R.id.viewLesson2_act_mySuggest);
        viewLesson3 = findViewById(R.id.viewLesson3_act_mySuggest);

        llNoData = (LinearLayout) findViewById(R.id.ll_NoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        tvGetData = (TextView) findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) findViewById(R.id.ptr_act_mySuggest);
    }

    protected void initData() {
        lessonType = "lesson2";
        llNoData.setVisibility(View.GONE);
        viewLesson2.setVisibility(View.VISIBLE);
        viewLesson3.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        tvNoData.setText("暂无投诉建议");

        // The user must be read before loadEvaluations, because the request takes tid, token and
        // teacherId from userBean.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        pageNum = 1;
        loadEvaluations(pageNum);
    }

    //请求数据
    private void loadEvaluations(final int page) {
        // httpParams and pendingRequest are not declared here, so they come from BaseActivity;
        // each call overwrites them with the newest request.
        httpParams = new MyHttpParams("http://www.drivingschool.example/app_service/teacher.do", "evaluate", "get_evaluate_list");
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("lesson", lessonType);
        httpParams.addBodyParameter("page_num", String.valueOf(page));
        // page is captured by the callback so the response and error handling can tell the first
        // page from later ones, independent of later changes to pageNum.
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseSuggestResponse((String) result);
            }

            public void parseSuggestResponse(String response) {
                LogUtil.e("TAG", "MySuggestActivity  onSuccess:" + response);
                // res_code 1 means success, 0 shows the no-data panel, and 2 means the login has
                // expired; any other code is ignored apart from the refresh spinner ending in
                // onFinished.
                MySuggest mySuggest = new Gson().fromJson(response, MySuggest.class);
                int res_code = mySuggest.getRes_code();
                String res_msg = mySuggest.getRes_msg();
                if (1 == res_code) {
                    if (page == 1) {//第一次加载
                        // On page 1 the list reference is replaced by the server's list and the
                        // adapter is built on it, so later pages addAll into this list and notify
                        // the adapter.
                        evaluateList = mySuggest.getEvaluate_list();
                        if (evaluateList == null || evaluateList.isEmpty()) {
                            tvNoData.setText("还没有帖子");
                            llNoData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new SuggestAdapter(MySuggestActivity.this, evaluateList, evaluationTitle, listView);
                            listView.setAdapter(adapter);
                        }
                    } else {//加载后面几页
                        if (mySuggest.getEvaluate_list() != null) {
                            evaluateList.addAll(mySuggest.getEvaluate_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }
                    //满15条时允许上拉加载更多,否则只允许下拉刷新
                    if (mySuggest.getEvaluate_list() != null && mySuggest.getEvaluate_list().size() >= 15) {
                        // A page of 15 or more rows enables pull-up for the next page. For
                        // example, 15 rows gives BOTH, while 9 rows allows only pull-down and
                        // treats this page as the last.
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (0 == res_code) {
                    // This shows whatever text tvNoData currently holds, because this branch does
                    // not set it.
                    llNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (2 == res_code) {//登录过期
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only later pages are rolled back, and only if pageNum still equals this
                // request's page, so a pull-down that reset it to 1 is not undone. For example, a
                // pull-up moves pageNum to 3, the request fails, pageNum goes back to 2, and the
                // next pull-up asks for 3 again.
                if (page > 1 && page == pageNum) {
                    pageNum--;
                }
                Toast.makeText(MySuggestActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Called after success, error or cancel, so the pull-to-refresh spinner always
                // stops.
                listView.onRefreshComplete();
            }
        });
    }

    private void setListeners() {
        llLesson2.setOnClickListener(this);
        llLesson3.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // The user is re-read first so the reload uses the current token, then the current page is
        // requested again.
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadEvaluations(pageNum);
    }

    @Override
    public void onClick(View v) {
        // Null views and clicks that ClickUtil reports as too fast are ignored.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llLesson2_act_mySuggest:
                // Tapping the tab that is already active does nothing, so no reload is made.
                if ("lesson2".equals(lessonType)) {
                    break;
                }
                if (evaluateList != null) {
                    // The old lesson's rows are dropped before the page-1 request for the new
                    // lesson replaces the list.
                    evaluateList.clear();
                }

                lessonType = "lesson2";
                viewLesson2.setVisibility(View.VISIBLE);
                viewLesson3.setVisibility(View.GONE);
                llNoData.setVisibility(View.GONE);
                // The list stays hidden until the response decides between the list and the
                // no-data panel.
                listView.setVisibility(View.GONE);
                pageNum = 1;
                loadEvaluations(pageNum);
                break;
            case R.id.llLesson3_act_mySuggest:
                if ("lesson3".equals(lessonType)) {
                    break;
                }
                if (evaluateList != null) {
                    evaluateList.clear();
                }
                lessonType = "lesson3";
                viewLesson2.setVisibility(View.GONE);
                viewLesson3.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                pageNum = 1;
                loadEvaluations(pageNum);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        llNoData.setVisibility(View.GONE);
        // Restarts at page 1 and clears the current rows, notifying the adapter, so the old
        // entries disappear while the request runs.
        pageNum = 1;
        if (evaluateList != null) {
            evaluateList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        loadEvaluations(pageNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request, and onError decrements it again if this page fails.
        pageNum++;
        loadEvaluations(pageNum);
    }


    //事件回调
    @Override
    public void onEventReceived(Object eventbus) {
        // The base handling runs first; only EventMessage objects are acted on here.
        super.onEventReceived(eventbus);
        if (!(eventbus instanceof EventMessage)) {
            return;
        }
        EventMessage event = (EventMessage) eventbus;
        // Only events whose page title matches evaluationTitle open the dialog, and their position
        // must be an index into evaluateList.
        if (evaluationTitle.equals(event.getPageTitle())) {
            replyPosition = event.getPosition();
            showReplyDialog(replyPosition);
        }
    }

    //显示回复建议窗口
    private void showReplyDialog(final int position) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_reply_suggest, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName_dialog_suggest);
        TextView tvLesson = (TextView) view.findViewById(R.id.tvLesson_dialog_suggest);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate_dialog_suggest);
        final EditText etSuggest = (EditText) view.findViewById(R.id.etSuggest_dialog_suggest);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel_dialog_suggest);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm_dialog_suggest);

        // position must be a valid index into evaluateList, otherwise get throws
        // IndexOutOfBoundsException.
        final MySuggest.EvaluateListEntity entity = evaluateList.get(position);
        tvName.setText(entity.getUserName());
        // The lesson label comes from the currently selected tab, not from the entity.
        if ("lesson2".equals(lessonType)) {
            tvLesson.setText("科二");
        } else if ("lesson3".equals(lessonType)) {
            tvLesson.setText("科三");
        }
        // Shows today's date, not the evaluation's own date.
        tvDate.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));
        // Each call replaces replyDialog, and both Cancel and a successful reply dismiss whichever
        // dialog is stored.
        replyDialog = new AlertDialog.Builder(this).create();
        // A BitmapDrawable without a bitmap draws nothing, so the window adds no background of its
        // own around the inflated layout.
        replyDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the dialog do not close it, so input is not lost by accident.
        replyDialog.setCanceledOnTouchOutside(false);
        replyDialog.setView(view);
        replyDialog.show();

        //取消回复建议窗口
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyDialog != null && replyDialog.isShowing()) {
                    replyDialog.dismiss();
                }
            }
        });

        //确定回复建议
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of whitespace is rejected as empty.
                String suggest = etSuggest.getText().toString().trim();
                if (TextUtils.isEmpty(suggest)) {
                    Toast.makeText(MySuggestActivity.this, "请输入评价内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                //显示加载框
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                //提交回复意见
                submitReply(suggest, entity);
            }
        });
    }

    //提交回复意见
    private void submitReply(String evaluateReply, final MySuggest.EvaluateListEntity entity) {
        // The reply is tied to the entity's appointId, teacherId and studentId, and authenticated
        // with the current user's tid and token.
        MyHttpParams params = new MyHttpParams("http://www.drivingschool.example/app_service/teacher.do", "evaluate", "update_evaluate");
        params.addBodyParameter("tid", userBean.getTid());
        params.addBodyParameter("token", userBean.getToken());
        params.addBodyParameter("evaluateReply", evaluateReply);
        params.addBodyParameter("appointId", entity.getAppointId());
        params.addBodyParameter("teacherId", entity.getTeacherId());
        params.addBodyParameter("studentId", entity.getStudentId());
        x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseReplyResponse((String) result);
            }

            public void parseReplyResponse(String response) {
                LogUtil.e("TAG", "SuggestAdapter  onSuccess:" + response);
                BaseModel baseModel = new Gson().fromJson(response, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                if (1 == res_code) {//回复成功
                    // The row is updated only while the dialog is still showing.
                    if (replyDialog != null && replyDialog.isShowing()) {
                        replyDialog.dismiss();

                        entity.setIsEvaluateReply("是");
                        // The entity is written back at replyPosition, not at its own looked-up
                        // index; refreshItem then redraws only that row, and the position is
                        // cleared.
                        evaluateList.set(replyPosition, entity);//更新列表数据

                        if (adapter != null) {
                            adapter.refreshItem(replyPosition);
                        }
                        replyPosition = -1;
                    }
                    Toast.makeText(MySuggestActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                } else if (0 == res_code) {//回复失败
                    Toast.makeText(MySuggestActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                } else if (2 == res_code) {//登录过期
                    Toast.makeText(MySuggestActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                    // An expired login shows the failure toast first, then the re-login dialog.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MySuggestActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog shown on confirm is
                // always hidden.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }
        });
    }

}
