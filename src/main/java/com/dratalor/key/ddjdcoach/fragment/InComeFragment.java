/*
 * Shows one kind of income for the current user: totals at the top and a paged detail list below,
 * with pull-down to reload and pull-up for more. newInstance stores a title, used to build the
 * labels, and a type, sent to the server to select the kind of income. createContentView reads
 * those arguments before inflating. initPage then looks up views, fills the labels and loads page
 * 1, and sets listeners, in that order. pageNum is shared by every load path: pull-down and retry
 * reset it to 1, and a full page advances it so the next pull-up fetches the following page.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.shop.ShopActivity;
import com.dratalor.key.ddjdcoach.adapter.IncomeAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.InCome;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 收益界面
 */

public class InComeFragment extends BaseInitOnceFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    private View rootView;
    private String title;
    private String type;
    private TextView totalTitleText;  //总体收益
    private TextView totalIncomeText;
    private TextView yesterdayLabel;
    private TextView yesterdayIncomeText;
    private LinearLayout shopLayout;  //积分商城
    private TextView titleText;
    private NoDataView noDataView;
    private PullToRefreshListView listView;
    private IncomeAdapter incomeAdapter;
    /**
     * The page sent as page_num. It advances only after a page of 15 or more rows, so the next
     * pull-up asks for the page after the last full one.
     */
    private int pageNum;
    /**
     * Backing list of the adapter. Page 1 replaces it and later pages append to it.
     */
    private List<InCome.ListEntity> incomeList;  //收益数据集合
    private UserBean user;

    /**
     * Title and type travel as fragment arguments, which Android restores when it recreates the
     * fragment.
     */
    public static InComeFragment newInstance(String title,String type){
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putString("type",type);
        InComeFragment fragment = new InComeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before initPage, because bindData uses title for the labels
        // and loadIncomeDetail sends type.
        parseArguments();
        rootView = inflater.inflate(R.layout.fragment_income,container,false);
        return rootView;
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            title = bundle.getString("title");
            type = bundle.getString("type");
            LogUtil.e("TAG","InComeFragment  getBundleData:title=" + title);
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        bindData();
        setListeners();
    }

    protected void findViews() {
        totalTitleText = (TextView) rootView.findViewById(R.id.tvToalIncomFragm);
        totalIncomeText = (TextView) rootView.findViewById(R.id.tvToalDataIncomFragm);
        yesterdayLabel = (TextView) rootView.findViewById(R.id.tvYestdIncomeFragm);
        yesterdayIncomeText = (TextView) rootView.findViewById(R.id.tvYestdDataIncomeFragm);
        shopLayout = (LinearLayout) rootView.findViewById(R.id.llJFShopIncomFragm);
        titleText = (TextView) rootView.findViewById(R.id.tvTitleIncomeFragm);
        noDataView = (NoDataView) rootView.findViewById(R.id.ndvIncomFragment);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrListIncomFragm);
    }

    private void bindData() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // For the title 积分收益 the labels read 总体积分收益:, 昨日积分收益: and 积分收益明细:, and only that title
        // shows the points-shop entry.
        totalTitleText.setText("总体" + title + ":");
        yesterdayLabel.setText("昨日" + title + ":");
        titleText.setText(title + "明细:");
        if ("积分收益".equals(title)) {
            shopLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.GONE);
        }
        // The empty-state view starts hidden; setDataView gives it the list view it works with.
        noDataView.setVisibility(View.GONE);
        noDataView.setDataView(listView);
        pageNum = 1;
        loadIncomeDetail();
    }

    @Override
    public void onMessageEvent(EventMessage eventMeg) {
        super.onMessageEvent(eventMeg);
        // The reload uses the new login's credentials and keeps the current pageNum, so the page
        // that hit the login error is requested again.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        LogUtil.e("TAG","InComeFragment  afterReLogin:type=" + type + ",isHidden()=" + isHidden()
                + ",isPageVisible()=" + isPageVisible() + ",isVisible()=" + isVisible() );
        // The reload also requires isPageVisible(), so a page that is not visible at that moment
        // does not reload.
        if (getClassName().equals(eventMeg.getTarget()) && isPageVisible()) {
            loadIncomeDetail();
        }
    }

    private void loadIncomeDetail() {
        params = new MyHttpParams("http://api.coach.example/app/teacher.do", "teacherOrder", "get_income_detail");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("type", type);
        params.addBodyParameter("page_num", pageNum + "");
        LogUtil.e("TAG", "InComeFragment  getList:baseParams=" + params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e("TAG", "InComeFragment  onSuccess:result=" + response);
                InCome inCome = new Gson().fromJson(response, InCome.class);
                int resCode = Integer.valueOf(inCome.getRes_code());
                String resMsg = inCome.getRes_msg();
                if (1 == resCode) {
                    // Page 1 sets the totals and either shows the empty state with no adapter or
                    // builds a new adapter over the returned rows. Later pages only append and
                    // notify the existing adapter.
                    if (pageNum == 1) {  //加载第一页
                        totalIncomeText.setText(inCome.getTotalIncome());
                        yesterdayIncomeText.setText(inCome.getYIncome());
                        if (inCome.getList() == null || inCome.getList().isEmpty()) {  //第一页无数据
                            noDataView.setState("暂无收益记录", "", true, 2);
                            listView.setAdapter(null);
                        } else {  //第一页有数据
                            noDataView.setState("", "", false, 1);
                            incomeList = inCome.getList();
                            incomeAdapter = new IncomeAdapter(getActivity(), incomeList);
                            listView.setAdapter(incomeAdapter);
                        }
                    } else {  //往后几页有数据
                        if (inCome.getList() != null && !inCome.getList().isEmpty()) {
                            incomeList.addAll(inCome.getList());
                            incomeAdapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    // Fewer than 15 rows means there is nothing more to load. For example, page 1
                    // with 15 rows sets BOTH and moves pageNum to 2. A pull-up then gets 7 rows,
                    // appends them, switches to pull-down only, and leaves pageNum at 2.
                    if (inCome.getList() == null || inCome.getList().isEmpty() || inCome.getList().size() < 15) {  //说明上啦刷毕
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {  //可上拉加载更多
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        pageNum ++;
                    }
                    handler.sendEmptyMessage(102);
                } else if (0 == resCode) {
                    listView.onRefreshComplete();
                    noDataView.setState(resMsg, "", true, 1);
                    listView.setAdapter(null);
                    handler.sendEmptyMessage(102);
                } else if (2 == resCode) {
                    listView.onRefreshComplete();
                    handler.sendEmptyMessage(102);
                    // Re-login leads back through onMessageEvent, which repeats this load with the
                    // same pageNum.
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
                // A failed later page leaves the loaded rows in place; only a failed first page
                // switches to the retry view.
                if (pageNum == 1) {
                    noDataView.setState("额~数据跑丢了", "重试", true, 1);
                    listView.setAdapter(null);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
                // Cancellation shows the retry view and clears the list on any page.
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
                listView.setAdapter(null);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setListeners() {
        shopLayout.setOnClickListener(this);
        // The empty-state view's retry button is routed to onClick, where tvGetData_noDataView
        // reloads page 1.
        noDataView.setGetDataOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes the callback rebuild the totals and replace the list instead of
        // appending to it.
        pageNum = 1;
        loadIncomeDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses pageNum as already advanced by the last full page.
        loadIncomeDetail();
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        if (ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.llJFShopIncomFragm:  //积分商城
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.tvGetData_noDataView:
                // Hides the empty state before reloading from page 1.
                noDataView.setState("", "", false, 1);
                pageNum = 1;
                loadIncomeDetail();
                break;
        }
    }


}
