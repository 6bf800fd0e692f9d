/*
 * Shows a paged, pull-to-refresh list of training venues fetched from the coach server, filtered
 * by the "lesson" argument and sent with the device location when one is known. The first load
 * starts from initPage through initData, which resets to page 1 and calls requestPlaceList.
 * Pulling down or tapping retry clears the list and reloads page 1; pulling up requests the next
 * page, and the response is appended to the same shared placeList that the adapter displays.
 * Tapping an open venue starts PlaceDetailActivity with its field id.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.activity.PlaceDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.PlaceListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.PlaceDistribution;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class PlaceIntroduceFragment extends BaseInitOnceFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    View rootView;
    private PullToRefreshListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText, retryText;
    private PlaceListAdapter adapter;
    /**
     * Shared by the adapter and the item click handler; page 1 replaces it with the list from the
     * response, and later pages append to it.
     */
    private List<PlaceDistribution.TeacherFieldListEntity> placeList;
    /**
     * 1-based page index sent as page_num; pull-up increments it before the request, and a failed
     * later page moves it back.
     */
    private int pageNum;
    private UserBean currentUser;
    /**
     * Sent unchanged as the "lesson" body parameter of every list request.
     */
    private String lesson;

    public PlaceIntroduceFragment(){
    }
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_place_introduce, container, false);
        readArguments();
        findViews();
        setListeners();
        return rootView;
    }
    // 读取参数
    protected void readArguments(){
        Bundle bundle = getArguments();
        if (bundle!=null){
            Log.e("TAG","ChildPage getBundleData:lesson="+lesson);
            // Stays null when the fragment was created without arguments, and that null is then
            // passed to addBodyParameter.
            lesson = bundle.getString("lesson");
        }
    }
    //一个初始化数据的静态方法
    public static PlaceIntroduceFragment newInstance(Bundle bundle){
        PlaceIntroduceFragment pageFragment = new PlaceIntroduceFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    protected void initPage() {
        super.initPage();
        // Runs only after createContentView, because initData touches the views that findViews
        // assigns.
        initData();
    }

    protected void findViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrListView);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        retryText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
    }
    private void initData() {
        // Read once here; onMessageEvent reloads it so later requests carry the current tid and
        // token.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        pageNum = 1;
        noDataLayout.setVisibility(View.GONE);
        // Starts with both pull directions enabled; onSuccess narrows this to pull-down only once
        // a short page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        requestPlaceList();
    }
    private void setListeners() {
        retryText.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click that arrives after a refresh has cleared the list.
                if (placeList == null || placeList.isEmpty()) {
                    return;
                }
                // The code treats position 1 as the first venue, so it subtracts one to index
                // placeList.
                PlaceDistribution.TeacherFieldListEntity entity = placeList.get(position - 1);
                // Any non-empty isOpen value blocks the detail page and shows a "not yet open"
                // toast; only an empty or null value lets it through.
                if (!TextUtils.isEmpty(entity.getIsOpen())) {
                    Toast.makeText(getActivity(), "该场地暂未开放", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), PlaceDetailActivity.class);
                intent.putExtra("intentType", "场地介绍");
                // The detail screen receives only the venue id and the fixed intent type, not the
                // whole entity.
                intent.putExtra("placeId", entity.getFieldId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Refreshed for every event, before the target check, so a login change is picked up even
        // when the event targets another page.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }
    }

    /**
     * 请求场地列表
     */
    private void requestPlaceList() {
        params = new MyHttpParams("http://coach.example/app/teacher.do", "field", "select_field");
        // When no location is known, an empty string is sent for longitude and for latitude
        // instead of a number.
        params.addBodyParameter("longitude", "" + (AppSession.location == null ? "" :
                AppSession.location.getLongitude()));
        params.addBodyParameter("latitude", "" + (AppSession.location == null ? "" :
                AppSession.location.getLatitude()));
        // Carries pageNum as it is when the request is built; the callbacks below also read the
        // field, not a captured copy.
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        params.addBodyParameter("tid", currentUser == null ? "" : currentUser.getTid());
        params.addBodyParameter("token", currentUser == null ? "" : currentUser.getToken());
        params.addBodyParameter("lesson", lesson);
        LogUtil.e("TAG", "PlaceIndrotuceActivity  showPlaceList:" + params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("TAG", "PlaceIndrotuceActivity  onSuccess:" + s);
                PlaceDistribution placeDistribution;
                Gson son = new Gson();
                // The whole response body is parsed into PlaceDistribution, and res_code selects
                // the branch below.
                placeDistribution = son.fromJson(s, PlaceDistribution.class);
                int res_code = placeDistribution.getRes_code();
                String res_msg = placeDistribution.getRes_msg();

                if (1 == res_code) {
                    if (pageNum == 1) {
                        // A page-1 success replaces the list object and builds a new adapter
                        // around it, so retry and pull-down do not depend on the earlier clear.
                        placeList = placeDistribution.getTeacherFieldList();

                        if (placeList == null || placeList.isEmpty()) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            // An empty result shows the no-data layout but hides the retry link,
                            // because the request itself succeeded.
                            retryText.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The last argument is "1" when AppSession.location is null and "2"
                            // otherwise.
                            adapter = new PlaceListAdapter(getActivity(), placeList, AppSession.location == null ? "1" : "2");
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // Appending requires a page-1 list to exist; if none does, the new page is
                        // dropped and only a log line is written.
                        if (placeList != null && placeDistribution.getTeacherFieldList() != null) {
                            placeList.addAll(placeDistribution.getTeacherFieldList());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }
                    // A full page of 15 or more keeps pull-up enabled. For example, a page of 15
                    // allows another pull-up, while a page of 7 switches to PULL_FROM_START and
                    // stops paging.
                    if (placeDistribution.getTeacherFieldList() != null && placeDistribution.getTeacherFieldList().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (0 == res_code) {
                    // A res_code of 0 replaces the list with the failure layout and a retry link.
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("加载失败");
                    retryText.setText("请重试");
                    retryText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                } else if (2 == res_code) {
                    // A res_code of 2 asks the user to log in again, with this class name passed
                    // to the dialog.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // For a failed later page, the index is moved back so the next pull-up asks for
                // the same page again; for example, a failure on page 3 leaves pageNum at 2. The
                // loaded rows stay on screen.
                if (pageNum > 1) {
                    pageNum--;
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When page 1 fails, the list is hidden and the retry link is shown.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                retryText.setText("请重试");
                retryText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation shows the same failure layout as a page-1 error, whatever page was
                // being loaded.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                retryText.setText("请重试");
                listView.setVisibility(View.GONE);
                retryText.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Ends the refresh indicator on every outcome, including res_code branches that
                // never call onRefreshComplete.
                listView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as too fast are ignored, so a burst of taps on retry does
        // not start several requests.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvGetData_layout_nodata:
                // Retry follows the same steps as pull-down: reset to page 1, clear the rows, then
                // request.
                pageNum = 1;
                noDataLayout.setVisibility(View.GONE);
                if (placeList != null) {
                    placeList.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestPlaceList();
                break;
            default:
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the list and notifying the adapter first empties the view while page 1 loads.
        pageNum = 1;
        noDataLayout.setVisibility(View.GONE);
        if (placeList != null) {
            placeList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestPlaceList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; onError undoes the increment if the page fails.
        pageNum++;
        requestPlaceList();
    }
}
