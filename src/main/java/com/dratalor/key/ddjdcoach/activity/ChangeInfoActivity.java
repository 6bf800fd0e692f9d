/*
 * Edits the coach's name: the name passed in the name extra is shown as a hint, a save text in the
 * header returns the trimmed entry as nameAfter with RESULT_OK and closes the screen, and a clear
 * icon empties the field.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_right;
    private EditText et_name;
    private ImageView iv_delete;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        setTitle("姓名");

        // The save control is a plain TextView put in the header's right slot through setRight;
        // its clicks arrive through the ll_header_right container.
        TextView tv_finish = new TextView(this);
        tv_finish.setTextSize(16f);
        tv_finish.setTextColor(getResources().getColor(R.color.themeColor_orange));
        tv_finish.setGravity(Gravity.CENTER);
        tv_finish.setText("保存");
        setRight(tv_finish);
        name = getIntent().getStringExtra("name");
        initView();
        initData();
        initEvent();
    }
    public void initView(){
        ll_right = (LinearLayout) findViewById(R.id.ll_header_right);
        et_name = (EditText) findViewById(R.id.et_act_change_info);
        iv_delete = (ImageView) findViewById(R.id.iv_activity_name_clear);
    }
    public void initData(){
        if (!TextUtils.isEmpty(name)){
            // Shown as a hint, not as text, so the field starts empty and saving without typing
            // takes the empty branch.
            et_name.setHint(name);
        }
    }
    public void initEvent(){
        ll_right.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v !=null){
            switch(v.getId()){
                case R.id.ll_header_right:
                    name = et_name.getText().toString().trim();
                    // Empty or blank input opens a confirmation dialog and sets no result; the
                    // activity stays open.
                    if (TextUtils.isEmpty(name)){
                        ConfirmDialog dialog = new ConfirmDialog(ChangeInfoActivity.this,"",
                                "确定","","您还没有输入名字，确定退出吗？");
                        dialog.setTitleShow(false);
                        dialog.show();
                    }else {
                        //修改成功
                        Intent data = new Intent();
                        data.putExtra("nameAfter", name);
                        setResult(RESULT_OK, data);
                        // Closed through AppManager rather than by a direct finish call.
                        AppManager.getAppManager().finishActivity(ChangeInfoActivity.this);
                    }
                    break;
                case R.id.iv_activity_name_clear:
                    et_name.setText("");
                    break;
            }
        }
    }
}
