/*
 * Shows the current user's notices as a paged list. Pull-down reloads page one and pull-up loads
 * the next page. The loading dialog is driven through a main-thread Handler, and cancelling it
 * also cancels the request in flight. Page one replaces the notices list and hands it to the
 * adapter; later pages append to the same list, and a failed page rolls pageNum back. Opening a
 * notice and getting result 10015 back from its detail screen removes that entry in place.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.NotifyAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.Notify;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 消息通知
 */
public class NotifyActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Handle of the latest notice request; the cancel message cancels it when the loading dialog
     * is cancelled.
     */
    private Callback.Cancelable loadCall;
    String logTag = "NotifyActivity_消息通知";

    //消息
    private static final int MSG_SHOW_LOADING = 0X01;
    private static final int MSG_HIDE_LOADING = 0X02;
    private static final int MSG_CANCEL_LOADING = 0X03;
    /**
     * The same list instance is given to the adapter on a page-one success. Later pages, refresh
     * and removal change it in place and then notify the adapter.
     */
    private List<Notify.NoticeMessEntity> notices;
    private NotifyAdapter noticeAdapter;

    private MyHttpParams request;
    private LoadingDialog loadingDialog;
    private TextView titleText;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView getDataText;
    private PullToRefreshListView listView;
    /**
     * Index into notices: the click position minus one, kept so onActivityResult can remove that
     * entry.
     */
    private int selectedPosition;
    private UserBean user;
    //获取数据的模块和方法
    private String module = "notice";
    private String action = "get_notice_list";
    /**
     * Page being shown or requested, starting at 1. Pull-up increments it before sending, and
     * errors or cancellation undo that.
     */
    private int pageNum = 1;

    //接收信息
    private Handler messageHandler = new Handler() {
        // Every loading-dialog change goes through this handler and each case checks the dialog's
        // state first, so repeated show or hide messages are harmless. A null message is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    // 显示加载框
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;

                case MSG_HIDE_LOADING:
                    // 隐藏加载框
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;

                case MSG_CANCEL_LOADING:
                    // 取消加载框
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // loadCall is already set here: initData calls loadNotices synchronously
                        // right after posting the show message, so the request exists before the
                        // dialog appears and can be cancelled.
                        if (!loadCall.isCancelled()) {
                            loadCall.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initViews must run first, because initData posts the show message for the loadingDialog that
     * initViews creates and bindListeners attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addTitleText("消息", getResources().getColor(R.color.themeColor));
        addLeftBack();

        initViews();
        initData();
        bindListeners();
    }

    /**
     * Reloads the user so the repeated request uses its current tid and token, then asks again for
     * the current page.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadNotices(pageNum);
    }

    protected void initViews() {
        loadingDialog = new LoadingDialog(this, false, "");
        noDataLayout = (LinearLayout) findViewById(R.id.ll_NoData);
        noDataText = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        getDataText = (TextView) findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) findViewById(R.id.lv_activity_notify);
    }

    /**
     * The loading dialog is shown only for this first load; pull-to-refresh and retry rely on the
     * list's own indicator.
     */
    protected void initData() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        noDataLayout.setVisibility(View.GONE);
        messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        loadNotices(pageNum);
    }

    private void bindListeners() {
        loadingDialog.setOnCancelListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        getDataText.setOnClickListener(this);
    }

    /**
     * Code 1 stops the refresh and hides the loader. Page 1 replaces the list, or shows the
     * no-data panel when it is null or empty; later pages append. Code 0 only stops the indicators
     * and leaves the list as it was. Code 2 asks the user to log in again, and onFinished hides
     * the loader.
     */
    private void loadNotices(final int page) {
        request = new MyHttpParams("http://api.coach.example/app/teacher.do", module, action);
        request.addBodyParameter("page_num", String.valueOf(page));
        request.addBodyParameter("tid", user.getTid());
        request.addBodyParameter("token", user.getToken());

        loadCall = x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String result) {
                LogUtil.e("TAG","NotifyActivity  onSuccess: "+result);
                Notify notify = new Gson().fromJson(result, Notify.class);
                int res_code = notify.getRes_code();
                notify.getRes_msg();
                if (1 == res_code) {
                    listView.onRefreshComplete();
                    messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    if (page == 1) {
                        notices = notify.getNotice_mess();
                        if (notices==null||notices.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            getDataText.setText("刷新");
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            noticeAdapter = new NotifyAdapter(NotifyActivity.this, notices);
                            listView.setAdapter(noticeAdapter);
                        }

                    } else {
                        // Appends into the list the adapter already holds, so notifyDataSetChanged
                        // is enough to show the new rows.
                        if (notify.getNotice_mess() != null) {
                            notices.addAll(notify.getNotice_mess());
                        }
                        if (noticeAdapter != null) {
                            noticeAdapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }

                    // A full page enables pull-up for the next page: 15 or more returned items
                    // gives BOTH, and 14 gives pull-down only. The check uses only the page just
                    // returned, not the total.
                    if (notify.getNotice_mess() != null && notify.getNotice_mess().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (res_code == 0) {
                    listView.onRefreshComplete();
                    messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                } else if (2 == res_code) {
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            // A failed later page rolls pageNum back only if it still equals that page, so a newer
            // request's counter is not undone. For example, page 3 failing while pageNum is 3 sets
            // it to 2, and the next pull-up asks for page 3 again. A failed first page shows the
            // refresh panel only when nothing is listed yet.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.onRefreshComplete();
                if (page > 1) {
                    if (pageNum == page) {
                        pageNum--;
                    }
                } else if (notices == null || notices.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    getDataText.setVisibility(View.VISIBLE);
                    getDataText.setText("刷新");
                    listView.setVisibility(View.GONE);
                }
            }

            // Same rollback as onError, but no panel is shown.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listView.onRefreshComplete();
                if (page > 1 && pageNum == page) {
                    pageNum--;
                }
            }

            // Runs after every outcome, so the loading dialog is always hidden.
            @Override
            public void onFinished() {
                messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        });
    }

    /**
     * Passes the selected notice as a Serializable under "NotifyDetail" and waits for the detail
     * screen's result under 10014.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition =  position-1;
        Intent intent = new Intent(this, NotifyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("NotifyDetail",notices.get(selectedPosition ));
        intent.putExtras(bundle);
        startActivityForResult(intent,10014);

    }

    //获取当前时间
    public String getCurrentTime() {
        // Gives a two-digit month and day followed by 24-hour time, formatted with the Chinese
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    //刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //如果集合有数据 清空一下
        if (notices != null) {
            // Clears the list in place and notifies the adapter so the rows disappear before the
            // reload. pageNum is reset here only when a list exists.
            notices.clear();
            if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
            }
            pageNum = 1;
        }
        loadNotices(pageNum);
    }
    //加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pre-increment: the next page is requested and pageNum advances before the response.
        // onError and onCancelled undo it if the request fails.
        loadNotices(++pageNum);
    }
    //加载失败
    @Override
    public void onClick(View v) {
        // Only the retry link is handled: it hides the panel and restarts from page one with an
        // empty list.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvGetData_layout_nodata:
                noDataLayout.setVisibility(View.GONE);
                pageNum = 1;
                if (notices != null) {
                    notices.clear();
                }
                loadNotices(pageNum);
                break;
            default:
                break;
        }
    }
    //加载框被取消
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog, for example with the back key, posts to the handler,
        // which cancels the pending request.
        messageHandler.sendEmptyMessage(MSG_CANCEL_LOADING);
    }

    //详情页返回后移除该条消息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10015 removes the notice that was opened. The bounds check skips removal when the
        // list changed while the detail screen was open. Removing the last item shows the no-data
        // panel with its retry link hidden.
        if (requestCode==10014&&resultCode==10015){
            if (selectedPosition < 0 || selectedPosition >= notices.size()) {
                return;
            }
            notices.remove(selectedPosition);
            if (notices.isEmpty()) {
                noDataLayout.setVisibility(View.VISIBLE);
                getDataText.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
            }
        }

    }
}
