/*
 * Abstract dialog shell: the constructor inflates a fixed frame with a title bar, a content area
 * and two button areas. Each subclass supplies its body through createContentView, which onCreate
 * places into the content area. Taps on the button areas reach onClick, which runs the caller's
 * listener for that button and then dismisses unless auto-dismiss was turned off for it. The
 * window is dimmed behind and laid out at 90% of the display width.
 */
package com.dratalor.key.ddjdcoach.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

/**
 * Implements OnClickListener itself so that one onClick serves both button areas, which it tells
 * apart by view id.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private FrameLayout mContent;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll_title;
    private TextView tv_line;
    private TextView tv1;
    private TextView tv2;
    private View.OnClickListener mBtn1ClickListener;
    private View.OnClickListener mBtn2ClickListener;

    /**
     * Both default to true, so a button closes the dialog after its listener unless told
     * otherwise.
     */
    private boolean isAutoDismiss1 = true;
    private boolean isAutoDismiss2 = true;

    public BaseDialog(Context context) {
        super(context);
        // Runs inside the BaseDialog constructor, before any subclass field initialisers, so init
        // must not call createContentView or any other subclass code.
        init();
    }

    /**
     * Called from onCreate, after the subclass constructor has finished, so subclass fields are
     * ready when it runs.
     */
    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the View override below, which adds the body inside fl_content instead of
        // replacing the frame.
        setContentView(createContentView());
    }

    private void init() {
        getContext().setTheme(android.R.style.Theme_InputMethod);
        // The int overload is Dialog's own and makes the frame the window's content; the View
        // override below is what adds bodies into it.
        super.setContentView(R.layout.layout_dialog);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        ll_title = (LinearLayout) findViewById(R.id.ll_dilog_base_title);
        ll1 = (LinearLayout) findViewById(R.id.ll_dilog_base_cancel);
        ll2 = (LinearLayout) findViewById(R.id.ll_dilog_base_confirm);
        tv1 = (TextView) findViewById(R.id.tv_dilog_base_cancel);
        tv2 = (TextView) findViewById(R.id.tv_dilog_base_confirm);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        tv_line = (TextView) findViewById(R.id.tv_dilog_base_line);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.4f;
        //宽度为屏幕宽度的90%
        int width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A String argument reaches this overload and sets the custom title view; a CharSequence that
     * is not a String goes to Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    @Override
    public void setContentView(View view) {
        // Each call adds another child to the content frame without removing earlier ones;
        // mContent is already set because init ran in the constructor.
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lps);
        mContent.addView(view);
    }

    /**
     * Button 1 is the area with id ll_dilog_base_cancel and button 2 the one with
     * ll_dilog_base_confirm; these setters change only their label text.
     */
    public void setBtn1Text(String btn1Text) {
        tv1.setText(btn1Text);
    }

    public void setBtn2Text(String btn2Text) {
        tv2.setText(btn2Text);
    }

    public void setBtn1Text(int resId) {
        tv1.setText(resId);
    }

    public void setBtn2Text(int resId) {
        tv2.setText(resId);
    }

    public void setAutoDismiss1(boolean isAutoDismiss) {
        this.isAutoDismiss1 = isAutoDismiss;
    }

    public void setAutoDismiss2(boolean isAutoDismiss) {
        this.isAutoDismiss2 = isAutoDismiss;
    }

    public void setBtn1Visible(boolean visibility) {
        if (visibility) ll1.setVisibility(View.VISIBLE);
        else ll1.setVisibility(View.GONE);
    }

    public void setBtn2Visible(boolean visibility) {
        // The divider tv_line follows button 2 only, so hiding button 1 alone leaves it shown.
        if (visibility) {
            ll2.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
        } else {
            ll2.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }
    }

    public void setTitleShow(boolean visibility) {
        if (visibility) ll_title.setVisibility(View.VISIBLE);
        else ll_title.setVisibility(View.GONE);
    }


    public void setBtn1Enable(boolean enable) {
        // A disabled area does not deliver clicks to onClick, so neither its listener nor
        // auto-dismiss runs.
        ll1.setEnabled(enable);
    }

    public void setBtn2Enable(boolean enable) {
        ll2.setEnabled(enable);
    }

    /**
     * Stored for onClick; null is allowed, and then a tap only applies the auto-dismiss rule.
     */
    public void setBtn1ClickListener(View.OnClickListener btn1ClickListener) {
        this.mBtn1ClickListener = btn1ClickListener;
    }

    public void setBtn2ClickListener(View.OnClickListener btn2ClickListener) {
        this.mBtn2ClickListener = btn2ClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dilog_base_cancel:
                // The caller's listener runs before dismiss, so with auto-dismiss off it can check
                // input and decide itself whether to close.
                if (mBtn1ClickListener != null) {
                    mBtn1ClickListener.onClick(v);
                }
                if (isAutoDismiss1) {
                    dismiss();
                }
                break;
            case R.id.ll_dilog_base_confirm:
                if (mBtn2ClickListener != null) {
                    mBtn2ClickListener.onClick(v);
                }
                if (isAutoDismiss2) {
                    dismiss();
                }
                break;
        }
    }
}
