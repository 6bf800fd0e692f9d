/*
 * Progress dialog built in code: a centred row holding a spinner and, when a message is given, its
 * text beside it.
 */
package com.dratalor.key.ddjdcoach.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels, used around the row and as the gap before the text; density 3.0 gives
        // 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView);
        }
        setContentView(layout);
        setCancelable(cancelable);
        // Taps outside never close it; the back key closes it only when cancelable is true.
        setCanceledOnTouchOutside(false);
    }
}
