/*
 * Shows the confirmation screen for exchanging a points-shop item and submits the exchange order.
 * The goods entity and the chosen quantity arrive as intent extras. onCreate then calls
 * parseIntent, initViews, initData and initListeners in that order, because initData needs both
 * the parsed goods and the views. Receiver name, phone and address are read from AppSession by
 * showAddress, both at start and when the address chooser returns. submitExchange sends the order
 * with the current user's tid and token, then maps the server's result code to a result dialog, a
 * local points deduction or a re-login prompt.
 */
package com.dratalor.key.ddjdcoach.activity.shop;

import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.activity.person.LocationManageActivity;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.JiFenShop;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 商品订单详情界面
 */

public class ShopOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout addressLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;

    private LinearLayout listContainer;
    private ImageView productImage;
    private TextView productName;
    private TextView priceText;
    private TextView ownedPointsText;
    private TextView needPointsText;
    private TextView remainingPointsText;
    private TextView countText;
    private Button exchangeButton;
    /**
     * Set only from the "商品信息" extra; initData and submitExchange dereference it, so this screen
     * must be started with that extra.
     */
    private JiFenShop.GoodsListEntity goods;
    /**
     * Defaults to 0 when the extra is missing, which shows 0 items and 0 needed points.
     */
    private int quantity;

    /**
     * Read in initData and again on every event, so a submit sent after an event uses the latest
     * stored tid and token.
     */
    private UserBean currentUser;

    /**
     * The title is set here because onCreate passes it to addTitleTextSmall before any subclass
     * setup runs.
     */
    public ShopOrderDetailActivity() {
        title = "订单详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_detail);
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);
        parseIntent();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                goods = (JiFenShop.GoodsListEntity) bundle.getSerializable("商品信息");
            }
            // Quantity is read from the intent itself, so it is still parsed when the extras
            // bundle is null.
            quantity = intent.getIntExtra("商品选择数量", 0);
        } else {
            LogUtil.e("TAG", "ShopOrderDetailActivity  getIntentData:intent为空");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        exchangeButton = (Button) findViewById(R.id.btnDuiHuan);
        remainingPointsText = (TextView) findViewById(R.id.tvShengYuJiFen);
        needPointsText = (TextView) findViewById(R.id.tvNeedJiFen);
        ownedPointsText = (TextView) findViewById(R.id.tvXianYouJiFen);
        listContainer = (LinearLayout) findViewById(R.id.llShopListContainer);
        priceText = (TextView) findViewById(R.id.tvShopPrice);
        productName = (TextView) findViewById(R.id.tvShopName);
        productImage = (ImageView) findViewById(R.id.ivShop);
        countText = (TextView) findViewById(R.id.tvCountTop);
        addressLayout = (LinearLayout) findViewById(R.id.llLoaction);
        addressText = (TextView) findViewById(R.id.tvLoaction);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        nameText = (TextView) findViewById(R.id.tvName);
    }

    @Override
    protected void initData() {
        super.initData();
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        showAddress();
        countText.setText("共" + quantity + "件");
        // Needed points are quantity times the per-item integral. For example, 3 items at 200 each
        // need 600, and with AppSession.integral "1000" the remaining text shows 400.
        int needIntegral = quantity * goods.getIntegral();
        ownedPointsText.setText(AppSession.integral);
        needPointsText.setText(needIntegral + "");
        // AppSession.integral must hold a parseable integer, or Integer.valueOf throws
        // NumberFormatException. The difference is displayed as computed, with no lower bound.
        int remainingIntegral = Integer.valueOf(AppSession.integral) - needIntegral;
        remainingPointsText.setText(remainingIntegral + "");
        // The goods' relative image path is appended to the fixed host prefix before xUtils loads
        // it into the image view.
        x.image().bind(productImage, "http://www.coach-app.example" + goods.getHeadImgUrl(), ImageOptionsUtil.getOptions());
        productName.setText(goods.getGoodsTitle());
        priceText.setText(goods.getIntegral() + "");
    }

    /**
     * Each receiver field falls back to a prompt text when it is empty in AppSession. This method
     * never writes to AppSession, so it only reflects what another screen stored there.
     */
    private void showAddress() {
        int addressCount = AppSession.addressId;
        nameText.setText(TextUtils.isEmpty(AppSession.receiverName) ? "请填写收货人姓名" : AppSession.receiverName);
        phoneText.setText(TextUtils.isEmpty(AppSession.receiverPhone) ? "请填写联系方式" : AppSession.receiverPhone);
        addressText.setText(TextUtils.isEmpty(AppSession.receiverAddress) ? "请填写收货地址" : AppSession.receiverAddress);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        nameText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        String s = eventMessage.getTarget();
        if (!s.equals(getClassName())) {
            return;
        }
        submitExchange();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Rapid repeat taps are dropped, so one burst of taps cannot open two dialogs or start two
        // submits.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btnDuiHuan:
                //提交
                if (TextUtils.isEmpty(AppSession.receiverAddress)) {
                    Intent intent = new Intent(ShopOrderDetailActivity.this, LocationManageActivity.class);
                    intent.putExtra("intentType", "选择收货地址");
                    startActivityForResult(intent, 10034);
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(ShopOrderDetailActivity.this, "", "否", "是", "是否提交订单?");
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the base loading dialog; onSuccess for codes 0, 1 and 2,
                            // onError and onCancelled each hide it again.
                            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                            submitExchange();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.tvName:
            case R.id.tvPhone:
            case R.id.llLoaction:
                //跳转至地址选择界面
                Intent intent = new Intent(ShopOrderDetailActivity.this, LocationManageActivity.class);
                intent.putExtra("intentType", "选择收货地址");
                startActivityForResult(intent, 10034);
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitExchange() {
        // The request is sent as a GET. tid and token come from currentUser, so a logged-in user
        // must be stored, and the receiver fields are sent exactly as they stand in AppSession.
        httpParams = new MyHttpParams("http://www.coach-app.example/app_coach/teacher.do", "exchange", "insert_exchange");
        httpParams.addBodyParameter("tid", currentUser.getTid());
        httpParams.addBodyParameter("token", currentUser.getToken());
        httpParams.addBodyParameter("userId", currentUser.getTid());//用户id
        httpParams.addBodyParameter("goodsId", goods.getId());//商品id
        // Sends the per-item points; the total is derived from this value together with
        // exchangeNum.
        httpParams.addBodyParameter("interalNum", goods.getIntegral() + "");//所用积分
        httpParams.addBodyParameter("exchangeNum", quantity + "");//兑换数量
        httpParams.addBodyParameter("addressDetail", AppSession.receiverAddress);//收货地址
        httpParams.addBodyParameter("userName", AppSession.receiverName);//收货人
        httpParams.addBodyParameter("userTelphone", AppSession.receiverPhone);//收货人电话
        httpParams.addBodyParameter("maxNum", goods.getMaxNum() + "");//每人限换
        // An absent coupon strategy and a validDay of 0 are both sent as empty strings rather than
        // left out.
        httpParams.addBodyParameter("couponStrategyId", TextUtils.isEmpty(goods.getCouponStrategyId()) ? "" : goods.getCouponStrategyId());//优惠券策略Id
        httpParams.addBodyParameter("validDay", goods.getValidDay() == 0 ? "" : (goods.getValidDay() + ""));//有效天数
        LogUtil.e("TAG", "ShopOrderDetailActivity  doConfirmOrder:" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                // Code 1 deducts quantity times per-item points from the cached
                // AppSession.integral, so 1000 minus 3 times 200 stores "400", and shows a dialog
                // that closes this screen. Code 0 shows the server message only, and code 2 opens
                // the re-login prompt. Any other code only reaches the log line.
                BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                int resultCode = baseModel.getRes_code();
                String message = baseModel.getRes_msg();
                if (1 == resultCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    AppSession.integral = (Integer.valueOf(AppSession.integral) - quantity * goods.getIntegral()) + "";
                    showResultDialog(message, resultCode);
                } else if (0 == resultCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    showResultDialog(message, resultCode);
                } else if (2 == resultCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }

                LogUtil.e("TAG", "ShopOrderDetailActivity  onSuccess:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                LogUtil.e("TAG", "ShopOrderDetailActivity  onError:" + ex);
                // A failed request shows a fixed message with code 0, so confirming it keeps the
                // screen open for a retry.
                showResultDialog("订单提交失败,请稍后重试", 0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request only hides the loading dialog and shows no message.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 显示订单结果的dialog
     *
     * @param message   结果消息
     * @param resultCode 结果状态码
     */
    private void showResultDialog(String message, int resultCode) {
        // Only the confirm button is visible and outside touches are ignored. Confirming removes
        // this activity through ActivityStack only for code 1; for any other code the screen stays
        // open.
        ConfirmDialog confirmDialog = new ConfirmDialog(ShopOrderDetailActivity.this, "", "", "确认", message);
        confirmDialog.setBtn1Visible(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == resultCode) {
                    ActivityStack.getInstance().finishActivity(ShopOrderDetailActivity.this);
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("TAG", "ShopOrderDetailActivity  onActivityResult:");
        super.onActivityResult(requestCode, resultCode, data);

        // The receiver fields are refreshed only when the chooser started with 10034 returns
        // result code 10035; any other result leaves the displayed address unchanged.
        if (requestCode == 10034 && resultCode == 10035) {
            showAddress();
        }
    }
}
