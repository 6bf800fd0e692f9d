/*
 * Base screen for the app. onCreate inflates a shared frame with a header (left, title and right
 * containers), a content container and a no-network panel, then registers the activity with
 * ActivityStack and EventBus; onDestroy undoes both registrations. Subclasses call super.onCreate
 * first, because every header and content method uses the containers found there. Their layouts go
 * into the content container, which is swapped for the no-network panel when the device is
 * offline, and the reload button calls onNetReload once the network is back. The shared handler
 * shows or hides the loading dialog and then forwards each message to onHandleMessage. EventBus
 * events are split between onMessageEvent and onEventReceived.
 */
package com.dratalor.key.ddjdcoach.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.NetworkUtil;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements OnDismissListener {
    private Context context;
    protected org.xutils.common.Callback.Cancelable pendingRequest;
    protected MyHttpParams httpParams;
    private LinearLayout leftContainer;
    private LinearLayout titleContainer;
    private LinearLayout rightContainer;
    /**
     * 消息定义
     */
    protected static final int MSG_SHOW_DIALOG = -101;
    /**
     * MSG_HIDE_DIALOG and MSG_DISMISS_DIALOG are handled identically; both only dismiss a dialog
     * that is showing.
     */
    protected static final int MSG_HIDE_DIALOG = -102;
    protected static final int MSG_DISMISS_DIALOG = -103;
    protected SVProgressHUD progressHud;
    protected LoadingDialog loadingDialog;
    private LinearLayout noNetLayout;
    private TextView reloadText;
    private RelativeLayout headerLayout;
    private RelativeLayout contentContainer;
    private View topLine;//头部底部的线

    protected String title;

    /**
     * The handler is bound to the thread that creates the activity, normally the main thread, so
     * callers can post show or hide requests without touching the dialog directly.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;

                case MSG_HIDE_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_DISMISS_DIALOG:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
            // onHandleMessage receives every message, including the three dialog codes, after the
            // dialog step has run.
            onHandleMessage(msg);
        }
    };

    protected int requestedMode = -1;

    public Resources getResources() {
        // The configuration is reset to defaults on every call, which includes setting the font
        // scale back to 1. As a result, sp sizes such as the 20sp and 18sp titles ignore the
        // system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        //重置为默认配置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView installs the frame itself; the overridden setContentView methods
        // below only fill its content container.
        super.setContentView(R.layout.layout_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        context = this;
        headerLayout = (RelativeLayout) super.findViewById(R.id.layout_header);
        topLine = findViewById(R.id.viewTopLineBaseAct);
        contentContainer = (RelativeLayout) super.findViewById(R.id.layout_container);
        // Created here so the handler's dialog messages work as soon as onCreate returns.
        loadingDialog = new LoadingDialog(this, false, "");
        progressHud = new SVProgressHUD(this);
        progressHud.setOnDismissListener(this);
        leftContainer = (LinearLayout) super.findViewById(R.id.ll_header_left);
        titleContainer = (LinearLayout) super.findViewById(R.id.ll_header_title);
        rightContainer = (LinearLayout) super.findViewById(R.id.ll_header_right);
        noNetLayout = (LinearLayout) super.findViewById(R.id.ll_noNet);
        reloadText = (TextView) super.findViewById(R.id.tv_reLoading);
        noNetLayout.setVisibility(View.GONE);
        // Every instance is tracked in ActivityStack and subscribed to EventBus until onDestroy
        // reverses both.
        ActivityStack.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

    }

    /**
     * 设置软键盘输入模式
     */
    public void setInputMode(int inputMode) {
        // 1 selects pan, 2 selects resize, and any other value selects resize with the keyboard
        // hidden on entry.
        if (inputMode == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (inputMode == 2) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * mode 为 1 时设置横屏
     */
    public void setScreenOrientation(int mode) {
        // Any mode other than 1 leaves the portrait orientation set in onCreate unchanged.
        if (mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void setContentView(View view) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
                );

        // The view gets full size and weight 1. When offline, the content is still added but
        // hidden behind the no-network panel until a reload succeeds.
        contentContainer.addView(view, params);
        if (NetworkUtil.isNetworkAvailable(this)) {
            noNetLayout.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            showNoNet();
            bindReload(view);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates with a null parent and delegates to the View overload, so the layout's root
        // layout params are replaced by MATCH_PARENT ones.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
        if (NetworkUtil.isNetworkAvailable(this)) {
            noNetLayout.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            showNoNet();
            bindReload(layoutResId);
        }
    }

    /**
     * 只向container布局内加载
     *
     * @param flag 该参数决定了页面是否显示noNet布局
     */
    public void addContentView(View view, boolean flag) {
        // When flag is true, nothing is added and the no-network panel keeps its current
        // visibility.
        if (!flag) {
            noNetLayout.setVisibility(View.GONE);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
                    );
            contentContainer.addView(view, params);
        }
    }

    public void addContentFromResource(int layoutId, boolean flag) {
        if (!flag) {
            noNetLayout.setVisibility(View.GONE);
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            addContentView(view, flag);
        }
    }

    /**
     * 为重新加载按钮绑定事件
     */
    private void bindReload(int layoutResId) {
        // A tap while still offline does nothing, and the no-network panel stays visible.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否有网络
                if (NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
                    noNetLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                    onNetReload();
                }
            }
        });
    }

    private void bindReload(View view) {
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否有网络
                if (NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
                    noNetLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                    onNetReload();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering is required because onCreate registered this instance; otherwise EventBus
        // would keep a destroyed activity and deliver events to it.
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().finishActivity(this);
        contentContainer = null;
        context = null;
        // Drops pending dialog messages so none runs against a destroyed activity, and the showing
        // dialog is dismissed to release its window.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * eventbus 订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoThing(Object event) {
        if (event instanceof EventMessage) {
            EventMessage e = (EventMessage) event;
            if (e == null) {
                onEventReceived(event);
                return;
            }
            if (TextUtils.isEmpty(e.getEventType())) {
                onEventReceived(event);
                return;
            }
            onMessageEvent(e);
        } else {
            onEventReceived(event);
        }
    }

    /**
     * 设置头部是否显示
     */
    public void setHeaderVisibility(int visibility) {
        headerLayout.setVisibility(visibility);
        // Hiding the header also hides the line, but making the header visible does not restore
        // the line.
        if (View.GONE == visibility) {
            setTopLineVisibility(View.GONE);
        }
    }

    /**
     * 设置头部底部的线 是否显示
     */
    public void setTopLineVisibility(int visibility) {
        topLine.setVisibility(visibility);
    }


    public void setTopLineBackground(int resId) {
        topLine.setBackgroundResource(resId);
    }

    /**
     * 设置头部背景颜色值
     */
    public void setHeaderBackgroundColor(int color) {
        headerLayout.setBackgroundColor(color);
    }

    /**
     * 设置头部背景颜色资源
     */
    public void setHeaderBackgroundRes(int colorRes) {
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * resColor here is a color value passed straight to setTextColor, and setTextSize(20) is in
     * sp.
     */
    public void addTitleText(int resId, int resColor) {
        TextView textView = new TextView(this);
        textView.setTextSize(20);
        textView.setTextColor(resColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(resId));
        titleContainer.addView(textView);
    }

    public void addTitleText(String resString, int resColor) {
        TextView textView = new TextView(this);
        textView.setTextSize(20);
        textView.setTextColor(resColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(resString);
        titleContainer.addView(textView);
    }

    /**
     * Takes the title text itself and resolves resColor as a color resource id through
     * ContextCompat, unlike addTitleText.
     */
    public void addTitleTextSmall(String resId, int resColor) {
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(ContextCompat.getColor(this, resColor));
        textView.setGravity(Gravity.CENTER);
        textView.setText(resId);
        titleContainer.addView(textView);
    }

    /**
     * 获取子界面的class 名字
     */
    protected String getClassName() {
        // Returns the runtime subclass name, which subclasses use as an event target to recognize
        // messages meant for them.
        return this.getClass().getName();
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(View title) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                );
        titleContainer.addView(title, params);
    }

    public void setLeftVisibility(int visibility) {
        leftContainer.setVisibility(visibility);
    }

    /**
     * 界面获取网络失败的时候手动显示
     */
    public void showNoNet() {
        noNetLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * 设置左侧Layout
     */
    public void setLeft(View left) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                );
        leftContainer.addView(left, params);
    }

    /**
     * 从布局资源添加左侧Layout
     */
    public void setLeftLayout(int leftResId) {
        View view = View.inflate(this, leftResId, null);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                );
        leftContainer.addView(view, params);
    }

    /**
     * 添加左侧的返回按钮
     */
    public void addLeftBack() {
        // Inflated with a null parent and added without explicit params, unlike the other header
        // setters.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_left_back, null);
        leftContainer.addView(view);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_header_left);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subclasses can react in onLeftClick, but the activity always finishes
                // afterwards.
                onLeftClick();
                finish();
            }
        });
    }

    /**
     * 设置右侧Layout
     */
    public void setRight(View right) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                );
        rightContainer.addView(right, params);
    }

    /**
     * 设置右侧Layout的点击事件
     */
    public void setRightWithClick(View view, View.OnClickListener rightListener) {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
                );
        rightContainer.addView(view, params);
        // The listener is set on the whole right container, not on the added view, and replaces
        // any earlier listener.
        rightContainer.setOnClickListener(rightListener);
    }

    /**
     * 监听屏幕点击
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches no view consumed. When a view has focus, the
        // keyboard is hidden and its result is returned, so super is not called in that case.
        if (this.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDismiss(final SVProgressHUD progressHUD) {
        // Any dismissal of progressHud, however it was triggered, reaches the onProgressCancel
        // hook.
        onProgressCancel();
    }

    protected void onProgressCancel() {

    }

    public void onHandleMessage(android.os.Message msg) {

    }

    protected void onNetReload() {

    }

    protected void onLeftClick() {

    }

    /**
     * These lifecycle hooks are empty and base onCreate never calls them; each subclass calls them
     * itself and in its own order.
     */
    protected void initViews() {

    }

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected void parseIntent() {

    }

    /**
     * Every subclass must implement this, even if it ignores all EventMessages.
     */
    public abstract void onMessageEvent(EventMessage eventMessage);

    public void onEventReceived(Object event) {

    }
}
