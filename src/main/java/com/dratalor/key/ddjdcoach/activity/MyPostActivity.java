/*
 * Shows the user's posts, switching between a sent-posts fragment and a collected-posts fragment
 * with two radio buttons. The sent fragment is put in place only on a fresh start; after
 * recreation the fragment manager restores the tagged fragments. Each click hides whichever tagged
 * fragments exist, then shows the chosen one or adds it under its tag the first time. Because
 * fragments are hidden instead of replaced, each keeps its state between switches.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.fragment.MyCollectPostFragment;
import com.dratalor.key.ddjdcoach.fragment.MySendPostFragment;

/**
 * 我的帖子/收藏帖子 选择
 */

public class MyPostActivity extends BaseActivity implements View.OnClickListener{
    private UserBean user;
    private String postTitle = "我的帖子";
    private RadioButton sendRadio,collectRadio;
    private LinearLayout container;
    /**
     * These tags are how onClick finds the existing fragments, so the initial transaction and
     * later adds must use the same values.
     */
    private static final String sendTag = "mySend_fragment";
    private static final String collectTag = "myCollect_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        addTitleText(postTitle,getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));

        loadUser();
        initViews();
        initData();
        bindListeners();

        // Skipped when state is restored, because the saved sent fragment comes back on its own
        // and adding another would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            MySendPostFragment mySendPostFragment = new MySendPostFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.llContainer_act_myPost, mySendPostFragment, sendTag).commit();
        }

    }

    private void loadUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    protected void initViews() {
        sendRadio = (RadioButton)findViewById(R.id.rbMySend_act_myPost);
        collectRadio = (RadioButton)findViewById(R.id.rbMyCollect_act_myPost);
        container = (LinearLayout)findViewById(R.id.llContainer_act_myPost);
    }

    protected void initData() {

    }

    @Override
    public void onMessageEvent(EventMessage event) {

    }

    private void bindListeners() {
        sendRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // One transaction per click: hide both existing fragments, then show or add the chosen
        // one, then commit, so only one fragment is visible afterwards.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MySendPostFragment mySendPostFragment = (MySendPostFragment)
                fragmentManager.findFragmentByTag(sendTag);// 判断fragment是否存在
        MyCollectPostFragment myCollectPostFragment = (MyCollectPostFragment)
                fragmentManager.findFragmentByTag(collectTag);// 判断fragment是否存在
        if (mySendPostFragment != null) {
            fragmentTransaction.hide(mySendPostFragment);
        }
        if (myCollectPostFragment != null) {
            fragmentTransaction.hide(myCollectPostFragment);
        }

        switch (v.getId()) {
            case R.id.rbMySend_act_myPost:
                // The collected fragment does not exist until its button is first pressed, and the
                // sent one may have been lost, so each is created on demand.
                if (mySendPostFragment == null) {
                    mySendPostFragment = new MySendPostFragment();
                    fragmentTransaction.add(R.id.llContainer_act_myPost,mySendPostFragment,sendTag);
                } else {
                    fragmentTransaction.show(mySendPostFragment);
                }
                break;
            case R.id.rbMyCollect_act_myPost:
                if (myCollectPostFragment == null) {
                    myCollectPostFragment = new MyCollectPostFragment();
                    fragmentTransaction.add(R.id.llContainer_act_myPost,myCollectPostFragment,collectTag);
                } else {
                    fragmentTransaction.show(myCollectPostFragment);
                }
                break;
        }


        fragmentTransaction.commit();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the activity object is garbage-collected.
        Log.i("TAG", "MyPostActivity  finalize: ");
    }
}
