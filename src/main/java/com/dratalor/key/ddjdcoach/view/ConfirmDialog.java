/*
 * Two-button prompt on top of BaseDialog: the constructor hands title and button texts to the base
 * class, and createContentView supplies the body, a padded, centred TextView holding the message.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.widget.BaseDialog;

/**
 * 提示对话框: 左边按钮取消, 右边按钮确认
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Kept for createContentView, which builds the body from it.
     */
    private final String message;

    public ConfirmDialog(Context context, String title, String cancelText, String confirmText, String message) {
        super(context);
        this.message = message;
        // A null title is shown as an empty string.
        setTitle(title == null ? "" : title);
        setBtn1Text(cancelText);
        setBtn2Text(confirmText);
    }

    @Override
    public View createContentView() {
        TextView textView = new TextView(getContext());
        // 20 dp in pixels; on a density-2.0 screen that is 40 px on every side.
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        return textView;
    }
}
