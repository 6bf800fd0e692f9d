/*
 * Shows a single complaint and its optional reply, using only the strings passed in the launching
 * Intent. onCreate copies the extras into fields and loads the image options. It then sets the
 * title and calls initView before initData, because initData reads the widget fields that initView
 * fills. The coach portrait comes from a locally stored image file. The reply block and its
 * divider line are shown together, or hidden together when there is no reply text.
 */
package com.dratalor.key.ddjdcoach.activity;

import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.widget.CustomComlaintLine;

import org.xutils.image.ImageOptions;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

/**
 * 教练端投诉详情界面
 */
public class ComplaintDetailActivity extends BaseActivity {
    private ImageOptions options;
    private TextView tv_name;
    private TextView tv_complain_date;
    private TextView tv_content;
    private CircleImageView civ_portrait;
    private String complain_date;
    private String reply_date;
    private String content;
    private String reply;
    private String phone;
    private TextView tv_reply_date;
    private TextView tv_reply;
    private LinearLayout ll_reply;
    private CustomComlaintLine line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);
        //1,获取前一个界面传递的数据
        Intent getIntent = getIntent();
        // Any extra that was not supplied stays null. A null reply is treated as empty by
        // TextUtils.isEmpty further down, so the reply section is hidden.
        if (getIntent != null) {
            complain_date = getIntent.getStringExtra("complainDate");
            reply_date = getIntent.getStringExtra("replyDate");
            content = getIntent.getStringExtra("content");
            reply = getIntent.getStringExtra("reply");
            phone = getIntent.getStringExtra("phone");
        }
        // These options are held in a field because initData passes them to the portrait loader.
        options = ImageOptionsUtil.getOptions();
        //2，设置头部的内容
        setTitle("详情");
        //3，初始化控件
        initView();
        //4，初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The portrait is not taken from the Intent. It is read from a file named coachPhoto.jpg
        // through CommenUtils, using the options built in onCreate.
        CommenUtils.getExternafFileImage(this, civ_portrait, "coachPhoto.jpg", options);
        // The phone extra is shown in the name slot, and it is also used as the addressee in the
        // reply text below.
        CommenUtils.setTextForTV(tv_name, phone);
        CommenUtils.setTextForTV(tv_complain_date, complain_date);
        CommenUtils.setTextForTV(tv_content, content);
        // The reply container and the custom divider line always change visibility together, so
        // the layout never shows a divider without a reply under it.
        if (TextUtils.isEmpty(reply)) {
            ll_reply.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            ll_reply.setVisibility(View.VISIBLE);
            CommenUtils.setTextForTV(tv_reply_date, reply_date);
            // The reply field is overwritten with the display form. For example, reply "ok" with
            // phone "A" becomes "回复A:ok".
            reply = "回复" + phone + ":" + reply;
            tv_reply.setText(reply);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each view is looked up once here. initData dereferences every one of these fields, so it
        // must run after this method.
        civ_portrait = (CircleImageView) findViewById(R.id.civ_detail_teacher_portrait);
        tv_name = (TextView) findViewById(R.id.tv_detail_teacher_name);
        tv_complain_date = (TextView) findViewById(R.id.tv_detail_teacher_complainDate);
        tv_content = (TextView) findViewById(R.id.tv_detail_teacher_content);
        tv_reply_date = (TextView) findViewById(R.id.tv_detail_reply_date);
        tv_reply = (TextView) findViewById(R.id.tv_detail_reply);
        ll_reply = (LinearLayout) findViewById(R.id.ll_complain_detail_reply);
        line = (CustomComlaintLine) findViewById(R.id.line_complain_detail);
    }
}
