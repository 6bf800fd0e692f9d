/*
 * Shows one notice, with title, school, date and content, taken from Intent extras. Tapping the
 * header's left area returns the received "position" extra unchanged with result code 2 and
 * finishes through AppManager. It extends Activity directly rather than BaseActivity, so the
 * layout supplies its own header.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.utils.AppManager;

/**
 * 查看通知详情界面
 */
public class NoticeDetailActivity extends Activity{
    private TextView tv_tltle;
    private TextView tv_school;
    private TextView tv_date;
    private TextView tv_content;
    private String title;
    private String school;
    private String date;
    private String content;
    /**
     * This value is never displayed. It is only handed back to the caller in the result Intent.
     */
    private String position;
    private RelativeLayout rl_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1,得到显示内容
        Intent getIntent = getIntent();
        if (getIntent != null) {
            title = getIntent.getStringExtra("title");
            school = getIntent.getStringExtra("school");
            date = getIntent.getStringExtra("date");
            content = getIntent.getStringExtra("content");
            position = getIntent.getStringExtra("position");
        }
        // The extras are read before the layout is set, which works because they are plain strings
        // that need no views.
        setContentView(R.layout.activity_notice_detail);
        //2,初始化控件
        initView();
        //3,初始化数据
        initData();
        //4,初始化监听事件
        initEvent();
    }
    /**
     * 初始化控件
     */
    public void initView() {
        tv_tltle = (TextView) findViewById(R.id.tv_activity_notify_detail_title);
        tv_school = (TextView) findViewById(R.id.tv_activity_notify_detail_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_activity_notify_detail_time);
        tv_content = (TextView) findViewById(R.id.tv_activity_notify_detail_content);
        rl_left = (RelativeLayout) findViewById(R.id.rl_act_notice_header_left);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        tv_tltle.setText(title);
        tv_school.setText(school);
        tv_date.setText(date);
        tv_content.setText(content);
    }

    /**
     * 进行监听的初始化
     */
    public void initEvent() {
        // Only this header tap sets a result. Leaving with the system back key sets none, so the
        // caller receives RESULT_CANCELED with no data.
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据回传
                Intent intent = new Intent();
                intent.putExtra("position",position);
                // The caller gets result code 2 and the same position string it passed in, or null
                // if none was sent.
                setResult(2,intent);
                //此刻销毁
                AppManager.getAppManager().finishActivity(NoticeDetailActivity.this);
            }
        });

    }
}
