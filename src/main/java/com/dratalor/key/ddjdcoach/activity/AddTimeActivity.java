/*
 * Lets a coach choose time slots on one day of this month or next and add them as open for
 * booking. Start-up fetches the fully booked and greyed-out days for both months, turns them into
 * day numbers for the calendar, then posts a handler message that loads the slot grid for
 * appointDate, which starts as today. Tapping an allowed day reloads the grid, tapping a slot
 * toggles it in Time2Adapter's shared selection map, and confirm sends the picked slots with the
 * date. The arrows switch between the two months by swapping which day lists the calendar is
 * given.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.Time2Adapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.AddDate;
import com.dratalor.key.ddjdcoach.model.AddTime;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.MonthDateView;
import com.dratalor.key.ddjdcoach.view.NoScrollGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Implements DateClick so the calendar calls onClickOnDate on a tap; only this month and next can
 * be shown, because each arrow hides itself and reveals the other.
 */
public class AddTimeActivity extends BaseActivity implements View.OnClickListener,
        MonthDateView.DateClick {
    private RelativeLayout rl_left_arrow,rl_right_arrow;
    private Button btn_confirm;
    private MonthDateView monthDateView;
    private TextView tv_date;
    private NoScrollGridView mGridView;
    private MyHttpParams params;
    private String tid;
    private String token;
    /**
     * Object and action names passed to MyHttpParams; the three actions load one day's slots, load
     * the calendar's day lists and insert the chosen slots.
     */
    private String teacher_object = "appoint";
    private String teacher_action = "get_appointTime";
    private String teacher_action_getCalendar = "get_appointDate";
    private String teacher_action_addTime = "insert_appointTime";
    private SharedPreferencesUtil util;
    private LoadingDialog dialog;
    private List<String> mList;
    private Time2Adapter mAdapter;
    /**
     * Each Integer list holds day-of-month numbers made by changeList from the String list with
     * the same name plus 1, which keeps the full yyyy-MM-dd values; the calendar takes the
     * numbers, while onClickOnDate and the success path of addAppointTimeList use the strings.
     */
    private List<Integer> date_this_month_full_list;    //本月已满课的日期列表
    private List<String> date_this_month_full_list1;
    private List<Integer> date_this_noSee_list;         //本月显示虚化的日期列表
    private List<String> date_this_noSee_list1;
    private List<Integer> date_next_month_full_list;    //下个月已满课的日期列表
    private List<String> date_next_month_full_list1;
    private List<Integer> date_next_noSee_list;         //下个月显示虚化的日期列表
    private List<String> date_next_noSee_list1;
    /**
     * These two point at the lists of whichever month is on screen and are reassigned by
     * setMonthDateViewData and by both arrow clicks.
     */
    private List<Integer> thisDaysHasThingList = new ArrayList<>();    //这个月需要设置特殊颜色的日期
    private List<Integer> thisDaysCantSelectList = new ArrayList<>(); //这个月不能选择的日期列表
    /**
     * Set to today in initData and replaced by onClickOnDate on every tap; it is the date sent by
     * getTimeList and by the confirm button.
     */
    private String appointDate;                //被设置预约时间段的日期
    private String appointTime;
    /**
     * Message.what value that setMonthDateViewData sends and the handler reacts to.
     */
    private int GET_DATE_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_time);
        setTitle("添加可预约时间段");

        // Views must be bound before initData, because initData starts the calendar request whose
        // callback writes to monthDateView and tv_date.
        initView();
        initData();
        initEvent();

    }


    private void initView() {
        rl_left_arrow = (RelativeLayout) findViewById(R.id.rl_act_add_time_arrow_left);
        rl_left_arrow.setVisibility(View.GONE);   //初始显示本月，向前翻页的按钮不可见
        rl_right_arrow = (RelativeLayout) findViewById(R.id.rl_act_add_time_arrow_right);
        tv_date = (TextView) findViewById(R.id.tv_act_add_time_date);
        monthDateView = (MonthDateView) findViewById(R.id.mdv_act_add_time);
        mGridView = (NoScrollGridView) findViewById(R.id.grid_act_add_time);
        btn_confirm = (Button) findViewById(R.id.btn_act_add_time_confirm);
        // The empty view is inflated with no parent and added to the grid's parent, so
        // setEmptyView can show it in place of the grid whenever the adapter has no items.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_addtime, null);
        view.setVisibility(View.GONE);   //空视图默认不可见
        ((ViewGroup)mGridView.getParent()).addView(view);
        mGridView.setEmptyView(view);
    }

    private void initData() {
        // Today's date in yyyy-MM-dd form, so the first slot load after the calendar data arrives
        // is for today.
        appointDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        util = new SharedPreferencesUtil(AddTimeActivity.this);
        dialog = new LoadingDialog(AddTimeActivity.this,false,"正在加载...");
        setMonthDateViewData();
    }


    /**
     * Loads the slots for one date and puts them in the grid. Code 1 replaces mList and builds a
     * new Time2Adapter, code 0 shows the server message and may log the user out, and any other
     * code tries reLogin and on success calls itself again with the same date.
     */
    private void getTimeList(String appointDate) {
        // The loading dialog doubles as a busy flag: a call made while it is showing does nothing,
        // so slot loads never overlap.
        if (!dialog.isShowing()){
            dialog.show();
            // Credentials are read again on each call, so a retry after reLogin sends whatever tid
            // and token the preferences hold by then.
            getSpData();
            params = new MyHttpParams("http://203.0.113.10:80/app_coach/teacher.do",teacher_object,teacher_action);
            params.addBodyParameter("tid",tid);
            params.addBodyParameter("token",token);
            params.addBodyParameter("appointDate",appointDate);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    AddTime addTime = new Gson().fromJson(result, AddTime.class);
                    int res_code = addTime.getRes_code();
                    if (res_code ==1){
                        if (dialog !=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        //既有清除列表
                        if (mList !=null && mList.size() > 0){
                            mList.clear();
                        }
                        //拿到新数据
                        mList = addTime.getAppointTime().getAllTime();
                        //设置新的适配器
                        mAdapter = new Time2Adapter(AddTimeActivity.this,mList);
                        //重新设置GridView适配器
                        mGridView.setAdapter(mAdapter);
                    }else if (res_code ==0){
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        String res_msg = addTime.getRes_msg();
                        // An unknown user or a bad id ends the session through AppManager; the
                        // message is still toasted below unless it is the token-check failure
                        // text.
                        if (res_msg.equals(getResources().getString(R.string.user_not_exist)) || "id错误".equals(res_msg)){
                            //用户不存在
                            AppManager.getAppManager().userKickedOut(res_msg,AddTimeActivity.this);
                        }
                        if (!res_msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")) {
                            Toast.makeText(AddTimeActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        //执行重新登录操作
                        boolean reLoggedIn = CommenUtils.reLogin(AddTimeActivity.this);
                        // The dialog is dismissed before the retry, since getTimeList skips its
                        // work while the dialog is showing.
                        if (reLoggedIn) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            getTimeList(appointDate);
                        }else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On a network error only the dialog is closed; the grid keeps whatever it
                    // showed before.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Reads tid and token from the coachInfo preferences; every request in this activity sends
     * both.
     */
    private void getSpData() {
        Map<String, ?> readData = util.readData("coachInfo");
        tid = (String) readData.get("tid");
        token = (String) readData.get("token");
    }

    private void initEvent() {
        rl_left_arrow.setOnClickListener(this);
        rl_right_arrow.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is read back from the slot's text colour: orange counts as selected,
                // any other colour as not selected, so each tap flips the state and its look.
                TextView textView = (TextView) view.findViewById(R.id.tv_time_item_time);
                int currentTextColor = textView.getCurrentTextColor();
                LinearLayout ll_time_item = (LinearLayout) view.findViewById(R.id.ll_time_item);
                TextView tv_time_item_bottom = (TextView) view.findViewById(R.id.tv_time_item_bottom);

                boolean isSelected;
                if(currentTextColor==getResources().getColor(R.color.themeColor_orange)){
                    isSelected = false;
                    textView.setTextColor(getResources().getColor(R.color.textColor_grey));
                    ll_time_item.setBackgroundResource(R.color.color_white);
                    tv_time_item_bottom.setVisibility(View.GONE);
                }else {
                    isSelected = true;
                    textView.setTextColor(getResources().getColor(R.color.themeColor_orange));
                    ll_time_item.setBackgroundResource(R.drawable.time_bg);
                    tv_time_item_bottom.setVisibility(View.VISIBLE);
                }

                // Stores the choice by grid position in the map Time2Adapter exposes;
                // judgeIsSetDateAndTiem turns these positions back into mList entries.
                Time2Adapter.getMapSelect().put(position,isSelected);
            }
        });
        btn_confirm.setOnClickListener(this);
        monthDateView.setDateClick(this);
    }


    /**
     * Loads the four day lists for the calendar. Code 1 converts them, shows this month and then
     * asks the handler to load slots; code 2 tries reLogin and calls itself again; other codes are
     * ignored.
     */
    private void setMonthDateViewData() {
        // 设置日历自定义事件列表
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:80/app_coach/teacher.do",teacher_object,teacher_action_getCalendar);
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                AddDate addDate = new Gson().fromJson(result, AddDate.class);
                int res_code = addDate.getRes_code();
                if (res_code ==1){
                    LogUtil.e(result);
                    date_this_month_full_list1 = addDate.getAppointDate().getDate_this_month_full_list();
                    date_this_noSee_list1 = addDate.getAppointDate().getDate_this_noSee_list();
                    date_next_month_full_list1 = addDate.getAppointDate().getDate_next_month_full_list();
                    date_next_noSee_list1 = addDate.getAppointDate().getDate_next_noSee_list();

                    date_this_month_full_list = changeList(date_this_month_full_list1);
                    date_this_noSee_list = changeList(date_this_noSee_list1);
                    date_next_month_full_list = changeList(date_next_month_full_list1);
                    date_next_noSee_list = changeList(date_next_noSee_list1);
                    monthDateView.setTextView(tv_date,null);
                    // The screen opens on this month, matching the left arrow hidden in initView.
                    thisDaysHasThingList = date_this_month_full_list;
                    thisDaysCantSelectList = date_this_noSee_list;
                    monthDateView.setThisDaysHasThingList(thisDaysHasThingList);
                    monthDateView.setThisDaysCantSelectList(thisDaysCantSelectList);
                    monthDateView.setVisibility(View.VISIBLE);
                    // The first slot load is posted to the handler rather than called here, so it
                    // runs only after the calendar lists are set.
                    handler.sendEmptyMessage(GET_DATE_SUCCESS);
                }else if (res_code ==2){
                    boolean reLoggedIn = CommenUtils.reLogin(AddTimeActivity.this);
                    if (reLoggedIn) {
                        setMonthDateViewData();
                    } else {
                        Toast.makeText(AddTimeActivity.this, R.string.reconnect_out,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AddTimeActivity.this,"网络出错，请重新加载",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there; it acts on GET_DATE_SUCCESS only.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(msg!=null){
                if(msg.what == GET_DATE_SUCCESS){
                    getTimeList(appointDate);
                }
            }
        }
    };

    /**
     * Keeps the day part of each yyyy-MM-dd string: a value whose third dash-separated part is
     * "07" gives 7. Null or empty input gives a new empty list, never null; a string with fewer
     * than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric day throws
     * NumberFormatException.
     */
    private List<Integer> changeList(List<String> list) {
        List<Integer> resultList;
        if (list !=null && list.size() !=0){
            resultList = new ArrayList<>();
            for (int i=0;i<list.size();i++){
                String[] split = list.get(i).split("-");
                String d = split[2];
                int date = Integer.parseInt(d);
                resultList.add(date);
            }
        }else {
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    /**
     * Returns true when there is nothing to send, so a false result lets confirm go ahead. It
     * rebuilds appointTime each call by joining the mList entries of selected positions with
     * commas in the map's iteration order; with mList holding 08:00, 09:00 and 10:00 and positions
     * 0 and 2 selected, the result is 08:00,10:00.
     */
    private boolean judgeIsSetDateAndTiem(){
        boolean flag = false;
        appointTime = "";
        Map<Integer, Boolean> map = Time2Adapter.getMapSelect();
        if (map ==null || map.isEmpty()){
            flag = true;
        }else {
            Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
            Iterator<Map.Entry<Integer, Boolean>> iterator = entries.iterator();
            int countTrue = 0;
            while (iterator.hasNext()){
                Map.Entry<Integer, Boolean> next = iterator.next();
                Integer key = next.getKey();       //每一个索引
                boolean value = next.getValue();   //每一个选中与否
                // Positions at or past the end of mList are skipped, so after an arrow click
                // clears the list no stale selection reaches the request.
                if (value && mList != null && key < mList.size()){
                    if (countTrue == 0){
                        appointTime = mList.get(key);
                        countTrue++;
                    }else {
                        String s = appointTime + "," + mList.get(key);
                        appointTime = s;
                        countTrue++;
                    }
                }
            }
            // Selections that all fall outside mList leave appointTime empty, which is reported
            // the same way as an empty map.
            if (appointTime.equals("") || appointDate.equals("")){
                flag = true;
            }
        }
        return flag;
    }



    @Override
    public void onClick(View v) {
        if (v !=null){
            switch (v.getId()) {
                // Left arrow returns to this month: the calendar gets this month's lists back and
                // the slot list is cleared, so no slot of a day in the other month can be
                // confirmed.
                case R.id.rl_act_add_time_arrow_left:
                    rl_left_arrow.setVisibility(View.GONE);
                    rl_right_arrow.setVisibility(View.VISIBLE);
                    monthDateView.onLeftClick();
                    thisDaysHasThingList = date_this_month_full_list;
                    thisDaysCantSelectList = date_this_noSee_list;
                    monthDateView.setThisDaysCantSelectList(thisDaysCantSelectList);
                    monthDateView.setThisDaysHasThingList(thisDaysHasThingList);
                    //清空
                    if (mList !=null && mList.size() > 0){
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Right arrow moves to next month and gives the calendar next month's full and
                // greyed-out days.
                case R.id.rl_act_add_time_arrow_right:
                    rl_left_arrow.setVisibility(View.VISIBLE);
                    rl_right_arrow.setVisibility(View.GONE);
                    monthDateView.onRightClick();
                    thisDaysHasThingList = date_next_month_full_list;
                    thisDaysCantSelectList = date_next_noSee_list;
                    monthDateView.setThisDaysHasThingList(thisDaysHasThingList);
                    monthDateView.setThisDaysCantSelectList(thisDaysCantSelectList);
                    //清空
                    if (mList !=null && mList.size() > 0){
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.btn_act_add_time_confirm://提交要添加的可预约时间段
                    // true means no slot or no date, so the request is sent only on false.
                    boolean isSelect = judgeIsSetDateAndTiem();
                    if (!isSelect){
                        addAppointTimeList(appointDate,appointTime);
                    }else {
                        Toast.makeText(AddTimeActivity.this,"请选择预约时间",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }




    /**
     * Sends the chosen slots for one date. On success the day is marked full if every slot was
     * picked, otherwise its slots are reloaded; code 0 shows the message, and any other code tries
     * reLogin and on success resends the same values.
     */
    private void addAppointTimeList(final String appointDate, final String appointTime) {
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:80/app_coach/teacher.do",teacher_object,teacher_action_addTime);
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("appointDate",appointDate);
        params.addBodyParameter("appointTime",appointTime);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res_code = (int) jsonObject.get("res_code");
                    String res_msg = (String) jsonObject.get("res_msg");
                    if (res_code ==1){
                        Toast.makeText(AddTimeActivity.this,res_msg,Toast.LENGTH_SHORT).show();

                        // If the adapter's selected count equals the number of slots, the whole
                        // day is now booked, so it joins the full lists instead of being reloaded.
                        int isSelectedSize = Time2Adapter.getIsSelectedSize();
                        if (isSelectedSize == mList.size()){
                            //全部时间段都已选中，就是一整天，设置为满的点
                            if (rl_left_arrow.getVisibility() == View.VISIBLE) {
                                date_next_month_full_list.add(monthDateView.getmSelDay());
                                monthDateView.setSelDayFull(monthDateView.getmSelDay());
                                // The yyyy-MM-dd form is added too, so onClickOnDate treats this
                                // day as full and no longer loads its slots.
                                date_next_month_full_list1.add(monthDateView.getSelectDate());
                            } else {
                                date_this_month_full_list.add(monthDateView.getmSelDay());
                                monthDateView.setSelDayFull(monthDateView.getmSelDay());
                                date_this_month_full_list1.add(monthDateView.getSelectDate());
                            }
                            monthDateView.setThisDaysCantSelectList(thisDaysCantSelectList);
                            //清空
                            if (mList !=null && mList.size() > 0){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            //未全部选中，再次请求，展示新时间，不需要改颜色
                            getTimeList(appointDate);
                        }
                    }else if (res_code == 0){
                        Toast.makeText(AddTimeActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                    }else {
                        //执行重新登录操作
                        boolean reLoggedIn = CommenUtils.reLogin(AddTimeActivity.this);
                        if (reLoggedIn) {
                            // Parameters are final so this callback can resend the same date and
                            // slots after re-login.
                            addAppointTimeList(appointDate,appointTime);
                        } else {
                            Toast.makeText(AddTimeActivity.this,"网络出错，请重新加载",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddTimeActivity.this,"网络出错，请重新加载",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AddTimeActivity.this,"网络出错，请重新加载",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    @Override
    public void onClickOnDate() {
        //点击的日期
        int selYear = monthDateView.getmSelYear();
        // The calendar's month is zero-based, hence the plus one; parsing and formatting again
        // pads the parts, so month index 2 and day 5 become 03 and 05.
        int selMonth = monthDateView.getmSelMonth() + 1;
        int selDay = monthDateView.getmSelDay();
        Date date = DateUtil.parseDate(selYear + "-" + selMonth + "-" + selDay, "yyyy-MM-dd");
        String appointDate1 = DateUtil.formatDate(date, "yyyy-MM-dd");

        // appointDate changes before the check below, so a tap on a full or greyed-out day loads
        // no slots but still becomes the date the confirm button sends.
        appointDate = appointDate1;

        //判断已选择的是否满课，或者虚化的日期，都不能再点
        if(date_this_month_full_list1.contains(appointDate1)
                || date_this_noSee_list1.contains(appointDate1)
                || date_next_month_full_list1.contains(appointDate1)
                || date_next_noSee_list1.contains(appointDate1)){

        }else {
            getTimeList(appointDate);
        }


    }
}
