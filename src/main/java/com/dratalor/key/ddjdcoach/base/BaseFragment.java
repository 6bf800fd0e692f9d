/*
 * Base for the app's fragments. It ties EventBus registration to the fragment's create and
 * destroy, and builds a loading dialog and a progress HUD each time the view is created. It then
 * leaves the layout to createContentView and the setup to initPage. Every posted event reaches
 * onDoThing, which sends EventMessages with a non-empty event type to onMessageEvent and
 * everything else to onEventReceived, both overridable. The handler shows or hides the loading
 * dialog when sent 101 or 102.
 */
package com.dratalor.key.ddjdcoach.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

public abstract class BaseFragment extends Fragment {
    protected MyHttpParams params;
    protected Callback.Cancelable cancelable;
    protected int requestType;
    protected boolean dataLoaded;
    protected boolean visibleToUser;
    protected SVProgressHUD progressHud;
    protected LoadingDialog loadingDialog;

    /**
     * 101 显示加载框, 102 隐藏
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog == null) {
                return;
            }
            if (msg.what == 101 && !loadingDialog.isShowing()) {
                loadingDialog.show();
            } else if (msg.what == 102 && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. EventBus throws if the same instance registers
        // twice, so this must happen once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt on every onCreateView, so a fragment whose view is recreated gets a fresh dialog
        // bound to its current activity.
        loadingDialog = new LoadingDialog(getActivity(), false, "");
        progressHud = new SVProgressHUD(getActivity());
        // Subclasses supply the layout; initPage then runs from onViewCreated once the view
        // exists.
        return createContentView(inflater, container, savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Copies the hint into a field for subclasses; isPageVisible reads the framework's hint
        // instead.
        visibleToUser = isVisibleToUser;
    }

    protected boolean isPageVisible() {
        // True only when there is a view, the visibility hint is true and the fragment is not
        // hidden. It is false before onCreateView and after the view is destroyed.
        return getView() != null && getUserVisibleHint() && !isHidden();
    }

    /**
     * Empty hook that runs after the view is created. The empty hooks below do nothing here and
     * are for subclasses to override.
     */
    protected void initPage() {
    }

    protected void readArguments() {
    }

    protected void findViews() {
    }

    protected void setupViews() {
    }

    protected void initListeners() {
    }

    protected String getClassName() {
        return getClass().getName();
    }

    /**
     * Subscribing to Object makes EventBus deliver every posted type, because its default event
     * inheritance matches supertypes. MAIN runs the handlers on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoThing(Object event) {
        // An EventMessage with an empty or null event type falls through to onEventReceived along
        // with every other event.
        if (event instanceof EventMessage && !TextUtils.isEmpty(((EventMessage) event).getEventType())) {
            onMessageEvent((EventMessage) event);
        } else {
            onEventReceived(event);
        }
    }

    public void onMessageEvent(EventMessage event) {
    }

    public void onEventReceived(Object event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription lasts from onCreate to onDestroy, across any view destruction in
        // between, so subclass handlers may run while getView() returns null.
        EventBus.getDefault().unregister(this);
    }
}
