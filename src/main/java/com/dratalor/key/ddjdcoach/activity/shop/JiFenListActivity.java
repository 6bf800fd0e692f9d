/*
 * Shows the user's points, with two tabs sharing one pull-to-refresh list: points details and
 * exchange records. A header inside the list holds the tab switches, the total points, a link to
 * the rules screen and a no-data panel. refreshList resets pageNum to 1, clears the current tab's
 * rows and calls that tab's loader; pulling up calls the loader again with the current pageNum to
 * append the next page. Both loaders send tid, token and page_num, drop responses that arrive
 * after the tab changed, and on success replace or append rows, advance pageNum and enable or
 * disable pull-up by how many rows came back.
 */
package com.dratalor.key.ddjdcoach.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.ExchangeRecordAdapter;
import com.dratalor.key.ddjdcoach.adapter.JiFenDetailAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.DuiHuanJiLu;
import com.dratalor.key.ddjdcoach.model.JiFenMingXi;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiFenListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two keys are the only values currentTab takes; each loader compares currentTab against
     * its own key to drop responses meant for a tab that is no longer shown.
     */
    private final String jiFenTab = "jiFen";
    private final String duiHuanTab = "duiHuan";
    private PullToRefreshListView listView;
    private View headerView;
    /**
     * Captured in setupHeader and changed once by HeaderLayoutListener, so the no-data panel is
     * resized through this same object.
     */
    private ViewGroup.LayoutParams noDataLayoutParams;
    private UserBean currentUser;
    /**
     * 1-based page to request next. Both tabs share it: refreshList resets it to 1, and a loader
     * advances it only when a page returned rows.
     */
    private int pageNum;
    /**
     * Raw list: set to the server's list on page 1 and appended to on later pages.
     */
    private List jiFenDetails;
    private JiFenDetailAdapter jiFenAdapter;
    private List duiHuanRecords;
    private ExchangeRecordAdapter duiHuanAdapter;
    private LinearLayout ruleLayout;
    private LinearLayout detailLayout;
    private TextView detailText;
    private ImageView detailIcon;
    private LinearLayout recordsLayout;
    private TextView recordsText;
    private ImageView recordsIcon;
    private TextView reloadText;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView jiFenText;
    private LinearLayout headLayout;
    /**
     * Chooses which loader refreshList and pull-up call; initData must set it before its first
     * refreshList, or equals() would run on null.
     */
    private String currentTab;

    private Gson gson;

    public JiFenListActivity() {

        title = "我的积分";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_list);

        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);

        // initData uses views found in initViews (jiFenText, noDataLayout), so this order must
        // hold.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView = (PullToRefreshListView) this.findViewById(R.id.ptrListView);

        headerView = View.inflate(this, R.layout.layout_header_jifenlist, null);

        //header view
        recordsLayout = (LinearLayout) headerView.findViewById(R.id.llDuiHuanRecords);
        recordsText = (TextView) headerView.findViewById(R.id.tvDuiHuanRecords);
        recordsIcon = (ImageView) headerView.findViewById(R.id.ivDuiHuanRecords);

        detailLayout = (LinearLayout) headerView.findViewById(R.id.llJiFenMingXi);
        detailText = (TextView) headerView.findViewById(R.id.tvJiFenMingXi);
        detailIcon = (ImageView) headerView.findViewById(R.id.ivJiFenMingXi);

        ruleLayout = (LinearLayout) headerView.findViewById(R.id.llGuiZe);
        jiFenText = (TextView) headerView.findViewById(R.id.tvJiFen);

        noDataLayout = (LinearLayout) headerView.findViewById(R.id.ll_NoData2);
        noDataText = (TextView) headerView.findViewById(R.id.tvNoData_layout_nodata2);

        reloadText = (TextView) headerView.findViewById(R.id.tvGetData_layout_nodata2);

        headLayout = (LinearLayout) headerView.findViewById(R.id.llHead);
        setupHeader();
    }

    /**
     * 配置listview头部显示
     */
    private void setupHeader() {

        // Layout params are kept so the global layout listener can set a height on them once the
        // header has been measured.
        noDataLayoutParams = noDataLayout.getLayoutParams();

        // headLayout has no height until it is laid out, so the no-data panel is sized from a
        // global layout callback instead of here.
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener());

        ListView refreshableView = listView.getRefreshableView();
        // The no-data panel lives in this header, so it stays visible when a loader calls
        // setAdapter(null) to remove all rows.
        refreshableView.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        super.initData();

        // Loaded before refreshList because both loaders read tid and token from currentUser.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();

        jiFenText.setFocusable(true);
        jiFenText.setFocusableInTouchMode(true);
        jiFenText.requestFocus();

        gson = new Gson();

        // The points tab is the default; its own switch is disabled, which is how this screen
        // marks the selected tab.
        setTabState(false, true);
        currentTab = jiFenTab;
        noDataLayout.setVisibility(View.GONE);

        refreshList();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Starts with both pull directions; a loader later narrows this to pull-down only after a
        // short page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        detailLayout.setOnClickListener(this);
        recordsLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);


        reloadText.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Unlike refreshList, pull-up neither resets pageNum nor clears rows, so the
                // loader fetches the next page and appends it.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);

                if (currentTab.equals(jiFenTab)) {
                    loadJiFenDetailList();
                } else if (currentTab.equals(duiHuanTab)) {
                    loadExchangeList();
                }
            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // The user is reloaded before the target check, so every event refreshes currentUser,
        // including events meant for other screens.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();

        if (!message.getTarget().equals(getClassName())) {
            return;
        } else {
            refreshList();
        }
    }

    /**
     * 设置顶部条目的状态
     *
     * @param detailEnable  明细条目
     * @param recordsEnable 记录条目
     */
    private void setTabState(boolean detailEnable, boolean recordsEnable) {

        detailText.setEnabled(detailEnable);
        detailIcon.setEnabled(detailEnable);

        recordsText.setEnabled(recordsEnable);
        recordsIcon.setEnabled(recordsEnable);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Taps that come too quickly after the last one are ignored, so a double tap does not
            // start two refreshes.
            if (ClickUtil.isFastClick())
                return;

            switch (v.getId()) {
                case R.id.llDuiHuanRecords://兑换记录
                    // currentTab changes before refreshList, so the new tab's loader runs and a
                    // late response for the old tab is dropped by its tab check.
                    currentTab = duiHuanTab;
                    setTabState(true, false);
                    refreshList();
                    break;

                case R.id.llJiFenMingXi://积分明细
                    currentTab = jiFenTab;
                    setTabState(false, true);
                    refreshList();
                    break;

                case R.id.llGuiZe://积分规则
                    Intent intent = new Intent(this, JiFenGuiZeActivity.class);
                    startActivity(intent);
                    break;

                // The retry text inside the no-data panel reloads page 1 of the current tab.
                case R.id.tvGetData_layout_nodata2:
                    refreshList();
                    break;
            }
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {

        // Shows the loading dialog; each loader hides it again on success codes 0 to 2, on error
        // and on cancel.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        pageNum = 1;
        noDataLayout.setVisibility(View.GONE);

        if (currentTab.equals(jiFenTab)) {
            // The list is null before the first successful load, so clearing is skipped then;
            // otherwise the old rows disappear at once instead of waiting for the response.
            if (jiFenDetails != null) {
                jiFenDetails.clear();
                if (jiFenAdapter != null) {
                    jiFenAdapter.notifyDataSetChanged();
                }
            }
            loadJiFenDetailList();

        } else if (currentTab.equals(duiHuanTab)) {

            if (duiHuanRecords != null) {
                duiHuanRecords.clear();
                if (duiHuanAdapter != null) {
                    duiHuanAdapter.notifyDataSetChanged();
                }
            }
            loadExchangeList();
        }
    }

    private void loadExchangeList() {

        httpParams = new MyHttpParams("http://www.coach-server.example/app/teacher.do", "interal_shop", "get_exchange_list");
        httpParams.addBodyParameter("tid", currentUser.getTid());
        httpParams.addBodyParameter("token", currentUser.getToken());
        // page_num is sent as a decimal string, for example "1" right after refreshList.
        httpParams.addBodyParameter("page_num", pageNum + "");

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiFenListActivity" + " getShopRecordsListFromService onSuccess:" + result);

                // Drops a response that arrives after the user switched to the points tab, so it
                // cannot replace that tab's rows.
                if (!duiHuanTab.equals(currentTab)) {
                    return;
                }

                DuiHuanJiLu jiFenRecords = gson.fromJson(result, DuiHuanJiLu.class);

                // 1 is success, 0 shows the failure panel, and 2 ends the refresh and opens the
                // re-login dialog; codes other than 0, 1 and 2 change nothing on screen.
                int resCode = Integer.valueOf(jiFenRecords.getRes_code());
                String resMsg = jiFenRecords.getRes_msg();
                if (1 == resCode) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);

                    // Page 1 replaces the list and creates a new adapter; an empty first page
                    // instead shows the no-data text and removes the adapter.
                    if (pageNum == 1) {
                        if (jiFenRecords.getExchange_list() != null && !jiFenRecords.getExchange_list().isEmpty()) {

                            duiHuanRecords = jiFenRecords.getExchange_list();
                            noDataLayout.setVisibility(View.GONE);

                            duiHuanAdapter = new ExchangeRecordAdapter(JiFenListActivity.this, duiHuanRecords);

                            listView.setAdapter(duiHuanAdapter);

                        } else {

                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无数据");

                            listView.setAdapter(null);
                        }
                    } else {
                        if (jiFenRecords.getExchange_list() != null && !jiFenRecords.getExchange_list().isEmpty()) {
                            // Later pages append to duiHuanRecords; an empty later page only shows
                            // a toast and keeps the rows already loaded.
                            duiHuanRecords.addAll(jiFenRecords.getExchange_list());

                            if (duiHuanAdapter == null) {
                                LogUtil.e("BUG", "JiFenListActivity" + "  onSuccess:ShopListInJIFenAdapter为空");
                                return;
                            }

                            duiHuanAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(JiFenListActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // pageNum advances only when rows came back, so after an empty page the next
                    // pull-up asks for the same page again.
                    if (jiFenRecords.getExchange_list() != null && !jiFenRecords.getExchange_list().isEmpty()) {
                        pageNum++;
                    }

                    // Example: 15 rows keep Mode.BOTH; 14 rows switch to PULL_FROM_START, so the
                    // user can only pull down to refresh from page 1.
                    if (jiFenRecords.getExchange_list() != null && jiFenRecords.getExchange_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    // Ends the refresh indicator, whether a pull gesture or refreshList started
                    // the request.
                    listView.onRefreshComplete();

                } else if (resCode == 0) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败");

                    listView.setAdapter(null);
                    listView.onRefreshComplete();
                } else if (2 == resCode) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error and cancel are handled like code 0: the failure panel shows and the
                // adapter is removed, even when earlier pages were already on screen.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");

                listView.setAdapter(null);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");

                listView.setAdapter(null);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void loadJiFenDetailList() {

        // Same request shape and response handling as loadExchangeList, but for points details,
        // and it also updates the total points text.
        httpParams = new MyHttpParams("http://www.coach-server.example/app/teacher.do", "interal_shop", "get_interal_detail_list");
        httpParams.addBodyParameter("tid", currentUser.getTid());
        httpParams.addBodyParameter("token", currentUser.getToken());
        httpParams.addBodyParameter("page_num", pageNum + "");

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiFenListActivity" + " getJiFenListFromService onSuccess:" + result);

                // Drops a response that arrives after the user switched to the exchange tab.
                if (!jiFenTab.equals(currentTab)) {
                    return;
                }

                JiFenMingXi jiFenDetailList = gson.fromJson(result, JiFenMingXi.class);

                int resCode = Integer.valueOf(jiFenDetailList.getRes_code());
                String resMsg = jiFenDetailList.getRes_msg();
                if (1 == resCode) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Every successful page, not only the first, updates the total; an empty value
                    // blanks the text, otherwise the value is shown with the points suffix.
                    jiFenText.setText(TextUtils.isEmpty(jiFenDetailList.getIntegralNum()) ? "" : jiFenDetailList.getIntegralNum() + "分");

                    if (pageNum == 1) {
                        if (jiFenDetailList.getIntegral_detail_list() != null && !jiFenDetailList.getIntegral_detail_list().isEmpty()) {

                            // On page 1 the server list becomes jiFenDetails, and later pages call
                            // addAll on it.
                            jiFenDetails = jiFenDetailList.getIntegral_detail_list();

                            noDataLayout.setVisibility(View.GONE);

                            jiFenAdapter = new JiFenDetailAdapter(JiFenListActivity.this, jiFenDetails);

                            listView.setAdapter(jiFenAdapter);

                        } else {

                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无数据");

                            listView.setAdapter(null);
                        }
                    } else {
                        if (jiFenDetailList.getIntegral_detail_list() != null && !jiFenDetailList.getIntegral_detail_list().isEmpty()) {

                            jiFenDetails.addAll(jiFenDetailList.getIntegral_detail_list());

                            if (jiFenAdapter == null) {
                                LogUtil.e("BUG", "JiFenListActivity" + "  onSuccess:JiFenInJiFenAdapter为空");
                                return;
                            }

                            jiFenAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(JiFenListActivity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Same rule as the exchange loader: only a page that returned rows moves
                    // pageNum forward.
                    if (jiFenDetailList.getIntegral_detail_list() != null && !jiFenDetailList.getIntegral_detail_list().isEmpty()) {

                        pageNum++;
                    }

                    listView.onRefreshComplete();

                    // 15 or more rows keep pull-up available; fewer restrict the list to
                    // pull-down.
                    if (jiFenDetailList.getIntegral_detail_list() != null && jiFenDetailList.getIntegral_detail_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else if (resCode == 0) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    noDataLayout.setVisibility(View.VISIBLE);

                    listView.setAdapter(null);
                    noDataText.setText("加载失败");
                    listView.onRefreshComplete();

                } else if (2 == resCode) {

                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    // The re-login dialog gets this class name, the same value that onMessageEvent
                    // and onEventReceived compare against an event's target.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");

                listView.setAdapter(null);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");

                listView.setAdapter(null);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A REFRESH_VIEW event addressed to this class resets the screen to the points tab, marks that
     * tab selected and reloads from page 1.
     */
    @Override
    public void onEventReceived(Object object) {
        super.onEventReceived(object);

        if (object instanceof EventMessage) {
            EventMessage event = (EventMessage) object;
            if (getClassName().equals(event.getTarget())) {
                if ("REFRESH_VIEW".equals(event.getAction())) {

                    // 刷新listView

                    setTabState(false, true);
                    currentTab = jiFenTab;
                    noDataLayout.setVisibility(View.GONE);

                    refreshList();
                }
            }
        }
    }

    /**
     * Sizes the no-data panel to fill the space below the header once headLayout has a measured
     * height.
     */
    class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed first so the sizing runs only on the first layout pass; later layouts keep
            // the height set here.
            headLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            //activity的高度-头部的高度-标题栏的高度
            noDataLayoutParams.height = DensityUtil.getScreenHeight((Context) JiFenListActivity.this)
                    - headLayout.getHeight()
                    - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height);

            noDataLayout.setLayoutParams(noDataLayoutParams);
        }
    }
}
