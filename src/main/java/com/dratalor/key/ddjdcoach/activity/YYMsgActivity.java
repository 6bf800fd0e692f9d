/*
 * Shows the coach's appointments between a start date and an end date in a pull-to-refresh list,
 * fetched from the server one page at a time. onCreate binds the views, then initData sets both
 * dates to today and loads page 1. The query button, the retry view, pull-down and a
 * "REFRESH_YYMSG" event all reset page to 1 and reload, while pull-up reloads with whatever page
 * the last full response left behind. loadOrders sends the user's tid, token and teacherId with
 * the dates and page; its callback replaces the list on page 1, appends to it on later pages, and
 * opens pull-up only after a full page of 20. The two date pickers share one callback that writes
 * into startDate or endDate depending on pickerTarget.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.AppointAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.date.DatePicker;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.YYMsgList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 预约信息
 *
 */
public class YYMsgActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView startDateView; //开始日期
    private TextView endDateView; // 结束日期
    private Button selectButton; // 查询按钮
    private NoDataView noDataView; // 无数据页面
    private PullToRefreshListView listView; //可刷新列表

    private UserBean user;
    private Dialog dialog;
    private final String dateFormat = "yyyy.MM.dd";
    private String startDate, endDate;//查询的起始time
    private int page;//分页参数，每页20条，满页时加1。
    private AppointAdapter appointAdapter;
    private List<YYMsgList.AppointEntity> appointments;// 预约列表
    private Date currentDate; //当前日期
    /**
     * Holds one of the two title constants below; the shared picker callback switches on it, so it
     * is set before every showDatePicker call.
     */
    private String pickerTarget; //选取日期的目标
    /**
     * Both titles are final fields initialised from literals, which makes them compile-time
     * constants that can serve as switch case labels in the picker callback.
     */
    private final String startPickerTitle = "选择开始日期";
    private final String endPickerTitle = "选择结束日期";

    public YYMsgActivity() {
        // Set in the constructor so the title is ready when onCreate passes it to
        // addTitleTextSmall.
        title = "查看预约";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_yymsg, false);
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();
        // Views are looked up first because initData writes into startDateView, endDateView and
        // noDataView, and initListeners attaches to them.
        initViews();
        initData();
        initListeners();

    }

    @Override
    protected void initViews() {
        super.initViews();
        startDateView = (TextView) findViewById(R.id.tvGeginDataYYMsgAct);
        endDateView = (TextView) findViewById(R.id.tvEndDataYYMsgAct);
        selectButton = (Button) findViewById(R.id.btnSelectYYMsgAct);
        noDataView = (NoDataView) findViewById(R.id.ndvYYmsg);
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
    }

    @Override
    protected void initData() {
        super.initData();
        // loadOrders reads tid, token and teacherId from this user without a null check, so a
        // current user is expected to exist before the first load.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        initDates();
        noDataView.setVisibility(View.GONE);
        // Ties the empty/error view to the list so setState can switch between them; it starts
        // hidden until the first response arrives.
        noDataView.setDataView(listView);

        // Page 1 makes the first response build a new adapter rather than append to a list that
        // does not exist yet.
        page = 1;
        loadOrders();
    }

    //初始化起止日期为今天
    private void initDates() {
        startDate = DateUtil.getCurrentDate(dateFormat);
        endDate = startDate;
        startDateView.setText(startDate);
        endDateView.setText(startDate);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        noDataView.setGetDataOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The cached user is refreshed on every event, but only an event whose target equals this
        // class name triggers a reload, and that reload keeps the current page.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        // Null views and taps that ClickUtil reports as too fast are ignored, so repeated taps
        // cannot fire overlapping requests.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnSelectYYMsgAct://查询
                // Both stored strings are parsed with the same yyyy.MM.dd pattern; a negative
                // compareDates result rejects the query with the "start after end" message and
                // leaves page unchanged.
                if (DateUtil.compareDates(DateUtil.parseDate(startDate, dateFormat),
                        DateUtil.parseDate(endDate, dateFormat)) < 0) {
                    progressHud.showInfoWithStatus("开始日期不能大于结束日期");
                    return;
                }
                page = 1;
                loadOrders();
                break;
            case R.id.tvGetData_noDataView:// 重新获取数据
                // Clears the error state before retrying; the retry restarts from page 1 with the
                // dates already chosen.
                noDataView.setState("", "", false, 1);
                page = 1;
                loadOrders();
                break;
            case R.id.tvGeginDataYYMsgAct:// 开始日期
                pickerTarget = startPickerTitle;
                // splitDate is expected to return year, month and day in that order, because
                // showDatePicker reads indices 0, 1 and 2 that way.
                showDatePicker(
                        com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(startDate));
                break;
            case R.id.tvEndDataYYMsgAct:// 结束日期
                pickerTarget = endPickerTitle;
                showDatePicker(com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(endDate));
                break;
        }
    }

    //显示日期选择器
    private void showDatePicker(List<Integer> selectDate) {
        DatePicker.DatePickerBuilder builder = new DatePicker.DatePickerBuilder(this);
        builder.setListener(new DatePicker.DatePickerListener() {

            @Override
            public void onDateSelected(int[] datas) {
                // Month and day are zero-padded so the text matches the yyyy.MM.dd pattern used
                // later by parseDate; for example month 3 and day 7 become "03" and "07".
                String choosedDate = datas[0] + "." +
                        (datas[1] > 9 ? datas[1] : "0"+datas[1]) + "." +
                        (datas[2] > 9 ? datas[2] : "0"+datas[2]);
                // Which date gets the picked value depends only on pickerTarget, which onClick
                // sets just before opening the picker.
                switch (pickerTarget) {
                    case startPickerTitle:
                        startDate = choosedDate;
                        startDateView.setText(startDate);
                        break;

                    case endPickerTitle:
                        endDate = choosedDate;
                        endDateView.setText(endDate);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        })
        .setSelectYear(selectDate.get(0)-1)
        .setSelectMonth(selectDate.get(1)-1)
        .setSelectDay(selectDate.get(2) - 1);

        // The maximum year, month and day all come from today's date, which caps the picker at
        // today.
        builder.setMaxYear(DateUtil.getCurrentYear());
        builder.setMaxMonth(DateUtil.splitDate(DateUtil.getCurrentDate()).get(1));
        builder.setMaxDay(DateUtil.splitDate(DateUtil.getCurrentDate()).get(2));
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) event;
            if (TextUtils.isEmpty(eventMessage.getAction())) {
                return;
            }
            // Resets both dates to today the same way initDates does, clears any error state and
            // reloads from page 1.
            if ("REFRESH_YYMSG".equals(eventMessage.getAction())) {
                startDate = DateUtil.getCurrentDate(dateFormat);
                endDate = startDate;
                startDateView.setText(startDate);
                endDateView.setText(startDate);
                noDataView.setState("", "", false, 1);
                page = 1;
                loadOrders();
            }
        }
    }


    /***
     * 从服务器获取数据
     */
    private void loadOrders() {
        // A new params object is built for each request, so the body parameters from an earlier
        // call do not carry over.
        httpParams = new MyHttpParams("https://www.coach-app.example/app_service/teacher.do","teacherOrder", "get_teacherOrder");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        httpParams.addBodyParameter("date", startDate);
        httpParams.addBodyParameter("enddate", endDate);
        // The page number is sent as a string; on pull-up it is the value that the previous full
        // page already advanced.
        httpParams.addBodyParameter("page_num", page+"");
        com.dratalor.key.ddjdcoach.util.LogUtil.e("TAG", "YYMsgActivity " +
                " getListFromService");
        x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);
            }

            public void parseResult(String result) {
                LogUtil.e("TAG", "YYMsgActivity " +
                        " onSuccess:result=" + result);
                Gson gson = new Gson();
                YYMsgList resultBean = gson.fromJson(result, YYMsgList.class);
                int resCode = resultBean.getRes_code();
                String resMsg = resultBean.getRes_msg();
                // res_code 1 fills or extends the list, 0 shows res_msg in the no-data view, and 2
                // opens the re-login dialog; any other code changes nothing here.
                if (1 == resCode) {
                    // Page 1 replaces the adapter with the fresh list. Later pages add to the same
                    // appointments list the adapter holds, which exists because page only passes 1
                    // after a full, non-empty first page has created it.
                    if (page == 1) {
                        if (resultBean.getAppoint() == null
                                || resultBean.getAppoint().isEmpty()) {
                            noDataView.setState("暂无预约记录", "", true, 2);
                            // Clearing the adapter removes rows left over from the previous query
                            // when the new range has none.
                            listView.setAdapter(null);
                        } else {
                        // 填充数据
                        noDataView.setState("", "", false, 1);
                        appointments = resultBean.getAppoint();
                        appointAdapter = new AppointAdapter(YYMsgActivity.this,
                                appointments);
                        listView.setAdapter(appointAdapter);
                        }

                    } else {
                        if (resultBean.getAppoint() == null ||
                                resultBean.getAppoint().isEmpty()) {
                        } else {
                            appointments.addAll(resultBean
                                    .getAppoint());
                            appointAdapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    // For example, 20 items switch the list to BOTH and advance page from 1 to 2,
                    // while 13 items allow pull-down only and leave page where it is, so no
                    // further page is requested.
                    if (resultBean.getAppoint() == null || resultBean
                            .getAppoint().isEmpty() || resultBean
                            .getAppoint().size() < 20) {
                        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshListView.Mode.BOTH);
                        page++;
                    }
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (resCode == 0) {
                    listView.onRefreshComplete();
                    // The server's own message becomes the no-data text, and the list is cleared
                    // so stale rows do not show under it.
                    noDataView.setState(resMsg, "", true, 1);
                    listView.setAdapter(null);
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == resCode) {
                    listView.onRefreshComplete();
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // The class name passed here is the same value onMessageEvent compares event
                    // targets against.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // Network errors and cancellations are handled the same way: the dialog is hidden,
                // refreshing stops and the retry view replaces the list.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
                listView.setAdapter(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
                listView.setAdapter(null);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 跳转到预约详情。传递预约的唯一id
     * @param index 预约在列表中的位置
     */
    public void openDetail(int index) {
        // index must be a valid position in appointments; the detail screen receives the
        // appointment's id, date and time.
        Intent detail = new Intent(this, YYDetailActivity.class);
        detail.putExtra("pageTitle", "预约详情");
        detail.putExtra("appointDate", appointments.get(index).getDate());
        detail.putExtra("appointTime", appointments.get(index).getAppointTime());
        detail.putExtra("appointId",
                appointments.get(index).getId());
        startActivity(detail);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 1, so the response replaces the list instead of
        // appending to it.
        page = 1;
        loadOrders();
    }

    /**
     * 上滑加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is not reset here, so the request asks for the page that the last full response set
        // up.
        loadOrders();
    }


}
