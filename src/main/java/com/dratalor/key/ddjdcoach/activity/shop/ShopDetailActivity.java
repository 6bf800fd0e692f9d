/*
 * Shows one points-shop goods entry passed in the intent: title, remaining stock, a stock bar, the
 * per-order maximum, a square image banner and a quantity picker. On exchange, the chosen count is
 * checked against the points balance in AppSession.integral and against stock. If both checks
 * pass, ShopOrderDetailActivity opens with the goods and the count. Tapping a banner image opens
 * ImageLookerActivity at that image.
 */
package com.dratalor.key.ddjdcoach.activity.shop;

import com.dratalor.key.ddjdcoach.util.DensityUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.activity.community.ImageLookerActivity;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.holder.BannerImageHolder;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.JiFenShop;
import com.dratalor.key.ddjdcoach.view.AmountView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城兑换
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private ConvenientBanner bannerView;
    private Button exchangeButton;
    private ProgressBar progressBar;
    private PullToRefreshScrollView scrollView;
    private TextView titleView, storeView, maxExchangeView;
    private AmountView amountView;

    /**
     * Starts at 1, matching the picker minimum set in initData, so exchanging without touching the
     * picker orders one item.
     */
    private int shopChooseCount = 1;
    /**
     * Comes from the intent extras. When it is null, initData returns early and the views stay
     * unfilled.
     */
    private JiFenShop.GoodsListEntity shopInfo;

    public ShopDetailActivity() {
        title = "商品详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);
        // Must run before initData, which reads shopInfo.
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    /**
     * 获取商品信息
     */
    @Override
    protected void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                // The key matches the one ShopActivity uses when it opens this screen.
                shopInfo = (JiFenShop.GoodsListEntity) bundle.getSerializable("商品信息");
            }
        } else {
            LogUtil.e("TAG", "ShopDetailActivity  getIntentData:intent为空");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        exchangeButton = (Button) findViewById(R.id.btnDuiHuan);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView);
        maxExchangeView = (TextView) findViewById(R.id.tvMaxDuiHuan);
        amountView = (AmountView) findViewById(R.id.amountView_shop);
        progressBar = (ProgressBar) findViewById(R.id.pbShengYu);
        storeView = (TextView) findViewById(R.id.tvShengYu);
        titleView = (TextView) findViewById(R.id.tvShopName);
        bannerView = (ConvenientBanner) findViewById(R.id.conBannerShopDetail);
        amountView.setRightVisible(false);
    }

    /**
     * 初始化轮播栏的大小，正方形
     */
    private void initBannerSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        //轮播栏高度宽度一样大小
        int width = DensityUtil.getScreenWidth(this);
        // A square banner, so a 1080 px wide screen gives 1080 × 1080.
        int height = width;
        LogUtil.e("TAG", "ShopActivity2  initConvenientBannerSize:width = " + width + ",height=" + height);
        params.height = height;
        bannerView.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();
        if (shopInfo == null) {
            LogUtil.e("TAG", "ShopDetailActivity  initData:商品信息为空");
            return;
        }
        // Pull-to-refresh is turned off; the view is only used for scrolling.
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        titleView.setText(shopInfo.getGoodsTitle());
        // Negative stock is shown as 0. The bar runs from 0 to totalNum, so a total of 100 with 40
        // left fills 40%.
        storeView.setText("还剩" + (shopInfo.getStore() >= 0 ? shopInfo.getStore() : 0) + "件");
        progressBar.setMax(shopInfo.getTotalNum());
        progressBar.setProgress(shopInfo.getStore() >= 0 ? shopInfo.getStore() : 0);
        maxExchangeView.setText("最多兑换" + shopInfo.getMaxNum() + "件");
        // The picker is capped at maxNum and has a floor of 1.
        amountView.setGoods_storage(shopInfo.getMaxNum());
        amountView.setDecreaseResource(R.mipmap.jian);
        amountView.setIncreaseResource(R.mipmap.jia);
        amountView.setMinNum(1);
        initBannerSize();
        loadBannerImages();
    }

    /**
     * 加载轮播图片
     */
    private void loadBannerImages() {
        // The image URL string is split by LessonUtil. When no URLs come back, no banner is set.
        List<String> imageUrls = LessonUtil.splitImageUrls(shopInfo.getImageUrls());
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            images.add(imageUrls.get(i));
        }
        if (!images.isEmpty()) {
            showBanner(images);
        }
    }

    private void showBanner(List<String> images) {
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, images).setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                // The count only updates when the listener gets a view.
                if (view != null) {
                    shopChooseCount = amount;
                    LogUtil.e("TAG", "ShopDetailActivity  onAmountChange:shopChooseCount=" + shopChooseCount);
                }
            }
        });
        exchangeButton.setOnClickListener(this);
        bannerView.setOnItemClickListener(new BannerClickListener());
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnDuiHuan://兑换点击
                if (shopChooseCount == 0) {
                    progressHud.showInfoWithStatus("请选择兑换数量");
                    return;
                }
                // The balance string is parsed, and the cost is count times the unit price. With a
                // balance of 500, a count of 3 and a price of 200, 500 - 600 = -100, so the points
                // message is shown.
                int integer = Integer.valueOf(AppSession.integral);
                if ((integer - (shopChooseCount * shopInfo.getIntegral())) < 0) {
                    progressHud.showInfoWithStatus("现有积分不足");
                    return;
                }
                // Stock is checked only after points, so a shortage of both shows the points
                // message.
                if (shopInfo.getStore() < shopChooseCount) {
                    progressHud.showInfoWithStatus("库存不足");
                    return;
                }
                Intent intent = new Intent(this, ShopOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("商品信息", shopInfo);
                intent.putExtras(bundle);
                intent.putExtra("商品选择数量", shopChooseCount);
                startActivity(intent);
                break;
        }
    }

    class BannerClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(int position) {
            // The URLs are split again on each tap. position indexes the same list the banner
            // shows.
            List<String> imageUrls = LessonUtil.splitImageUrls(shopInfo.getImageUrls());
            List<String> images = new ArrayList<>();
            images.addAll(imageUrls);
            Intent intent = new Intent(ShopDetailActivity.this, ImageLookerActivity.class);
            intent.putExtra("image_urls", (ArrayList) images);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns every 7000 ms while visible, and onPause stops it.
        bannerView.startTurning(7000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopTurning();
    }

    /**
     * Every event is ignored on this screen.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
    }
}
