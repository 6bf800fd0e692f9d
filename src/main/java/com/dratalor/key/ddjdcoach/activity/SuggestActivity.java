/*
 * Shows two tabs, the complaint-and-suggestion form and the complaint history, and swaps the
 * matching fragment into one container. onCreate finds the views, opens tab 1 through showFragment
 * and then attaches the click listeners. onClick maps each row's id back to showFragment.
 * showFragment keeps the row colors, the tag views and the rows' clickability in step with the
 * visible fragment, so the row of the tab already on screen cannot be tapped again.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.MyComplaintFragment;
import com.dratalor.key.ddjdcoach.fragment.TSJYFragment;

/**
 * 功能：投诉与建议
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained in initData; showFragment depends on it, so initData must run before any tab
     * switch.
     */
    private FragmentManager fragmentManager;
    private TextView tv_tsjy;
    private TextView tv_complaint;
    private RelativeLayout rl_tsjy;
    private RelativeLayout rl_complaint;

    private TextView tv_tag1;
    private TextView tv_tag2;
    private LinearLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setTitle("投诉与建议");

        initView();
        initData();
        initEvent();
    }

    public void initView() {
        rl_tsjy = (RelativeLayout) findViewById(R.id.rl_act_suggest_tsjy);
        rl_tsjy.setClickable(false);
        rl_complaint = (RelativeLayout) findViewById(R.id.rl_act_suggest_complaint);

        tv_tsjy = (TextView) findViewById(R.id.tv_act_suggest_tsjy);
        tv_complaint = (TextView) findViewById(R.id.tv_act_suggest_complaint);

        tv_tag1 = (TextView) findViewById(R.id.tv_act_suggest_tag1);
        tv_tag2 = (TextView) findViewById(R.id.tv_act_suggest_tag2);
    }

    public void initData() {
        fragmentManager = getSupportFragmentManager();
        // Opens the suggestion tab first. This runs before initEvent, so the rows have no
        // listeners yet, and the clickable flags set here are changed again when the listeners are
        // attached.
        showFragment(1);
    }

    /**
     * Position 1 selects the suggestion tab and 2 the history tab; any other value changes no view
     * and commits an empty transaction.
     */
    public void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (position) {
            case 1:
                rl_tsjy.setClickable(false);                                          // 投诉建议不可点
                rl_complaint.setClickable(true);                                     // 历史投诉可点

                tv_tsjy.setTextColor(getResources().getColor(R.color.themeColor_orange));
                tv_complaint.setTextColor(getResources().getColor(R.color.textColor_black));

                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.GONE);

                // replace removes whatever fragment the container held and adds a fresh instance,
                // so switching back to a tab rebuilds it rather than restoring its earlier state.
                transaction.replace(R.id.ll_act_suggest, new TSJYFragment());
                break;
            case 2:
                rl_tsjy.setClickable(true);                                           // 投诉建议可点
                rl_complaint.setClickable(false);                                   // 历史投诉不可点

                tv_tsjy.setTextColor(getResources().getColor(R.color.textColor_black));
                tv_complaint.setTextColor(getResources().getColor(R.color.themeColor_orange));

                tv_tag1.setVisibility(View.GONE);
                tv_tag2.setVisibility(View.VISIBLE);

                transaction.replace(R.id.ll_act_suggest, new MyComplaintFragment());
                break;
            default:
                break;
        }
        transaction.commit();
    }

    public void initEvent() {
        rl_tsjy.setOnClickListener(this);
        rl_complaint.setOnClickListener(this);
        rl_tsjy.setClickable(false);                                              // 设置监听会使其可点, 投诉建议正在显示
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener, so the view id decides which tab opens.
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_act_suggest_tsjy:
                    showFragment(1);
                    break;
                case R.id.rl_act_suggest_complaint:
                    showFragment(2);
                    break;
                default:
                    break;
            }
        }
    }
}
