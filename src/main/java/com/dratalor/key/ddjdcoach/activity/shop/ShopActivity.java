/*
 * Shows a paged list of goods that can be bought with points, below a header with the user's name,
 * level stars, points balance and an image banner. initData loads the current user and sends the
 * first request. requestGoodsList posts the user's tid, token and the current pageNum, and its
 * callback fills the header, copies points and receiver details into AppSession, then replaces the
 * list on page 1 or appends to it on later pages. Pull-down, retry and returning from the detail
 * screen all reset pageNum to 1 before asking again. Tapping a row opens ShopDetailActivity with
 * that goods entry.
 */
package com.dratalor.key.ddjdcoach.activity.shop;

import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.adapter.GoodsListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.holder.BannerImageHolder;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.JiFenShop;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.MyRatingBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 积分兑换商品列表
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout headLayout, jiFenLayout, noDataLayout;
    private TextView userLevelView, jiFenView, noDataText, userNameView, retryText;
    private ConvenientBanner bannerView;
    private CircleImageView userIconView, toTopView;
    private PullToRefreshListView listView;

    private GoodsListAdapter goodsAdapter;
    private UserBean user;
    private ViewGroup.LayoutParams noDataLayoutParams;

    private Gson gson;
    /**
     * Page 1 sets this to the response's own list object and hands it to GoodsListAdapter. Later
     * pages are added to it in place before notifyDataSetChanged.
     */
    private List goodsList;
    private View headView;
    private MyRatingBar ratingBar;
    /**
     * pageNum is the page the next request asks for. loadedPage records the page just loaded
     * whenever that page held goods.
     */
    private int pageNum, loadedPage;

    /**
     * Set in the constructor so the title is ready when onCreate passes it to addTitleTextSmall.
     */
    public ShopActivity() {
        title = "积分商城";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        addLeftBack();
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        // initViews must run before initData, because initData's initBannerSize reads bannerView's
        // layout params and requestGoodsList writes into the header views.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated with no parent because it becomes a list header view. Its children are looked
        // up on headView, while listView and toTopView come from the activity layout.
        headView = View.inflate(this, R.layout.layout_shop_head, null);
        headLayout = (LinearLayout) headView.findViewById(R.id.llHead);
        ratingBar = (MyRatingBar) headView.findViewById(R.id.rbScore);
        bannerView = (ConvenientBanner) headView.findViewById(R.id.conbannerShop);
        jiFenLayout = (LinearLayout) headView.findViewById(R.id.llJiFen);
        jiFenView = (TextView) headView.findViewById(R.id.tvJiFen);
        userLevelView = (TextView) headView.findViewById(R.id.tvUserLevel);
        userIconView = (CircleImageView) headView.findViewById(R.id.civUserIcon);
        userNameView = (TextView) headView.findViewById(R.id.tvName);
        listView = (PullToRefreshListView) findViewById(R.id.ptrScrollView);
        noDataLayout = (LinearLayout) headView.findViewById(R.id.ll_NoData2);
        noDataText = (TextView) headView.findViewById(R.id.tvNoData_layout_nodata2);
        retryText = (TextView) headView.findViewById(R.id.tvGetData_layout_nodata2);
        toTopView = (CircleImageView) findViewById(R.id.civToTop);
        initHeader();
    }

    /**
     * 初始化headerview
     */
    private void initHeader() {
        // Kept so HeadLayoutListener can resize the no-data area once the header has a measured
        // height.
        noDataLayoutParams = noDataLayout.getLayoutParams();
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HeadLayoutListener());
        ((ListView) listView.getRefreshableView()).addHeaderView(headView);
    }

    /**
     * Sizes the no-data area to fill the screen below the header. Its height is screen height
     * minus header height minus the base title bar height, so 1920 - 700 - 144 = 1076 px.
     */
    class HeadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            LogUtil.e("TAG", "MyViewObserver  onGlobalLayout:");
            // Removed before resizing so that later layout passes, including the one
            // setLayoutParams triggers, do not run this again.
            headLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            noDataLayoutParams.height = DensityUtil.getScreenHeight(ShopActivity.this) - headLayout.getHeight()
                    - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height);
            noDataLayout.setLayoutParams(noDataLayoutParams);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // requestGoodsList reads tid and token from this user, and showUserInfo falls back to its
        // mobile number.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        pageNum = 1;
        initBannerSize();
        // Paired with MSG_HIDE_DIALOG, which every response path sends back.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        requestGoodsList();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Same result code as onKeyDown sets for the hardware back key, so the caller gets 10037
        // however the screen is left.
        setResult(10037);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Set before super handles the key, so the result is already in place when the back
            // key closes the activity.
            setResult(10037);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestGoodsList() {
        // Fresh params are built on every call, so page_num always reflects the current pageNum.
        // The running request is kept in pendingRequest.
        httpParams = new MyHttpParams("https://www.shop-app.example/app_service/teacher.do", "goods", "get_client_goods_list");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("page_num", pageNum + "");
        LogUtil.e("TAG", "ShopActivity  getShopMessagesFromService:" + httpParams.getUri());
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseGoodsResponse((String) result);
            }

            public void parseGoodsResponse(String result) {
                LogUtil.e("TAG", "ShopActivity  onSuccess:" + result);
                // res_code 1 is success. Code 0 only stops the dialog and refresh indicator, and
                // code 2 does the same and then asks the user to log in again. Other codes change
                // nothing, apart from the address code stored just below.
                JiFenShop shop = gson.fromJson(result, JiFenShop.class);
                int resCode = shop.getRes_code();
                shop.getRes_msg();
                AppSession.addressCode = shop.getAddress_code();
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    showUserInfo(shop);
                    AppSession.integral = shop.getIntegral();
                    // Receiver details are kept only when address_code is 1. Otherwise they are
                    // reset to empty strings, so values from an earlier response do not remain.
                    if (1 == shop.getAddress_code()) {
                        AppSession.receiverName = shop.getAddressName();
                        AppSession.receiverPhone = shop.getTelphoneNum();
                        AppSession.receiverAddress = shop.getAddressDetail();
                    } else {
                        AppSession.receiverName = "";
                        AppSession.receiverPhone = "";
                        AppSession.receiverAddress = "";
                    }
                    // Page 1 builds a new adapter over the response list. An empty page 1 shows
                    // the no-data layout and leaves goodsList as it was; after a pull-down that
                    // list has just been cleared.
                    if (pageNum == 1) {
                        //刚进来时或下拉刷新
                        if (shop.getGoods_list() == null || shop.getGoods_list().isEmpty()) {//没有商品
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无商品数据");
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            goodsList = shop.getGoods_list();
                            goodsAdapter = new GoodsListAdapter(ShopActivity.this, goodsList);
                            listView.setAdapter(goodsAdapter);
                        }
                    } else {
                        //上拉时
                        if (shop.getGoods_list() != null) {
                            goodsList.addAll(shop.getGoods_list());
                        }
                        if (goodsAdapter != null) {
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }
                    // pageNum advances only past a page that held goods, so an empty page is asked
                    // for again on the next pull-up. For example, page 3 with goods gives
                    // loadedPage 3 and pageNum 4. If page 4 comes back empty, pageNum stays 4.
                    if (shop.getGoods_list() != null && !shop.getGoods_list().isEmpty()) {
                        loadedPage = pageNum;
                        pageNum++;
                    }
                    listView.onRefreshComplete();
                    // 15 goods counts as a full page. With 15 or more, pull-up stays enabled
                    // (BOTH); with 9, only pull-down remains.
                    if (shop.getGoods_list() != null && shop.getGoods_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure or cancel, the no-data layout with its retry text is shown and the
                // refresh indicator is stopped.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 显示用户资料布局
     */
    private void showUserInfo(JiFenShop shop) {
        // An empty user name in the response falls back to the mobile number stored for the user.
        userNameView.setText(TextUtils.isEmpty(shop.getUserName()) ? user.getMobile() : shop.getUserName());
        CommenUtils.setTextForTV(userLevelView, shop.getUserLevel());
        CommenUtils.setTextForTV(jiFenView, shop.getIntegral());
        // The avatar comes from a local file name, not from the response.
        BitmapUtil.showLocalImage(this, userIconView, "user_cropped.jpg");
        showScore(shop.getUserLevel());
        showBanner(shop.getImage_list());
    }

    /**
     * The URLs are copied into a new list, and pages are only set when there are images. An empty
     * list leaves the banner's current pages unchanged.
     */
    private void showBanner(List<String> bannerList) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            images.add(bannerList.get(i));
        }
        if (!bannerList.isEmpty()) {
            setupBanner(images);
        }
    }

    /**
     * 初始化banner
     */
    private void setupBanner(List<String> images) {
        // Each banner page is built by BannerImageHolder from one image URL string.
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, images)
                .setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});
    }

    /**
     * 显示会员等级的星级
     */
    private void showScore(String grade) {
        if (TextUtils.isEmpty(grade)) {
            // A missing level is shown as zero stars.
            grade = "0";
        }
        ratingBar.setStar(Float.valueOf(grade));
    }

    /**
     * 初始化轮播栏的大小
     */
    private void initBannerSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        int width = DensityUtil.getScreenWidth(this);
        // Integer math, so a 1080 px wide screen gives a 432 px tall banner. The cast needs the
        // banner's parent to be a LinearLayout.
        int height = width * 2 / 5;//高度是宽度的2/5
        LogUtil.e("TAG", "ShopActivity  initConvenientBannerSize:width = " + width + ",height=" + height);
        params.height = height;
        bannerView.setLayoutParams(params);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        jiFenLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
        // Both directions are enabled until the first response sets the mode by page size.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and redrawn before the request, so the page-1 response
                // rebuilds it from scratch.
                pageNum = 1;
                if (goodsList != null) {
                    goodsList.clear();
                    if (goodsAdapter != null) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                requestGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for pageNum, which the last non-empty response already moved past the
                // loaded page.
                requestGoodsList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (goodsList != null && !goodsList.isEmpty()) {
                    // Row positions here count the list's header rows, so the goods index is
                    // position minus 2. The row at position 2 is the first goods entry.
                    JiFenShop.GoodsListEntity goods = (JiFenShop.GoodsListEntity) goodsList.get(position - 2);
                    Intent intent = new Intent(ShopActivity.this, ShopDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("商品信息", goods);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The user is reloaded for every event. The list is only re-requested when the event
        // targets this class name, which is the name given to the re-login dialog.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!event.getTarget().equals(getClassName())) {
            return;
        }
        requestGoodsList();
    }

    @Override
    public void onClick(View v) {
        // Null views and rapid repeat clicks are ignored.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llJiFen:
                startActivity(new Intent(this, JiFenListActivity.class));
                break;
            case R.id.tvGetData_layout_nodata2:
                // Retry restarts from page 1 without showing the loading dialog, unlike initData
                // and onActivityResult.
                pageNum = 1;
                if (goodsList != null) {
                    goodsList.clear();
                }
                requestGoodsList();
                break;
        }
    }

    /**
     * Takes a direct index into goodsList with no header offset. It sends the same extras as a row
     * tap.
     */
    public void openGoodsDetail(int position) {
        JiFenShop.GoodsListEntity goods = (JiFenShop.GoodsListEntity) goodsList.get(position);
        Intent intent = new Intent(ShopActivity.this, ShopDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("商品信息", goods);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list from page 1, whatever result the detail screen returned.
        pageNum = 1;
        // goodsList is not cleared here. The page-1 response replaces it with a new list and
        // adapter, or shows no-data if that page is empty.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        requestGoodsList();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        bannerView.startTurning(7000L);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopTurning();
    }
}
