/*
 * Shows an intro page where the starting intent's "come" extra picks a title and body text: "ddts"
 * and "aboutdd" each get their own pair, and anything else, including a missing extra, gets the
 * xclc pair.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;

/**
 * 介绍页: come 为 "xclc" 学车流程, "ddts" 特色, "aboutdd" 关于我们
 */
public class FlowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        String come = getIntent().getStringExtra("come");
        // Calling equals on the literals means a null extra does not throw; this line and the next
        // must test the same values in the same order so that title and text stay paired.
        int titleRes = "ddts".equals(come) ? R.string.flow_ddts_title : "aboutdd".equals(come) ? R.string.flow_aboutdd_title : R.string.flow_xclc_title;
        int textRes = "ddts".equals(come) ? R.string.flow_ddts : "aboutdd".equals(come) ? R.string.flow_aboutdd : R.string.flow_xclc;
        addTitleText(titleRes, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        ((TextView) findViewById(R.id.tv_act_flow)).setText(textRes);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
    }
}
