/*
 * Drives a slide-out filter panel where the user picks an order status and a lesson, then hands
 * the pair to the JiaoXueFragment held by MainActivity. Radio taps only update the pending
 * statusFilter and lessonFilter. The confirm button copies them into oldStatus and oldLesson,
 * calls doSearch and closes the drawer. Closing the drawer any other way rolls the pending values
 * and the checked radios back to the last confirmed pair. The drawer itself lives in
 * JiaoXueFragment's layout, so onCreateView must find that fragment before looking up any views.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;

/**
 * 侧滑筛选的 Fragment
 *
 *
 */
public class MyJiaoXueSelectFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Button cancelButton;// 取消
    private Button confirmButton;// 确认
    /**
     * Found in JiaoXueFragment's layout, not this one; this fragment only closes it and listens to
     * its open and close events.
     */
    private DrawerLayout drawerLayout;
    private RelativeLayout drawerContainer;
    /**
     * Pending status code set by the radios, "all" by default; it reaches JiaoXueFragment only on
     * confirm.
     */
    private String statusFilter;
    /**
     * Pending lesson: "" until a lesson radio is tapped, then "lesson2" or "lesson3".
     */
    private String lessonFilter;
    private RadioButton statusAllRadio;
    private RadioButton statusSuccessRadio;//已接单
    private RadioButton statusFinishRadio;//已完成
    private RadioButton statusSendedRadio;//已派单
    private RadioButton statusUnEvaluateRadio;//未评价
    private RadioButton statusCancelRadio;//已取消
    private RadioButton lesson2Radio;//科目2
    private RadioButton lesson3Radio;//科目3
    private JiaoXueFragment jiaoXueFragment;
    /**
     * Set true only by confirm, cleared on every drawer opening and by cancel; the close handler
     * reads it to decide whether to roll back.
     */
    private boolean confirmed;
    /**
     * Last confirmed status and lesson; both stay null until the first confirm, and the close
     * handler then falls back to "all" and "".
     */
    private String oldStatus;
    private String oldLesson;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root element are not applied.
        rootView = inflater.inflate(R.layout.fragment_select_jiaoxue, null);
        // Must run before findViews, which dereferences jiaoXueFragment to reach the drawer; the
        // cast also requires the host activity to be MainActivity.
        findJiaoXueFragment();
        findViews();
        // Runs after findViews because it checks one of the radios found there.
        initDefaults();
        bindListeners();
        return rootView;
    }

    private void findJiaoXueFragment() {
        jiaoXueFragment = (JiaoXueFragment) ((MainActivity) getActivity()).getLearnFragment();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        statusAllRadio.setOnClickListener(this);
        statusSuccessRadio.setOnClickListener(this);
        statusFinishRadio.setOnClickListener(this);
        statusSendedRadio.setOnClickListener(this);
        statusUnEvaluateRadio.setOnClickListener(this);
        statusCancelRadio.setOnClickListener(this);
        lesson2Radio.setOnClickListener(this);
        lesson3Radio.setOnClickListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each opening starts a fresh session, so a confirm from an earlier opening cannot
                // suppress this one's rollback.
                confirmed = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                LogUtil.e("TAG", "MineYYSelectFragment2  onDrawerClosed:isConfirm"+confirmed +",oldStatus= "+MyJiaoXueSelectFragment.this.oldStatus+",oldLesson="+oldLesson);
                // Example: after confirming "3", the user taps rb_finish so statusFilter becomes
                // "4", then swipes the drawer shut; confirmed is false, so statusFilter returns to
                // "3" and statusSuccessRadio is checked again.
                if (!confirmed) {
                    statusFilter = oldStatus == null ? "all" : oldStatus;
                    lessonFilter = oldLesson == null ? "" : oldLesson;
                    restoreSelection();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void findViews() {
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_fragment_selector_mineyy2);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_fragment_selector_mineyy2);
        // The drawer and its container are looked up in JiaoXueFragment's root view, so that view
        // has to be available when this view is created.
        drawerLayout = (DrawerLayout) jiaoXueFragment.getRootView().findViewById(R.id.drawLayout);
        drawerContainer = (RelativeLayout) jiaoXueFragment.getRootView().findViewById(R.id.drawerConainer);
        statusAllRadio = (RadioButton) rootView.findViewById(R.id.rbZhuangTaiAll);
        statusSuccessRadio = (RadioButton) rootView.findViewById(R.id.rb_suc);
        statusFinishRadio = (RadioButton) rootView.findViewById(R.id.rb_finish);
        statusSendedRadio = (RadioButton) rootView.findViewById(R.id.rb_sended);
        statusUnEvaluateRadio = (RadioButton) rootView.findViewById(R.id.rb_unEstimate);
        statusCancelRadio = (RadioButton) rootView.findViewById(R.id.rb_cancel);
        lesson2Radio = (RadioButton) rootView.findViewById(R.id.rbLesson2);
        lesson3Radio = (RadioButton) rootView.findViewById(R.id.rbLesson3);
    }
    private void initDefaults() {
        statusFilter = "all";
        lessonFilter = "";
        statusAllRadio.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        // Button taps that ClickUtil reports as too quick are ignored; radio buttons always record their value.
        if (null == view || (!(view instanceof RadioButton) && ClickUtil.isFastClick())) {
            return;
        }
        // Each radio only stores its code in the pending filter; no search runs until confirm.
        switch (view.getId()) {
            case R.id.btn_cancel_fragment_selector_mineyy2:
                //点击取消
                confirmed = false;
                drawerLayout.closeDrawer(drawerContainer);
                break;
            case R.id.btn_confirm_fragment_selector_mineyy2:
                //点击确认
                confirmed = true;
                // Copied before the null check, so these values count as confirmed even when no
                // search runs.
                oldStatus = statusFilter;
                oldLesson = lessonFilter;

                // Returning here leaves the drawer open with confirmed still true.
                if (jiaoXueFragment == null) {
                    LogUtil.e("TAG", "MyJiaoXueSelectFragment  onClick:JiaoXueFragment is null");
                    return;
                }

                //将参数传回到JiaoXueFragment中
                jiaoXueFragment.doSearch(statusFilter, lessonFilter);
                drawerLayout.closeDrawer(drawerContainer);
                break;
            case R.id.rbZhuangTaiAll:
                statusFilter = "all";
                break;
            case R.id.rb_suc:
                statusFilter = "3";
                break;
            case R.id.rb_finish:
                statusFilter = "4";
                break;
            case R.id.rb_sended:
                statusFilter = "2";
                break;
            case R.id.rb_unEstimate:
                statusFilter = "6";
                break;
            case R.id.rb_cancel:
                statusFilter = "1";
                break;
            // No radio sets lessonFilter back to "", so once a lesson is picked, only a rollback
            // can clear it.
            case R.id.rbLesson2:
                lessonFilter = "lesson2";
                break;
            case R.id.rbLesson3:
                lessonFilter = "lesson3";
                break;

        }
    }

    /**
     * Checks the radios that match the last confirmed values; it reads oldStatus and oldLesson,
     * not the pending fields. A value that matches no case changes nothing.
     */
    private void restoreSelection() {
        if (!TextUtils.isEmpty(oldStatus)) {
            switch (oldStatus) {
                case "all":
                    statusAllRadio.setChecked(true);
                    break;
                case "3":
                    statusSuccessRadio.setChecked(true);
                    break;
                case "4":
                    statusFinishRadio.setChecked(true);
                    break;
                case "1":
                    statusCancelRadio.setChecked(true);
                    break;
                case "6":
                    statusUnEvaluateRadio.setChecked(true);
                    break;
                case "2":
                    statusSendedRadio.setChecked(true);
                    break;
            }
        } else {
            // With no confirmed status, every status radio is unchecked rather than one being
            // checked.
            statusAllRadio.setChecked(false);
            statusSuccessRadio.setChecked(false);
            statusFinishRadio.setChecked(false);
            statusSendedRadio.setChecked(false);
            statusUnEvaluateRadio.setChecked(false);
            statusCancelRadio.setChecked(false);
        }
        if (!TextUtils.isEmpty(oldLesson)) {
            switch (oldLesson) {
                case "lesson2":
                    lesson2Radio.setChecked(true);
                    break;
                case "lesson3":
                    lesson3Radio.setChecked(true);
                    break;
            }

        } else {
            // Likewise, with no confirmed lesson or an empty one, both lesson radios are
            // unchecked.
            lesson2Radio.setChecked(false);
            lesson3Radio.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
