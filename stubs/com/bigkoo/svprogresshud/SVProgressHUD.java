// Stand-in for the SVProgressHUD library: a small dialog with a spinner (show) or a mark and a text
// (info / error / success), which goes away by itself after a moment. The text view has the id android.R.id.message.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.listener.OnDismissListener;

public class SVProgressHUD {
    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView mark;
    private final TextView text;
    private final Runnable autoDismiss = this::dismiss;
    private OnDismissListener onDismissListener;

    public SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 30, 40, 30);
        box.setBackgroundColor(0xCC000000);
        spinner = new ProgressBar(context);
        mark = new TextView(context);
        mark.setTextSize(28);
        mark.setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setId(android.R.id.message);
        text.setTextColor(Color.WHITE);
        box.addView(spinner);
        box.addView(mark);
        box.addView(text);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> {
            text.removeCallbacks(autoDismiss);
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    public void show() {
        show(null, 0, null);
    }

    public void showInfoWithStatus(String status) {
        show("!", 0xFF64B5F6, status);
    }

    public void showErrorWithStatus(String status) {
        show("\u2715", 0xFFE57373, status);
    }

    public void showSuccessWithStatus(String status) {
        show("\u2713", 0xFF81C784, status);
    }

    /**
     * The marks here are text characters in fixed colors, where SVProgressHUD shows image icons
     * for info, error and success.
     */
    private void show(String markText, int markColor, String status) {
        spinner.setVisibility(markText == null ? View.VISIBLE : View.GONE);
        mark.setVisibility(markText == null ? View.GONE : View.VISIBLE);
        mark.setText(markText);
        mark.setTextColor(markColor);
        text.setVisibility(status == null ? View.GONE : View.VISIBLE);
        text.setText(status);
        text.removeCallbacks(autoDismiss);
        dialog.show();
        if (markText != null) text.postDelayed(autoDismiss, 2000);
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
