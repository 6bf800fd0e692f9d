/*
 * Shows the current user's saved shipping addresses in a pull-to-refresh list, loaded page by page
 * from the server, and lets the user delete an address, set one as default, edit one, or add one
 * through LocationEditActivity. Every network action records itself in actionState, so a later
 * EventMessage aimed at this class can rerun the same action with a freshly loaded user. Deleting,
 * setting a default and returning from the edit screen with result 10033 all reset pageNum to 1
 * and reload the list. When intentType is "选择收货地址", tapping a row copies that address into
 * AppSession and finishes with result 10035; leaving by back also finishes with 10035.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.AddressListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.Locations;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Handles its own button clicks and both pull directions of the list; row clicks go through the
 * inner PtrItemClickListener.
 */
public class LocationManageActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2{

    /**
     * 收货地址列表
     */
    private PullToRefreshListView listView;
    /**
     * Shows the empty or failed state and its reload button (tvGetData_noDataView), and is linked
     * to listView in initData.
     */
    private NoDataView noDataView;
    private Button addButton;

    /**
     * 获取收货地址
     * 删除收货地址
     * 设置默认收货地址
     */
    private int actionState;

    /**
     * 删除地址：记录选中的地址索引
     */
    private int selectedIndex = -1;
    /**
     * 选择默认地址的上一个点击地址索引
     */
    private int lastPosition = -1;
    /**
     * 默认地址索引
     */
    private int defaultIndex = -1;

    /**
     * Read once from the launching intent; only the value "选择收货地址" changes behaviour (row
     * selection and result 10035 on exit).
     */
    private String intentType;
    /**
     * Supplies tid and token to every request; refreshed in onMessageEvent before any retry.
     */
    private UserBean userBean;
    /**
     * Holds the list from the first page, with later pages appended, so indexes from the adapter
     * refer into it; it is null until a first page with data arrives.
     */
    private List<Locations.AddressListEntity> addresses;

    /**
     * Created only when page 1 returns addresses; later pages just notify it.
     */
    private AddressListAdapter adapter;
    /**
     * 加载页码
     */
    private int pageNum;
    private Gson gson;
    /**
     * Overwritten by each request method, so it always holds the most recent request.
     */
    private MyHttpParams request;

    /**
     * title is set here, before onCreate, because onCreate shows it and the adapter receives it.
     */
    public LocationManageActivity() {
        title = "管理收获地址";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_manage);
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);

        // Order matters: intentType must be read before any response is handled, and views must be
        // found before initData hides them and starts the first load.
        parseIntent();
        initViews();
        initData();
        initListeners();
    }
    @Override
    protected void parseIntent() {
        super.parseIntent();
        intentType = getIntent().getStringExtra("intentType");
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (PullToRefreshListView) findViewById(R.id.ptrListView);
        noDataView = (NoDataView) findViewById(R.id.ndvShouHuoLocation);
        addButton = (Button) findViewById(R.id.btnAddLoaction);
    }

    @Override
    protected void initData() {
        super.initData();
        gson = new Gson();
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Both views stay hidden until the first response decides between showing the list and
        // showing the empty state.
        noDataView.setVisibility(View.GONE);
        noDataView.setDataView(listView);
        listView.setVisibility(View.GONE);
        pageNum = 1;
        requestAddressList();
    }

    /**
     * 加载服务器中存储的收货地址
     */
    private void requestAddressList() {
        // Recorded so onMessageEvent reruns the list load rather than a delete or default change.
        actionState = 1;
        request = new MyHttpParams("http://api.example/app/teacher.do", "address", "get_address_list");
        request.addBodyParameter("tid", userBean.getTid());
        request.addBodyParameter("token", userBean.getToken());
        request.addBodyParameter("userId", userBean.getTid());
        // pageNum is sent as the current page and is advanced only after a non-empty page arrives.
        request.addBodyParameter("page_num", pageNum + "");
        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "LocationManageActivity  onSuccess:" + result);
                Locations locations = new Gson().fromJson(result, Locations.class);
                int resCode = locations.getRes_code();
                locations.getRes_msg();

                // Only result code 1 fills the list; code 0 shows the failure state with a reload
                // button, and code 2 opens the re-login dialog for this class.
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Page 1 replaces the data and builds a new adapter; any other page appends to
                    // addresses and only notifies the adapter.
                    if (pageNum == 1) {
                        if (locations.getAddress_list() == null || locations.getAddress_list().isEmpty()) {
                            noDataView.setState("尚无收货地址", "", true, 2);
                            //选择收货地址时清空已选的收货信息
                            if("选择收货地址".equals(intentType)){
                                AppSession.receiverName = "";
                                AppSession.receiverPhone = "";
                                AppSession.receiverAddress = "";
                            }
                        } else {
                            addresses = locations.getAddress_list();
                            noDataView.setState("尚无收货地址", "", false, 2);
                            adapter = new AddressListAdapter(LocationManageActivity.this, addresses,
                                    listView, title);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // An appended page with a null list is skipped, but the adapter is still
                        // notified.
                        if (locations.getAddress_list() != null) {
                            addresses.addAll(locations.getAddress_list());
                        }
                        // A later page can arrive before any adapter exists if page 1 was empty;
                        // the method then returns early, so onRefreshComplete and the mode update
                        // below are skipped.
                        if(adapter == null){
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Example: page 1 returns 15 rows, so pageNum becomes 2 and the mode becomes
                    // BOTH. A pull-up then fetches page 2; if it returns 4 rows, pageNum becomes 3
                    // and the mode falls back to PULL_FROM_START.
                    if(! (locations.getAddress_list() == null || locations.getAddress_list().isEmpty())){
                        pageNum ++;
                    }
                    listView.onRefreshComplete();
                    //满一页时允许上拉加载更多
                    if(locations.getAddress_list() != null && locations.getAddress_list().size() >= 15){
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (resCode == 0) {
                    noDataView.setState("加载失败", "重新加载", true, 1);
                    listView.onRefreshComplete();
                } else if (2 == resCode) {
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                noDataView.setState("加载失败", "重新加载", true, 1);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                noDataView.setState("加载失败", "重新加载", true, 1);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the progress dialog is hidden whatever
                // the outcome.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }
        });
    }

    @Override
    protected void initListeners() {
        noDataView.setGetDataOnClickListener(this);
        listView.setOnRefreshListener(this);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(new PtrItemClickListener());
    }

    /**
     * Acts only in selection mode; otherwise row taps do nothing here.
     */
    class PtrItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if("选择收货地址".equals(intentType)) {
                // The click position is one above the index in addresses, so one is subtracted
                // before the lookup.
                Locations.AddressListEntity locationObj = addresses.get(position - 1);
                LogUtil.e("TAG", "PtrItemClickListener  onItemClick:" + locationObj.getName() +
                        locationObj.getTelphoneNum() + locationObj.getAddressDetail());
                AppSession.receiverName = locationObj.getName();
                AppSession.receiverPhone = locationObj.getTelphoneNum();
                // The full address is built by joining province, city, county, street and detail
                // with no separator.
                AppSession.receiverAddress = locationObj.getProvince() + locationObj.getCity() + locationObj.getCounty() + locationObj.getStreet()
                        + locationObj.getAddressDetail();
                Intent intent = new Intent();
                // The same result code 10035 is used here and on back, so the caller sees the same
                // code whether or not an address was chosen; only AppSession tells the two apart.
                setResult(10035, intent);
                ActivityStack.getInstance().finishActivity(LocationManageActivity.this);
            }
        }
    }
    /**
     * The user is reloaded before the target check, so it happens even for messages meant for
     * another class.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Only messages whose target is this class's name cause a retry, and the retry repeats the
        // last action: 1 reloads the list, 2 repeats the delete at selectedIndex, 3 repeats the
        // default change at defaultIndex.
        if(!message.getTarget().equals(getClassName())) return;
        if(actionState == 1) {
            requestAddressList();
        } else if(actionState == 2){
            deleteAddress();
        }else if(actionState == 3){
            setDefaultAddress();
        }
    }

    public void showDeleteDialog(int position){
        ConfirmDialog dialog = new ConfirmDialog(this,"", "取消",
                "确认","确认删除");
        dialog.setCancelable(false);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored only on confirm, so cancelling leaves the previous selection
                // untouched.
                selectedIndex = position;
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                deleteAddress();
            }
        });
        dialog.show();
    }

    private void deleteAddress(){
        // Recorded before the lookup so a retry from onMessageEvent deletes the same entry at
        // selectedIndex.
        actionState = 2;
        Locations.AddressListEntity locationObj = addresses.get(selectedIndex);
        request = new MyHttpParams("http://api.example/app/teacher.do", "address", "delete_address");
        request.addBodyParameter("tid", userBean.getTid());
        request.addBodyParameter("token", userBean.getToken());
        request.addBodyParameter("id", locationObj.getId());
        request.addBodyParameter("userId", userBean.getTid());
        // The entry's current isDefault value is sent with the delete.
        request.addBodyParameter("isDefault", locationObj.getIsDefault() + "");
        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "LocationManageActivity 删除收货地址接口 onSuccess:" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                baseModel.getRes_msg();
                // On success the progress dialog stays up; the reload from page 1 hides it in its
                // own callbacks.
                if (1 == resCode) {
                    pageNum = 1;
                    requestAddressList();
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     *点击设置默认时调用
     * @param position
     */
    public void setDefault(int position){
        // actionState is set before the range check, so an out-of-range position still changes
        // which action a later retry repeats.
        actionState = 3;
        // Positions outside addresses are ignored; no dialog is shown and no request is sent.
        if(position < 0 || position >= addresses.size()) {
            return;
        }
        // defaultIndex is what setDefaultAddress reads, both here and on a retry.
        defaultIndex = position;
        lastPosition = position;
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        setDefaultAddress();
    };

    /**
     * Unlike deleteAddress, this method does not set actionState itself; setDefault sets it to 3
     * beforehand.
     */
    private void setDefaultAddress(){
        Locations.AddressListEntity locationObj = addresses.get(defaultIndex);
        //调用修改默认收获地址接口
        request = new MyHttpParams("http://api.example/app/teacher.do", "address", "set_address_default");
        request.addBodyParameter("tid", userBean.getTid());
        request.addBodyParameter("token", userBean.getToken());
        request.addBodyParameter("id", locationObj.getId());
        request.addBodyParameter("userId", userBean.getTid());
        x.http().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "LocationManageActivity 选择默认收货地址接口 onSuccess:" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                baseModel.getRes_msg();
                // Same handling as the delete callback: code 1 reloads from page 1, codes 0 and 2
                // hide the dialog, and 2 also asks for re-login.
                if (1 == resCode) {
                    pageNum = 1;
                    requestAddressList();
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void editAddress(int position){
        Locations.AddressListEntity locationObj = addresses.get(position);
        Intent intent = new Intent(this, LocationEditActivity.class);
        Bundle bundle = new Bundle();
        // The key "loactionObj" and the extra "编辑类型" are what LocationEditActivity must read, so
        // keep them spelled as they are.
        bundle.putSerializable("loactionObj", locationObj);
        intent.putExtra("编辑类型", "编辑收货地址");
        intent.putExtras(bundle);
        // Request code 10032 is shared with adding an address; onActivityResult reloads only when
        // the result is 10033.
        startActivityForResult(intent, 10032);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, and so is a null view.
        if(v == null || ClickUtil.isFastClick()) return;
        switch (v.getId()){
            case R.id.tvGetData_noDataView:
                pageNum = 1;
                requestAddressList();
                break;
            case R.id.btnAddLoaction:
                Intent intent = new Intent(this, LocationEditActivity.class);
                intent.putExtra("编辑类型", "新增收货地址");
                startActivityForResult(intent, 10032);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down clears both remembered indexes and restarts from page 1, so the next
        // response rebuilds the adapter.
        lastPosition = -1;
        selectedIndex = -1;
        pageNum = 1;
        requestAddressList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up sends the current pageNum, which the last non-empty response already advanced to
        // the next page.
        requestAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit and add return through this check, so either one triggers a reload from page 1
        // after a save.
        if(requestCode == 10032 && resultCode == 10033){
            pageNum = 1;
            requestAddressList();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // In selection mode the back arrow closes with result 10035, leaving AppSession as it is.
        if("选择收货地址".equals(intentType)){
            setResult(10035, new Intent());
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is still passed to the superclass after a selection-mode finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("选择收货地址".equals(intentType)) {
                setResult(10035, new Intent());
                ActivityStack.getInstance().finishActivity(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
