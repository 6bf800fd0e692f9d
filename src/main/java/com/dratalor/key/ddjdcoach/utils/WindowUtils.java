/*
 * Static helpers for Android screens: dimming an Activity while a PopupWindow is open, and
 * filtering rapid repeat clicks with one shared timestamp. They also build full-size placeholder
 * views shown when a list has no items or failed to load. Each placeholder is inflated without a
 * root and then given match-parent layout parameters before it is attached.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

/**
 * 窗口相关操作
 */
public class WindowUtils {
    /**
     * 记录上一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 设置窗口遮罩
     *
     * @param context 当前模块上下文
     * @param window  父类窗口
     */
    public static void setWindowDark(final Context context, PopupWindow window) {
        //设为窗口渐变
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // The cast above needs an Activity; any other Context fails with ClassCastException.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        // An alpha of 0.4 makes the whole Activity window 40% opaque until the popup is dismissed.
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lp);
        //当窗口消失时恢复原状
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // A PopupWindow keeps one dismiss listener, so this replaces any set earlier, and
            // setting another afterwards drops the alpha reset.
            @Override
            public void onDismiss() {
                // Reads the attributes again at dismiss time and resets only alpha; flags and
                // dimAmount keep the values set above.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 判断按钮是否多次按下
     */
    public synchronized static boolean isFastClick() {
        // One static timestamp serves the whole app, so a tap on any button within 400 ms of the
        // last accepted tap on any other also counts as fast; synchronized keeps the check and the
        // update together.
        long time = System.currentTimeMillis();
        // Example: after an accepted tap at 1000 ms, a tap at 1300 gives 300 < 400, returns true
        // and leaves lastClickTime at 1000; a tap at 1450 gives 450, returns false and stores
        // 1450. The first call passes because lastClickTime starts at 0.
        if (time - lastClickTime < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取空白view
     *
     * @param context
     */
    public static View getEmptyView(Context context) {
        // Inflating with a null root drops the size attributes of the layout's root, which is why
        // match-parent parameters are set on the next lines.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        return emptyView;
    }

    /**
     * 为listview添加空的view
     *
     * @param context
     * @param listView
     */
    public static void setEmptyView(Context context, ListView listView, String hintString) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        TextView tv_tips = (TextView) emptyView.findViewById(R.id.tv_layout_empty_view);
        // A null or empty hint falls back to the built-in default text.
        if (!TextUtils.isEmpty(hintString)) {
            tv_tips.setText(hintString);
        } else {
            tv_tips.setText("暂无数据");
        }
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // The view is added to the list's parent just above because ListView.setEmptyView only
        // switches visibility between the list and that view; each call adds one more view to the
        // parent.
        listView.setEmptyView(emptyView);
    }

    /**
     * listView设置重新连接的页面
     *
     * @param context
     * @param listView
     */
    public static void setReConnectView(Context context, ListView listView, View.OnClickListener clickListener) {
        View reConnectView = LayoutInflater.from(context).inflate(R.layout.layout_connect_failed, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        reConnectView.setLayoutParams(lp);
        ((ViewGroup) listView.getParent()).addView(reConnectView);
        // Uses the same attach-then-register order as setEmptyView; after calls to both, the list
        // shows whichever view was registered last when it is empty.
        listView.setEmptyView(reConnectView);
    }

    /**
     * listView设置重新连接的页面
     *
     * @param context
     * @param listView
     */
    public static void setReConnectView(Context context, PullToRefreshRecyclerView listView, View.OnClickListener clickListener) {
        View reConnectView = LayoutInflater.from(context).inflate(R.layout.layout_connect_failed, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        reConnectView.setLayoutParams(lp);
        // Unlike the ListView overload, nothing adds this view to a parent here; it goes straight
        // to the list's own setEmptyView.
        listView.setEmptyView(reConnectView);
    }
}
