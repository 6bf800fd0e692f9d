/*
 * Shows the current user's wallet balance and a list of incoming or outgoing records, and walks
 * the user through a withdrawal. On start it picks the tab from the intent, loads the user from
 * the local database, shows the cached balance, then asks the server for the current tab's
 * records. Each wallet response refreshes the balance, the bank flag and either the list or a
 * no-data panel. The withdraw button routes to the bank screen, the code screen or the amount
 * dialog depending on bankFlag and codeFlag, which onActivityResult updates. lastRequest records
 * which request went out last so onMessageEvent can send it again after reloading the user.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.WalletAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.MyWallet;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView tvAccount;
    private Button btnGetMoney;
    private LinearLayout llIn;
    private LinearLayout llOut;
    private View viewIn;
    private View viewOut;
    private PullToRefreshListView mListView;
    /**
     * Holds IN_TYPE or OUT_TYPE; it decides which tab indicator is visible and is sent as the
     * "type" parameter of every wallet request.
     */
    private String currentType;

    // 钱包类型 入账和出账
    private static String IN_TYPE = "in";
    private static String OUT_TYPE = "out";

    /**
     * A new adapter is built on each non-empty wallet response rather than refilling the old one.
     */
    private WalletAdapter adapter;

    /**
     * Trimmed text of the amount field, set on confirm; kept in a field so a repeated withdraw
     * from onMessageEvent sends the same amount.
     */
    private String money;
    /**
     * Lives inside the withdrawal dialog and shows the server's failure message; stays null until
     * the dialog is first built.
     */
    private TextView tvMsg;
    private LinearLayout llNotEnough;
    /**
     * "yes" sends the withdraw button to the bank screen. Every parsed wallet response overwrites
     * it with the server's flag, and the bank screen's result can change it too.
     */
    private String bankFlag = "yes";
    //验证码标志
    private String codeFlag = "no";

    //提取现金弹框
    private AlertDialog dialog;

    //未找到数据时出现
    private LinearLayout ll_NoData;
    private TextView tvNoData;
    private TextView tvGetData;
    /**
     * Source of tid and token for requests and of the cached balance; reloaded in onMessageEvent.
     */
    private UserBean user;
    private EditText etMoney;
    private String title = "我的钱包";

    /**
     * 最后的一个网络请求
     * 1：提取钱包
     * 2：申请提现
     */
    private int lastRequest = -1;

    /**
     * The call order below matters: getExtra must set currentType and loadUser must set user
     * before initData, which reads both and starts the first request; initView must run first so
     * initData has views to update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_wallet);

        addTitleText(title, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();

        getExtra();
        loadUser();
        initView();
        initData();
        initListener();
    }

    /**
     * Only the "REFRESH_MYWALLET" action is handled: it forces the outgoing tab and reloads, even
     * when that tab is already active; other events only reach the superclass.
     */
    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof EventMessage) {
            EventMessage eventMessage = (EventMessage) event;
            String action = eventMessage.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("REFRESH_MYWALLET".equals(action)) {
                    //切换到出账并刷新
                    viewIn.setVisibility(View.GONE);
                    viewOut.setVisibility(View.VISIBLE);
                    currentType = OUT_TYPE;

                    loadWallet(OUT_TYPE);
                }
            }
        }
    }


    /**
     * 加载用户的信息
     */
    private void loadUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    /**
     * 通过意图获取数据
     */
    private void getExtra() {
        // Any non-empty "type" extra selects the outgoing tab whatever its value; a missing or
        // empty extra selects incoming.
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (TextUtils.isEmpty(type)) {
                //默认入账
                currentType = IN_TYPE;
            } else {
                //出账
                currentType = OUT_TYPE;
            }
        }
    }

    private void initView() {
        tvAccount = (TextView) findViewById(R.id.tvAccount_act_myWallet);
        btnGetMoney = (Button) findViewById(R.id.btnGetMoney_act_myWallet);
        llIn = (LinearLayout) findViewById(R.id.llIn_act_myWallet);
        viewIn = findViewById(R.id.viewIn_act_myWallet);
        llOut = (LinearLayout) findViewById(R.id.llOut_act_myWallet);
        viewOut = findViewById(R.id.viewOut_act_myWallet);
        mListView = (PullToRefreshListView) findViewById(R.id.ptrl_act_myWallet);
        ll_NoData = (LinearLayout) findViewById(R.id.ll_NoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        tvGetData = (TextView) findViewById(R.id.tvGetData_layout_nodata);

    }

    /**
     * Shows the locally cached balance at once, and the network response later replaces it.
     */
    protected void initData() {
        tvNoData.setText("请求失败");
        ll_NoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        //判断点击的类型 来更改显示图标状态
        if (IN_TYPE.equals(currentType)) {
            viewIn.setVisibility(View.VISIBLE);
            viewOut.setVisibility(View.GONE);
        } else if (OUT_TYPE.equals(currentType)) {
            viewIn.setVisibility(View.GONE);
            viewOut.setVisibility(View.VISIBLE);
        }

        // 设置PullToRefreshListView（listview）可下拉下拉刷新列表，以及禁止上拉加载更多
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //账户
        String accout = "0";
        // A blank wallet or one containing "null" shows as zero; for example a cached "null" gives
        // "0元", while "35" gives "35元".
        if (!TextUtils.isEmpty(user.getWallet())
                && !user.getWallet().contains("null")) {
            accout = user.getWallet();
        }
        tvAccount.setText(accout + "元");
        accout.equals("0");
        loadWallet(currentType);
    }

    private void initListener() {
        llIn.setOnClickListener(this);
        llOut.setOnClickListener(this);
        btnGetMoney.setOnClickListener(this);
        tvGetData.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    /**
     * 加载钱包信息
     *
     * @param type
     */
    private void loadWallet(final String type) {
        // Marks the wallet load as the last request so onMessageEvent repeats this call and not a
        // withdrawal.
        lastRequest = 1;
        // httpParams is an inherited field shared with withdraw; each request builds a fresh one.
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "client_user", "get_userWallet");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("type", type);
        // The cancelable handle goes into the inherited pendingRequest field.
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            // The balance is updated from total before res_code is checked; for example total
            // "120" gives "120元" and an empty total gives "0元". Code 1 fills the list or the empty
            // panel, 0 shows the failure panel, and 2 asks the user to log in again. Any other
            // code updates only the balance and bankFlag.
            private void handleResponse(String result) {
                MyWallet myWallet = new Gson().fromJson(result, MyWallet.class);
                int res_code = myWallet.getRes_code();
                myWallet.getRes_msg();
                String total = myWallet.getTotal();
                // For res_code 0 this text is replaced below by "暂无".
                tvAccount.setText(TextUtils.isEmpty(total) ? "0元" : total + "元");

                // Overwritten on every parsed response, so a flag set in onActivityResult lasts
                // only until the next wallet load.
                bankFlag = myWallet.getFlage();//标志
                if (1 == res_code) {
                    // An empty list shows a tab-specific message and hides the retry link, since
                    // reloading would give the same result.
                    if (myWallet.getListWallet().isEmpty()) {
                        ll_NoData.setVisibility(View.VISIBLE);
                        if (type.equals(IN_TYPE)) {
                            tvNoData.setText("您还没有入账记录");
                        } else if (type.equals(OUT_TYPE)) {
                            tvNoData.setText("您还没有出账记录");
                        }
                        tvGetData.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        ll_NoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // The type is passed so the adapter knows which direction the records
                        // belong to.
                        adapter = new WalletAdapter(MyWalletActivity.this, myWallet.getListWallet(), type);
                        mListView.setAdapter(adapter);
                    }
                } else if (res_code == 0) {
                    tvAccount.setText("暂无");
                    //没有数据
                    ll_NoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("加载失败");
                    tvGetData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            // Network failure and cancellation show the same panel as res_code 0, with the retry
            // link visible.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                tvAccount.setText("暂无");
                ll_NoData.setVisibility(View.VISIBLE);
                tvNoData.setText("加载失败");
                tvGetData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                tvAccount.setText("暂无");
                ll_NoData.setVisibility(View.VISIBLE);
                tvNoData.setText("加载失败");
                tvGetData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            // Runs after success, error or cancellation, so the pull-down spinner is stopped in
            // every case.
            @Override
            public void onFinished() {
                //刷新完成
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Reloads the user first so the repeated request uses its current tid and token. It then
     * resends the wallet load (1) or the withdrawal (2); with -1, nothing was sent yet, so only
     * the user is refreshed.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (lastRequest == 1) {
            loadWallet(currentType);
        } else if (lastRequest == 2) {
            withdraw();
        }
    }

    /**
     * One listener serves the tabs, the withdraw button, the dialog's confirm and cancel, and the
     * retry link. ClickUtil drops rapid repeat taps.
     */
    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llIn_act_myWallet:
                // Tapping the tab that is already active does nothing, which avoids a redundant
                // request.
                if (!currentType.equals(IN_TYPE)) {
                    //切换
                    viewIn.setVisibility(View.VISIBLE);
                    viewOut.setVisibility(View.GONE);
                    currentType = IN_TYPE;
                    loadWallet(currentType);
                }
                break;
            case R.id.llOut_act_myWallet:
                if (!currentType.equals(OUT_TYPE)) {
                    //切换
                    viewIn.setVisibility(View.GONE);
                    viewOut.setVisibility(View.VISIBLE);
                    currentType = OUT_TYPE;
                    loadWallet(OUT_TYPE);
                }
                break;
            case R.id.btnGetMoney_act_myWallet:
                //判断用户是否绑定了银行卡
                if ("yes".equals(bankFlag)) {
                    Intent intent1 = new Intent(this, MyBankActivity.class);
                    startActivityForResult(intent1, 10017);//首先绑定银行卡
                } else {
                    //跳转验证
                    if ("yes".equals(codeFlag)) {
                        //已经输入验证码
                        showGetMoneyDialog();
                    } else {
                        Intent intent2 = new Intent(this, GetCodeActivity.class);
                        startActivityForResult(intent2, 10019);//发送验证码
                    }

                }
                break;
            // Confirm and cancel receive clicks only after showGetMoneyDialog binds them, so
            // dialog and etMoney are set here. Input that LessonUtil.isNumeric rejects leaves the
            // dialog open and only shows a toast.
            case R.id.tvConfirm_dialog_myWallet:
                //提取现金
                money = etMoney.getText().toString().trim();
                boolean isTrue = LessonUtil.isNumeric(money);
                if (isTrue) {
                    withdraw();
                } else {
                    Toast.makeText(this, "请输入整数", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvCancel_dialog_myWallet:
                //关闭dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tvGetData_layout_nodata:
                //重新加载数据
                loadWallet(currentType);
                break;
            default:
                break;
        }
    }

    /**
     * Sends tid and the stored money. Code 1 closes the dialog, shows a toast and reloads the
     * current tab so balance and records reflect the withdrawal. Code 0 puts the server message
     * inside the dialog only while the dialog is showing. Code 2 asks the user to log in again. A
     * network error shows a retry toast.
     */
    private void withdraw() {
        // Marks the withdrawal as the last request, so onMessageEvent sends it again with the same
        // amount.
        lastRequest = 2;
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "client_user", "get_userTakeWallet");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("money", money);

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String result) {
                BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                if (1 == res_code) {
                    //取消dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    //刷新列表
                    Toast.makeText(MyWalletActivity.this, "申请提现成功", Toast.LENGTH_SHORT).show();
                    loadWallet(currentType);
                } else if (res_code == 0) {
                    //提现失败，显示返回的提示
                    if (dialog != null && dialog.isShowing()) {
                        if (tvMsg != null) {
                            tvMsg.setVisibility(View.VISIBLE);
                            tvMsg.setText(res_msg);
                        }

                    }
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyWalletActivity.this, "申请提现失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each call inflates a new layout and replaces dialog, etMoney, llNotEnough and tvMsg, so
     * onClick always reads the latest dialog.
     */
    private void showGetMoneyDialog() {
        View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_mywallet_getmoney, null);
        etMoney = (EditText) layoutView.findViewById(R.id.etMoney_dialog_myWallet);
        llNotEnough = (LinearLayout) layoutView.findViewById(R.id.llNotEnough_dialog_myWallet);
        TextView tvCancel = (TextView) layoutView.findViewById(R.id.tvCancel_dialog_myWallet);
        TextView tvConfirm = (TextView) layoutView.findViewById(R.id.tvConfirm_dialog_myWallet);
        tvMsg = (TextView) layoutView.findViewById(R.id.tvMsg__dialog_myWallet);
        dialog = new AlertDialog.Builder(this).create();
        // An empty BitmapDrawable draws nothing, so the inflated layout's own background is what
        // shows.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Touching outside does not close the dialog; it closes through the cancel button or after
        // a successful withdrawal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(layoutView);
        dialog.show();

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadWallet(currentType);
    }

    /**
     * Bank result 10017/10018: "YES" sets bankFlag to "no", so the next tap skips the bank screen;
     * any other value keeps "yes" and opens the code screen immediately. A missing data intent
     * changes nothing. Code result 10019/10020 sets codeFlag and opens the amount dialog. Other
     * pairs are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10017 && resultCode == 10018) {
            if (null != data) {
                String bankData = data.getStringExtra("ADD_BANKMSG_RESULT");
                if ("YES".equals(bankData)) {
                    //已经输入信息
                    bankFlag = "no";
                } else {
                    //没有输入信息，跳转到验证码
                    bankFlag = "yes";
                    Intent intent2 = new Intent(this, GetCodeActivity.class);
                    startActivityForResult(intent2, 10019);//发送验证码

                }
            }
        } else if (requestCode == 10019 && resultCode == 10020) {
            codeFlag = "yes";
            showGetMoneyDialog();
        }
    }
}
