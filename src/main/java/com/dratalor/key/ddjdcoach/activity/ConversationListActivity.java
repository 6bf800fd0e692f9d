/*
 * Opens the conversation screen. It sets the title and places a new ExchangeFragment into the
 * activity's container, which then draws the conversation list.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.ExchangeFragment;

/**
 * 显示对话列表
 */
public class ConversationListActivity extends BaseActivity {
    private FragmentManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        //1,设置界面头部内容
        setTitle("交流");
        //2,显示对话列表
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container before adding the new instance, so
        // the container holds only this list.
        transaction.replace(R.id.ll_act_conList,new ExchangeFragment());
        transaction.commit();
    }

}
