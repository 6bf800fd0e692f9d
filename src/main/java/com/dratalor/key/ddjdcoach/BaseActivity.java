/*
 * Wraps each subclass screen in a shared frame with a header bar (back button, title area,
 * right-side area) and a content container, and registers the screen with AppManager while it is
 * alive. onCreate inflates the frame and looks up the header and container views, so subclasses
 * must call super.onCreate before setContentView, setTitle or setRight. The overridden
 * setContentView methods put the subclass layout inside the container instead of replacing the
 * whole window. Touches that reach the activity close the soft keyboard when a view holds focus.
 */
package com.dratalor.key.ddjdcoach;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.utils.AppManager;

public abstract class BaseActivity extends FragmentActivity{

	protected Context mContext;
	private RelativeLayout mContentView;
	private RelativeLayout rl_header;
	
	private RelativeLayout rl_left;
	private LinearLayout ll_title;
	private LinearLayout ll_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the superclass version because the override below adds into mContentView, which is
		// still null at this point.
		super.setContentView(R.layout.layout_base);
		
		mContext = this;

		rl_header = (RelativeLayout) super.findViewById(R.id.layout_header);
		mContentView = (RelativeLayout) super.findViewById(R.id.layout_container);
		
		rl_left = (RelativeLayout)super.findViewById(R.id.rl_header_left);
		rl_left.setVisibility(View.VISIBLE);
		// The left header area acts as a back button and closes only this activity.
		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_title = (LinearLayout) super.findViewById(R.id.ll_header_title);
		ll_right = (LinearLayout)super.findViewById(R.id.ll_header_right);
		
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		// Views are added, not swapped, so calling setContentView twice stacks both layouts in the
		// container.
		mContentView.addView(view, params);
	}

	@Override
	public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout's own root params; the MATCH_PARENT params
        // from the View overload are applied instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's tracking, mirroring the addActivity call in
		// onCreate.
		AppManager.getAppManager().finishActivity(this);
		mContentView = null;
		mContext = null;
	}

	/**
	 * 显示或隐藏TitleBar
	 * 
	 * @param visibility
	 */
	public void setHeadVisibility(int visibility) {
		rl_header.setVisibility(visibility);
	}
	
	/**
	 * 设置标题栏
	 */
	@Override
	public void setTitle(int resId){
		// Each call appends a new TextView, so setting the title twice shows both titles side by
		// side.
		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setTextColor(getResources().getColor(R.color.themeColor_orange));
		tv.setGravity(Gravity.CENTER);
		tv.setText(getString(resId));
		ll_title.addView(tv);
	}
	
	public void setTitle(String title){
		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setTextColor(getResources().getColor(R.color.themeColor_orange));
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		ll_title.addView(tv);
	}
	
	public void setTitle(View view){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		ll_title.addView(view, params);
	}
	
	/**
	 * 显示或隐藏左侧返回按钮
	 */
	public void setLeftVisibility(int visible){
		rl_left.setVisibility(visible);
	}
	
	/**
	 * 网络连接失败view
	 */
	public void setConnectFailedView(){
		View failedView = LayoutInflater.from(this).inflate(R.layout.layout_connect_failed, null);
		// The failure view is added after the existing content, so it is drawn on top of it rather
		// than replacing it.
		mContentView.addView(failedView);
	}
	
	/**
	 * 添加右侧内容
	 */
	public void setRight(View view){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		ll_right.addView(view,params);
	}
	
	// 界面隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// When a view has focus, the return value is the result of hiding the keyboard, and the
		// default touch handling is skipped.
		if (this.getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			result = mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
}
