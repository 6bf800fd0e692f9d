/*
 * Shows the details of one appointment, whose id comes from the intent extra "appointId". The
 * details appear in a table in a header view above a pull-to-refresh list of students. The header
 * also holds an empty-state layout, sized once after the first layout to fill the screen below it.
 * A load starts at create, on pull down, on a tap of the reload text, and on an event aimed at
 * this class. On code 1, fillDetail writes six label/value rows and either sets a student adapter
 * or shows the empty state. Every reply path and error hides the progress dialog and ends the
 * refresh.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.StudentAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.OrderDetail;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CustomTableView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class OrderDetailActivity2 extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private UserBean user;
    private PullToRefreshListView listView;
    private View headerView;
    private CustomTableView detailTable;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView reloadText;
    /**
     * Sent as "id"; when it is empty, loadOrderDetail logs and returns without a request.
     */
    private String appointId;


    public OrderDetailActivity2() {
        // title is inherited from BaseActivity; setting it in the constructor makes it ready
        // before onCreate adds the title text.
        title = "订单详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);
        addTitleText(title, getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        // Order matters: the id is read before the load; initHeader finds the views that
        // bindListeners and loadUserAndHideEmpty use; and user is loaded before loadOrderDetail
        // reads it.
        readAppointId();
        initHeader();
        bindListeners();
        loadUserAndHideEmpty();
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        loadOrderDetail();
    }

    private void readAppointId() {
        Intent intent = getIntent();
        if (intent != null) {
            appointId = intent.getStringExtra("appointId");
        }
    }

    private void initHeader() {
        headerView = View.inflate(this, R.layout.layout_head_oderdetail, null);
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
        detailTable = (CustomTableView) headerView.findViewById(R.id.ctvDetail);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.ll_NoData2);
        noDataText = (TextView) headerView.findViewById(R.id.tvNoData_layout_nodata2);
        reloadText = (TextView) headerView.findViewById(R.id.tvGetData_layout_nodata2);
        // Sizes the empty-state view once the header has its measured height.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());
        ListView refListView = listView.getRefreshableView();
        // The header goes into the inner ListView, so the table scrolls together with the student
        // rows.
        refListView.addHeaderView(headerView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull down reloads the whole detail; pull up does nothing because there is no paging.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        loadOrderDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onClick(View v) {
        if (null != v && !ClickUtil.isFastClick()) {
            switch (v.getId()) {
                // Reload link shown inside the empty-state layout.
                case R.id.tvGetData_layout_nodata2:
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    loadOrderDetail();
                    break;
            }
        }
    }

    class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // stretch the empty view over the screen height left below the header
            headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams layoutParams = noDataLayout.getLayoutParams();
            layoutParams.height = DensityUtil.getScreenHeight((Context) OrderDetailActivity2.this) - headerView.getHeight()
                    - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height);
            noDataLayout.setLayoutParams(layoutParams);
        }
    }

    private void loadUserAndHideEmpty() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        noDataLayout.setVisibility(View.GONE);
    }

    private void fillDetail(OrderDetail entity) {
        // Parallel to rightArr: index i of each array forms one table row, e.g. row 0 pairs "预约人数"
        // with studentNum.
        String[] leftArr = new String[]{
                "预约人数", "预约科目", "预约日期", "练车场地", "车牌信息", "教学收益"
        };
        // Null or empty strings become "", and the numbers become text through "" concatenation.
        String[] rightArr = new String[]{
                entity.getStudentNum() + "",
                TextUtils.isEmpty(entity.getLession()) ? "" : entity.getLession(),
                TextUtils.isEmpty(entity.getAppointTime()) ? "" : entity.getAppointTime(),
                TextUtils.isEmpty(entity.getFieldName()) ? "" : entity.getFieldName(),
                TextUtils.isEmpty(entity.getCarNumber()) ? "" : entity.getCarNumber(),
                entity.getMoney() + ""
        };
        detailTable.setLeftArr(leftArr);
        detailTable.setRightArr(rightArr);
        detailTable.setDrawAllLines(false);

        List<OrderDetail.StudentListEntity> studentList = new ArrayList<>();
        if (entity.getStudentList() != null && !entity.getStudentList().isEmpty()) {
            List<OrderDetail.StudentListEntity> studentListEntities = entity.getStudentList();
            noDataLayout.setVisibility(View.GONE);
            listView.setAdapter(new StudentAdapter(this, studentListEntities));
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            // A null adapter clears rows from an earlier load, so a refresh that returns no
            // students shows only the empty state.
            listView.setAdapter(null);
        }
    }

    private void bindListeners() {
        listView.setOnRefreshListener(this);
        reloadText.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        String target = eventMessage.getTarget();
        // The user is refreshed for every event, but only an event whose target is this class name
        // triggers a reload.
        if (!getClassName().equals(target)) {
            return;
        }
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        requestedMode = 1;
        httpParams = new MyHttpParams("http://www.coach-service.example/app_coach/teacher.do", "teacherOrder", "get_teacherOrderDetile");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        if (TextUtils.isEmpty(appointId)) {
            LogUtil.e("BUG", "OrderDetailActivity2  getOrderDetail:appointId 为空");
            return;
        }
        httpParams.addBodyParameter("id", appointId);
        LogUtil.e("TAG", "OrderDetailActivity2  getOrderDetail:" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                parseOrderDetail(result);
            }

            public void parseOrderDetail(String result) {
                LogUtil.e("TAG", "OrderDetailActivity2  onSuccess:" + result);
                Gson gson = new Gson();
                OrderDetail entity = gson.fromJson(result, OrderDetail.class);
                // Integer.valueOf parses the code that getRes_code returns before the branches
                // compare it.
                int res_code = Integer.valueOf(entity.getRes_code());
                String res_msg = entity.getRes_msg();
                // Only code 1 fills the screen; codes 0, 2 and any other value just hide the
                // dialog and end the refresh, and code 2 also opens the re-login dialog.
                if (1 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    fillDetail(entity);
                    listView.onRefreshComplete();
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();

                } else if (2 == res_code) {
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
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
