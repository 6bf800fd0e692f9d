/*
 * Placeholder shown in place of a list when loading fails or there is no data. setDataView names
 * the list it swaps with, setState toggles the two views and fills in the message and button, and
 * setGetDataOnClickListener wires the button that fetches the data again.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

/**
 * 无数据/加载失败时代替列表显示的提示, 按钮用于重新获取数据
 */
public class NoDataView extends LinearLayout {
    private final TextView messageText;
    private final TextView button;
    /**
     * Optional; while null, setState changes only this view's own visibility.
     */
    private View dataView;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        button = new TextView(context);
        // A fixed resource id lets the button be looked up by id from outside the class.
        button.setId(R.id.tvGetData_noDataView);
        button.setTextColor(0xFF1E9BF0);
        // Top gap in raw pixels, not dp, so it looks smaller on denser screens.
        button.setPadding(0, 24, 0, 0);
        addView(messageText);
        addView(button);
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    public void setGetDataOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     * @param show 是否显示本提示 (显示时隐藏数据列表)
     * @param type 1 加载失败, 2 暂无数据
     */
    public void setState(String message, String buttonText, boolean show, int type) {
        // This view and the data list always end up with opposite visibility.
        setVisibility(show ? VISIBLE : GONE);
        if (dataView != null) {
            dataView.setVisibility(show ? GONE : VISIBLE);
        }
        messageText.setText(message);
        button.setText(buttonText);
        // A null or empty button text hides the button, so a state can show only its message.
        button.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
    }
}
