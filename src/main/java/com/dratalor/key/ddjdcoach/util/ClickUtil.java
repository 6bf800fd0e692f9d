/*
 * UI helpers: a double-click guard built on one static timestamp, soft keyboard control, the
 * status bar height, window dimming while a popup is shown, and ending pull-to-refresh on the UI
 * thread.
 */
package com.dratalor.key.ddjdcoach.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ClickUtil {
    /**
     * Shared by every caller, so a click on one button followed within 500 ms by a click on
     * another button also counts as fast.
     */
    private static long lastClickTime;

    /**
     * 500 毫秒内的第二次点击算作重复点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated even when the click is rejected, so tapping every 400 ms rejects every tap after
        // the first.
        lastClickTime = now;
        return fast;
    }

    public static void hideKeyboard(Activity activity) {
        // The keyboard methods need a focused view for its window token or as the target; with
        // nothing focused they do nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            inputManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void toggleSoftInput(Activity activity) {
        inputManager(activity).toggleSoftInput(0, 0);
    }

    private static InputMethodManager inputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name and returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 弹窗显示时背景变暗, 关闭时恢复
     */
    public static void dimBackground(final Activity activity, PopupWindow popupWindow) {
        setAlpha(activity, 0.7f);
        // Replaces any dismiss listener already set on the popup, and the dimming takes effect at
        // once, even if the popup is never shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(activity, 1.0f);
            }
        });
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 请求返回后结束列表的刷新状态
     */
    public static void updateListView(Activity activity, final PullToRefreshBase<?> listView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }
}
