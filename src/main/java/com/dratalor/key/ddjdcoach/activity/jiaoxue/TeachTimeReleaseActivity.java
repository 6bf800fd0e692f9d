/*
 * Lets the coach pick time slots from a three-column grid and hands the choice back to the calling
 * screen. onCreate finds the views, builds the adapter with a selection listener, then requests
 * the allowed times. The parsed response replaces menuInfo, and its slot list is given to the
 * adapter. Each selection change rebuilds selectedTimes from menuInfo's entries. The confirm view
 * returns the chosen slots both as a list and as one comma-joined string under result 10051.
 */
package com.dratalor.key.ddjdcoach.activity.jiaoxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.TimeMenuAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.entity.TagMenuInfo;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class TeachTimeReleaseActivity extends BaseActivity implements View.OnClickListener {
    private TimeMenuAdapter timeAdapter;
    private GridLayoutManager layoutManager;
    private RecyclerView timeMenuView;
    private UserBean userBean;
    private Gson gson;
    private String pageTitle="选择时间";
    /**
     * Replaced by each parsed response. The selection listener reads type and selection flags from
     * this object's entries, the same list handed to the adapter.
     */
    private TagMenuInfo menuInfo=new TagMenuInfo();
    private List<String> selectedTimes = new ArrayList<>();
    /**
     * Comma-joined form of selectedTimes, built on confirm; it is null when nothing is selected.
     */
    private String selectedTime=null;
    private TextView confirmView;
    /**
     * These defaults stand when the response parses to null, so such a response shows the failure
     * toast with the default message.
     */
    private int resCode = 0;
    private String errorMessage = "失败";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_time_release);
        addTitleText(pageTitle,getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        findViews();
        initAdapter();
        requestAllowedTimes();
    }

    private void findViews() {
        timeMenuView = (RecyclerView) findViewById(R.id.time_menu_recy);
        confirmView= (TextView) findViewById(R.id.time_confirm);
        confirmView.setOnClickListener(this);
    }

    private void initAdapter() {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        // Three slots per row.
        layoutManager = new GridLayoutManager(this, 3);
        timeMenuView.setLayoutManager(layoutManager);
        timeAdapter = new TimeMenuAdapter(this);
        timeMenuView.setAdapter(timeAdapter);
        timeAdapter.setOnTimeSelectListener(new TimeMenuAdapter.OnTimeSelectListener() {
            @Override
            public void onSelectChanged() {
                // The list is cleared and refilled on each change, so it matches the current
                // flags. A slot counts only when its type is the string "true" and its select flag
                // is set. For example, the entries (true, selected), (false, selected) and (true,
                // not selected) add only the first slot's time.
                if (selectedTimes != null) {
                    selectedTimes.clear();
                }
                for (int i = 0; i < menuInfo.getPublishTimes().size(); i++) {
                    String type = menuInfo.getPublishTimes().get(i).getType();
                    boolean selectStatus = menuInfo.getPublishTimes().get(i).isSelectStatus();
                    if (type.equals("true") && selectStatus) {
                        selectedTimes.add(menuInfo.getPublishTimes().get(i).getTime());
                    }
                }
            }
        });
    }

    /*请求时间名称*/
    private void requestAllowedTimes() {
        // The current time in milliseconds is sent as "ts" along with the teacher credentials.
        long timeMillis = System.currentTimeMillis();
        httpParams = new MyHttpParams("http://www.coach.example/app/teacher.do", "teacher_time", "get_teacher_allowed_times");
        httpParams.addBodyParameter("teacherId", userBean.getTeacherId());
        httpParams.addBodyParameter("tid", userBean.getTid());
        httpParams.addBodyParameter("token", userBean.getToken());
        httpParams.addBodyParameter("ts", String.valueOf(timeMillis));
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "SendLessonActivity  onSuccess:" + result);
                menuInfo = gson.fromJson(result, TagMenuInfo.class);
                if (menuInfo != null) {
                    // res_code arrives as a string, so it is parsed to an int before the
                    // comparisons below.
                    resCode = Integer.parseInt(menuInfo.getRes_code());
                    errorMessage = menuInfo.getRes_msg();
                }
                // Code 1 gives the slot list to the grid, 0 shows the server message as a toast,
                // and 2 opens the re-login dialog. The dialog-hide message is sent afterwards
                // whatever the code.
                if (1 == resCode) {  //数据成功
                    if (timeAdapter != null) {
                        timeAdapter.setData(menuInfo.getPublishTimes());
                    }
                } else if (resCode == 0) {  //失败
                    Toast.makeText(TeachTimeReleaseActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                } else if (2 == resCode) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
                //关闭加载框
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.time_confirm:
                // The first slot starts selectedTime and each later slot is appended after a
                // comma. For example, [A, B, C] gives "A,B,C". With no selection, selectedTime
                // stays null.
                if(selectedTimes!=null&&selectedTimes.size()>0){
                    for (int i=0;i<selectedTimes.size();i++){
                        String reTime = selectedTimes.get(i);
                        if(i==0){
                            selectedTime = reTime;
                        }else {
                            StringBuilder sb = new StringBuilder();
                            sb.append(",");
                            sb.append(reTime);
                            selectedTime += sb.toString();
                        }
                    }
                }
                Intent intent = new Intent();
                // The ArrayList is passed as Serializable and goes back even when it is empty,
                // together with the joined string, under result code 10051.
                intent.putExtra("timeList", (Serializable) selectedTimes);
                intent.putExtra("selectTime",selectedTime);
                setResult(10051, intent);
                finish();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
