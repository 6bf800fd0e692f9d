/*
 * Lets a driving coach publish teaching time slots and manage the ones already published. The form
 * (subject, venue, begin and end dates, time slots, and a strip of dates) sits in a header view
 * above a pull-to-refresh list of published records. The subject and venue come from the stored
 * user and from SelectPlaceActivity. The time slots come from TeachTimeReleaseActivity through
 * onActivityResult. loadSendRecords, sendLesson and cancelSend each set requestedMode, so
 * onMessageEvent can repeat the last kind of request. They share user, lesson, placeId,
 * selectedDate and teacherTimes, so each request reads whatever the UI last stored in those
 * fields.
 */
package com.dratalor.key.ddjdcoach.activity;

import com.dratalor.key.ddjdcoach.util.DensityUtil;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.TeachTimeReleaseActivity;
import com.dratalor.key.ddjdcoach.adapter.DateTitleAdapter;
import com.dratalor.key.ddjdcoach.adapter.SelectedTimeAdapter;
import com.dratalor.key.ddjdcoach.adapter.SendRecordAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.date.DatePicker;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.DateTitle;
import com.dratalor.key.ddjdcoach.model.SendRecords;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 发布教学时间
 */

public class SendLessonActivity extends BaseActivity implements View.OnClickListener, DateTitleAdapter.OnDateItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * 发布教学:教练可以同时发布科目二和科目三
     */

    private String title12 = "发布教学";
    private TextView locationText;//选择场地

    private RecyclerView selectedTimeRecycler;   //手动选择时间的列表
    /**
     * Null or empty makes the send check in onClick refuse to publish. The value comes from the
     * "selectTime" extra and is reset to null after a successful send.
     */
    private String selectedTimes = null;     //选择的上课时间段,用于提交给服务器
    /**
     * Display copy of the chosen slots, shown in selectedTimeRecycler. The server only ever
     * receives selectedTimes, not this list.
     */
    private List<String> selectedTimeList = new ArrayList<>();
    private RecyclerView dateRecycler;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView reloadText;
    private RelativeLayout timeReleaseLayout;
    private RadioGroup lessonGroup;
    private RadioButton lesson2Button;
    private RadioButton lesson3Button;

    private LinearLayout lessonCheckLayout;
    private CheckBox lesson2Check;
    private CheckBox lesson3Check;

    /**
     * Built once in initDateList. A date-strip position is used directly as an index into this
     * list.
     */
    private List<DateTitle> dateTitles;
    private DateTitleAdapter dateAdapter;
    private PullToRefreshListView recordsList;
    private View headerView;
    private LinearLayout headerLayout;
    private ViewGroup.LayoutParams noDataLayoutParams;
    private RelativeLayout locationLayout;
    private Button sendButton;

    /**
     * Holds "科二", "科三", "全部" or "" (no checkbox ticked). Requests send it with "科" replaced by
     * "科目", so "科二" goes out as "科目二" and "全部" goes out unchanged.
     */
    private String lesson;//科目
    private String placeName;//场地名称
    private String placeId;//场地id
    private String selectedDate;//选择日期
    private String beginDateStr;//开始日期
    private String endDateStr;//结束日期
    private TextView beginDateText;
    private TextView endDateText;
    private LinearLayout beginDateLayout;
    private LinearLayout endDateLayout;
    private Date todayDate;
    /**
     * Set to the begin or end picker title before showDatePicker, so onDateSelected knows which
     * date field to write.
     */
    private String pickerTarget;

    private Dialog datePickerDialog;
    /**
     * Format of beginDateStr and endDateStr. Requests send these with "-" turned into "/".
     */
    private final String dateFormat = "yyyy-MM-dd";
    private final String monthDayFormat = "MM月dd日";
    private final String beginPickerTitle = "选择开始日期";
    private final String endPickerTitle = "选择结束日期";
    private final String historyPickerTitle = "选择发布历史日期";
    /**
     * Number of days requested from DateUtil.getDateTitles for the horizontal date strip.
     */
    private final int dayCount = 30;

    //当前应处理的item position
    private int recordIndex;
    /**
     * Published records from the last successful load. cancelSend reads the entry at recordIndex,
     * so that index must match this list as it stood when the row was tapped.
     */
    private List<SendRecords.ListTeacherTimeEntity> teacherTimes;
    private GridLayoutManager gridLayoutManager;

    private Gson gson;
    private UserBean user;
    private SelectedTimeAdapter timeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_send_lesson, false);
        addTitleText(title12, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();

        // initHeaderViews must run first because every later step uses the views it finds.
        // initLessonState must run before bindListeners because initDateList creates dateAdapter,
        // and bindListeners registers a listener on it. Setting the checkboxes before
        // bindListeners also means the initial setChecked calls do not fire lessonCheckListener.
        initHeaderViews();
        initTimeRecycler();
        initLessonState();
        bindListeners();

    }

    /**
     * 加载头部的view组件
     */
    private void initHeaderViews() {
        // Inflated without a parent because the view is attached later as a ListView header in
        // setupHeaderList.
        headerView = getLayoutInflater().inflate(R.layout.layout_head_sendlesson, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.llHeaderSendLesson);

        locationLayout = (RelativeLayout) headerView.findViewById(R.id.rlLocation_act_sendLesson);
        locationText = (TextView) headerView.findViewById(R.id.tvLocationName_act_sendLesson);
        lessonGroup = (RadioGroup) headerView.findViewById(R.id.rgChooseLesson_act_sendLesson);
        lesson2Button = (RadioButton) headerView.findViewById(R.id.rbLesson2_act_sendLesson);
        lesson3Button = (RadioButton) headerView.findViewById(R.id.rbLesson3_act_sendLesson);

        lessonCheckLayout = (LinearLayout) headerView.findViewById(R.id.llCbChooseLesson_act_sendLesson);
        lesson2Check = (CheckBox) headerView.findViewById(R.id.cbLesson2_act_sendLesson);
        lesson3Check = (CheckBox) headerView.findViewById(R.id.cbLesson3_act_sendLesson);

        timeReleaseLayout = (RelativeLayout) headerView.findViewById(R.id.issue_time_qt);
        selectedTimeRecycler = (RecyclerView) headerView.findViewById(R.id.issue_time_recy);
        dateRecycler = (RecyclerView) headerView.findViewById(R.id.rcvDate_act_sendLesson);

        beginDateLayout = (LinearLayout) headerView.findViewById(R.id.llChooseBeginDate);
        beginDateText = (TextView) headerView.findViewById(R.id.tvChooseBeginDate);
        endDateLayout = (LinearLayout) headerView.findViewById(R.id.llChooseEndDate);
        endDateText = (TextView) headerView.findViewById(R.id.tvChooseEndDate);

        noDataLayout = (LinearLayout) headerView.findViewById(R.id.ll_NoData2);
        noDataText = (TextView) headerView.findViewById(R.id.tvNoData_layout_nodata2);
        reloadText = (TextView) headerView.findViewById(R.id.tvGetData_layout_nodata2);

        recordsList = (PullToRefreshListView) findViewById(R.id.ptrRecords_act_sendLesson);
        sendButton = (Button) findViewById(R.id.btnSend_act_sendLesson);

        setupHeaderList();
    }

    /**
     * 给视图组件添加适配器或其他初始化操作
     */
    private void setupHeaderList() {
        // Kept so LayoutHeightAdjuster can change the height once real sizes are known.
        noDataLayoutParams = noDataLayout.getLayoutParams();
        //根据可以空间高度调整noDataLayout的高度，有助于字符居中
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutHeightAdjuster());
        ((ListView) recordsList.getRefreshableView()).addHeaderView(headerView);

        // ListView wraps even a null adapter with its headers, so the form header shows before any
        // records arrive. The header is added before any adapter is set, which older ListView
        // versions require.
        recordsList.setAdapter(null);
    }

    /**
     * 时间列表
     */
    private void initTimeRecycler() {
        // Three columns of chosen time slots.
        gridLayoutManager = new GridLayoutManager(this, 3);
        selectedTimeRecycler.setLayoutManager(gridLayoutManager);
        timeAdapter = new SelectedTimeAdapter(this);
        // Stops the grid, which sits inside the list header, from taking nested scrolls away from
        // the outer list.
        selectedTimeRecycler.setNestedScrollingEnabled(false);
        selectedTimeRecycler.setAdapter(timeAdapter);
    }

    /**
     * 根据不同的科目状态，初始化UI
     */
    private void initLessonState() {
        initDateText();
        gson = new Gson();
        // Must be assigned before loadSendRecords at the end of this method, which reads tid,
        // token and teacherId from it.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Example: curriculum "lesson3" hides the checkbox row and the 科二 radio button, and
        // preselects 科三. "all" shows both checkboxes ticked with lesson "全部". An empty curriculum
        // falls back to 科二 exactly as "lesson2" does.
        if (!TextUtils.isEmpty(user.getCurriculum())) {
            if ("lesson2".equals(user.getCurriculum())) {
                //若只是科目二
                lessonCheckLayout.setVisibility(View.GONE);
                lessonGroup.setVisibility(View.VISIBLE);
                lesson3Button.setVisibility(View.GONE);
                lesson = "科二";//默认科目二
                lesson2Button.setChecked(true);
            } else if ("lesson3".equals(user.getCurriculum())) {
                //只是科目三
                lessonCheckLayout.setVisibility(View.GONE);
                lessonGroup.setVisibility(View.VISIBLE);
                lesson2Button.setVisibility(View.GONE);
                lesson = "科三";
                lesson3Button.setChecked(true);
            } else if ("all".equals(user.getCurriculum())) {
                //科目二和科目三
                lessonCheckLayout.setVisibility(View.VISIBLE);
                lessonGroup.setVisibility(View.GONE);
                lesson = "全部";
                lesson2Check.setChecked(true);
                lesson3Check.setChecked(true);
            }
        } else {
            //空科目(默认科目二)
            lessonCheckLayout.setVisibility(View.GONE);
            lessonGroup.setVisibility(View.VISIBLE);
            lesson = "科二";//默认科目二
            lesson2Button.setChecked(true);
        }

        // Sets selectedDate to the first strip date, which the load below sends as its date.
        initDateList();
        // Only pull-down is enabled, so onPullUpToRefresh is never triggered by the list.
        recordsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataLayout.setVisibility(View.GONE);

        recordsList.setAdapter(null);
        // The first load uses the default subject, no venue (fieldId ""), and the first strip
        // date.
        loadSendRecords();
    }

    /**
     * 加载日期横向列表
     */
    private void initDateList() {
        dateRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dateRecycler.setLayoutManager(layoutManager);

        //设置动画
        dateRecycler.setItemAnimator(new DefaultItemAnimator());

        // The strip starts at the current date, with offset 0 and dayCount entries.
        dateTitles = DateUtil.getDateTitles(new Date(), 0, dayCount);

        //默认第一天被选中
        DateTitle firstTitle = dateTitles.get(0);
        // The first day is marked chosen before the adapter is built, so the strip opens with it
        // highlighted.
        firstTitle.setChoosed(true);
        dateTitles.set(0, firstTitle);
        // selectedDate is the date the records list filters by. onDateItemClick changes it later.
        selectedDate = firstTitle.getDate();

        dateAdapter = new DateTitleAdapter(this, dateTitles);
        dateRecycler.setAdapter(dateAdapter);
    }

    /**
     * 初始化时间选择布局的text
     */
    private void initDateText() {
        beginDateStr = DateUtil.getCurrentDate(dateFormat);
        // Parsing today's formatted "yyyy-MM-dd" string gives a Date with no time-of-day part.
        todayDate = DateUtil.parseDate(beginDateStr, dateFormat);
        endDateStr = beginDateStr;

        // Both labels start as today, matching beginDateStr and endDateStr, in the same month-day
        // plus formatDate text that onDateSelected writes.
        beginDateText.setText(DateUtil.formatDate(todayDate, monthDayFormat) + " " + DateUtil.formatDate(todayDate));
        endDateText.setText(DateUtil.formatDate(todayDate, monthDayFormat) + " " + DateUtil.formatDate(todayDate));
    }


    /**
     * 注册事件监听器
     */
    private void bindListeners() {
        locationLayout.setOnClickListener(this);
        lesson2Check.setOnCheckedChangeListener(lessonCheckListener);
        lesson3Check.setOnCheckedChangeListener(lessonCheckListener);

        lesson2Button.setOnClickListener(this);
        lesson3Button.setOnClickListener(this);
        timeReleaseLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        beginDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        // dateAdapter only exists after initDateList, so this line requires initLessonState to
        // have run.
        dateAdapter.setOnDateItemClickListener(this);

        recordsList.setOnRefreshListener(this);
    }


    @Override
    public void onMessageEvent(EventMessage event) {
        // The user is reread from the database before retrying, so the repeated request picks up a
        // refreshed token.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        //按最近一次的请求类型重新发起请求
        switch (requestedMode) {
            // Mode 1 reloads the records, 2 repeats the cancel at the same recordIndex, and 3
            // repeats the publish with the current form values.
            case 1:
                loadSendRecords();
                break;
            case 2:
                cancelSend();
                break;
            case 3:
                sendLesson();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof EventMessage) {
            EventMessage msg = (EventMessage) event;
            //取消发布的事件
            if (title12.equals(msg.getPageTitle()) && ("取消发布".equals(msg.getAction()))) {
                // The event must carry this page's title and the action "取消发布". recordIndex is
                // stored from the event's position before cancelSend, which reads teacherTimes at
                // that index.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                recordIndex = msg.getPosition();
                cancelSend();
            }
        }
    }

    /**
     * 取消发布
     */
    private void cancelSend() {
        requestedMode = 2;
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "teacherOrder", "delete_teacherTime");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        // Deletion is keyed by the timeId of the tapped record.
        httpParams.addBodyParameter("timeId", teacherTimes.get(recordIndex).getTimeId());
        LogUtil.e("TAG", "SendLessonActivity  doCancelSend:baseParams=" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "SendLessonActivity  onSuccess:result=" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                // Result code 1 reloads the list so the cancelled slot disappears. Code 0 shows
                // the server's message. Code 2 asks the user to log in again.
                if (1 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(SendLessonActivity.this, "取消发布成功", Toast.LENGTH_SHORT).show();
                    loadSendRecords();
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(SendLessonActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Fast repeated clicks are ignored, except on RadioButtons. A radio button is already
        // shown as checked on the first tap, so lesson must still follow it.
        if (v != null) {
            // 科目单选按钮点下即显示选中, 连点时也要记下所选科目
            if (ClickUtil.isFastClick() && !(v instanceof RadioButton)) {
                return;
            }
            switch (v.getId()) {
                //选择科目
                case R.id.rbLesson2_act_sendLesson:
                    // A venue depends on the subject. When a venue is already chosen and the
                    // subject really changes, the venue is cleared and the user is told to choose
                    // again. lesson is then set whether or not the prompt appeared.
                    if (!TextUtils.isEmpty(lesson) && !"科二".equals(lesson) && !TextUtils.isEmpty(placeId)) {
                        onLessonChanged("科二");
                    }
                    lesson = "科二";//默认科目二
                    break;
                case R.id.rbLesson3_act_sendLesson:
                    if (!TextUtils.isEmpty(lesson) && !"科三".equals(lesson) && !TextUtils.isEmpty(placeId)) {
                        onLessonChanged("科三");
                    }
                    lesson = "科三";
                    break;
                //选择场地
                case R.id.rlLocation_act_sendLesson:
                    // lesson is empty only when both checkboxes are unticked. In that case the
                    // user is prompted instead of opening the venue picker.
                    if (TextUtils.isEmpty(lesson)) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(this, "", "", "确认", "尚未选择科目，请选择");
                        confirmDialog.setTitleShow(false);
                        confirmDialog.setBtn1Visible(false);
                        confirmDialog.show();
                        return;
                    }
                    Intent selectPlaceIntent = new Intent(this, SelectPlaceActivity.class);
                    selectPlaceIntent.putExtra("intentType", "选择场地");

                    selectPlaceIntent.putExtra("lesson", lesson);
                    // The answer arrives in onActivityResult with request code 10013 and result
                    // code 10014. The picker receives the current lesson so it can offer venues
                    // for that subject.
                    startActivityForResult(selectPlaceIntent, 10013);
                    break;
                //发布教学
                case R.id.btnSend_act_sendLesson:
                    // The checks run in form order, and the first missing field stops the publish
                    // with its own message.
                    if (TextUtils.isEmpty(lesson)) {
                        progressHud.showInfoWithStatus("请选择科目");
                        return;
                    }
                    if (TextUtils.isEmpty(placeId)) {
                        progressHud.showInfoWithStatus("请选择场地");
                        return;
                    }
                    if (TextUtils.isEmpty(beginDateStr)) {
                        progressHud.showInfoWithStatus("请选择开始日期");
                        return;
                    }
                    if (TextUtils.isEmpty(endDateStr)) {
                        progressHud.showInfoWithStatus("请选择结束日期");
                        return;
                    }
                    if (TextUtils.isEmpty(selectedTimes)) {
                        progressHud.showInfoWithStatus("请选择教学时间段");
                        return;
                    }
                    // Both dates are parsed from "yyyy-MM-dd" strings, so each is midnight and the
                    // day difference below divides evenly.
                    Date beginDate = DateUtil.parseDate(beginDateStr, dateFormat);
                    Date endDate = DateUtil.parseDate(endDateStr, dateFormat);
                    // A non-negative result is treated as the end date not being before the begin
                    // date. Anything negative is rejected with the "begin after end" message.
                    if (DateUtil.compareDates(beginDate, endDate) >= 0) {
                        // Milliseconds are converted to whole days. Example: a begin date and an
                        // end date eight days apart give diff 8, which is refused. Seven days
                        // apart still passes.
                        long diff = (endDate.getTime() - beginDate.getTime()) / (3600 * 1000 * 24);
                        if (diff > 7) {
                            progressHud.showInfoWithStatus("最多只能发布7天教学时间");
                            return;
                        } else {
                            //发布
                            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                            // The progress dialog is shown before the request, and each callback
                            // of sendLesson hides it.
                            sendLesson();
                        }
                    } else {
                        progressHud.showInfoWithStatus("开始日期不能大于结束日期");
                        return;
                    }
                    break;
                // The time-slot screen answers with request code 10050 and result code 10051.
                case R.id.issue_time_qt:
                    Intent intent = new Intent(this, TeachTimeReleaseActivity.class);
                    startActivityForResult(intent, 10050);
                    break;
                //选择开始日期
                case R.id.llChooseBeginDate:
                    // The picker opens on the current begin date, split by splitDate into year,
                    // month and day parts.
                    pickerTarget = beginPickerTitle;
                    List<Integer> beginDateArray = com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(beginDateStr);
                    showDatePicker(beginDateArray);
                    break;
                //选择结束日期
                case R.id.llChooseEndDate:
                    pickerTarget = endPickerTitle;
                    List<Integer> endDateArray = com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(endDateStr);
                    showDatePicker(endDateArray);
                    break;
                // The retry text only shows after a failed load (onError or onCancelled), and it
                // reruns that load.
                case R.id.tvGetData_layout_nodata2:
                    loadSendRecords();
                    break;
            }
        }
    }

    private void showDatePicker(List<Integer> dateArray) {
        DatePicker.DatePickerBuilder builder = new DatePicker.DatePickerBuilder(this);
        builder.setListener(new DatePicker.DatePickerListener() {
            @Override
            public void onDateSelected(final int[] date) {
                // Month and day are zero-padded to match dateFormat. Example: month 3 and day 5
                // become "03" and "05", so parseDate and the later "-" to "/" replacement see a
                // fixed layout.
                String dateString = date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]);
                Date selectedDate = DateUtil.parseDate(dateString, dateFormat);
                // Switching on a String works here because the case labels are compile-time
                // constant final fields.
                switch (pickerTarget) {
                    //选择开始日期
                    case beginPickerTitle:
                        beginDateStr = dateString;
                        String beginMonthDayString = DateUtil.formatDate(selectedDate, monthDayFormat);//几月几日
                        String beginWeekString = DateUtil.formatDate(selectedDate);//星期几
                        beginDateText.setText(beginMonthDayString + " " + beginWeekString);
                        break;
                    //选择结束日期
                    case endPickerTitle:
                        endDateStr = dateString;
                        String endMonthDayString = DateUtil.formatDate(selectedDate, monthDayFormat);//几月几日
                        String endWeekString = DateUtil.formatDate(selectedDate);//星期几
                        endDateText.setText(endMonthDayString + " " + endWeekString);
                        break;
                    case historyPickerTitle:
                        // The day offset from today serves as a strip index. The date is selected
                        // and scrolled to only if it lies inside the strip and is not already
                        // chosen.
                        int compare = DateUtil.compareDates(DateUtil.getCurrentDate(), dateString);
                        if (compare >= 0 && compare < dateTitles.size()) {
                            if (!dateTitles.get(compare).getChoosed()) {
                                dateAdapter.selectDate(compare);
                                dateRecycler.smoothScrollToPosition(compare);
                            } else {
                                return;
                            }
                        } else {
                            Log.e("TAG", "num越界");
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(dateArray.get(0) - 1).setSelectMonth(dateArray.get(1) - 1).setSelectDay(dateArray.get(2) - 1);
        // Dates before today cannot be picked: the minimum year, month and day all come from the
        // current date.
        builder.setMinYear(com.dratalor.key.ddjdcoach.util.DateUtil.getCurrentYear());
        builder.setMinMonth(com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(com.dratalor.key.ddjdcoach.util.DateUtil.getCurrentDate()).get(1));
        builder.setMinDay(com.dratalor.key.ddjdcoach.util.DateUtil.splitDate(com.dratalor.key.ddjdcoach.util.DateUtil.getCurrentDate()).get(2));
        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    /**
     * 发布教学时间
     */
    private void sendLesson() {
        // Mode 3 makes onMessageEvent repeat the publish after the user is refreshed.
        requestedMode = 3;
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "teacherOrder", "insert_teacherTime_new");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        // "全部" has no "科" to replace, so publishing both subjects sends it as it is.
        httpParams.addBodyParameter("lesson", lesson.replace("科", "科目"));
        httpParams.addBodyParameter("fieldId", placeId);
        // selectedDate is sent along with the begin and end range, all with "/" separators.
        httpParams.addBodyParameter("date", selectedDate.replace("-", "/"));
        httpParams.addBodyParameter("startDate", beginDateStr.replace("-", "/"));
        httpParams.addBodyParameter("endDate", endDateStr.replace("-", "/"));
        httpParams.addBodyParameter("times", selectedTimes);
        LogUtil.e("TAG", "SendLessonActivity  sendTeacherAppoint:baseParams=" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "SendLessonActivity  onSuccess:" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                if (1 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Clearing the slots after a successful publish means the next send is refused
                    // until slots are chosen again, and it hides the chips.
                    selectedTimes = null;   //清空已选择的时间,置为null以供校验
                    Toast.makeText(SendLessonActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    selectedTimeList.clear();
                    selectedTimeRecycler.setVisibility(View.GONE);
                    loadSendRecords();
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // A failure message is shown only if it is shorter than 50 characters. Longer
                    // ones just close the dialog.
                    if (res_msg.length() < 50) {
                        progressHud.showErrorWithStatus(res_msg);
                    }
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Maps the two checkboxes to lesson. Both ticked gives "全部", one ticked gives that subject,
     * none gives "". Example: both ticked and 科二 is unticked, so lesson becomes "科三". If a venue
     * was chosen, it is cleared with a prompt.
     */
    CompoundButton.OnCheckedChangeListener lessonCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The previous value is needed to tell a real subject change from a tick that only
            // restores a subject after none was selected.
            String lastLesson = lesson;
            switch (buttonView.getId()) {
                case R.id.cbLesson2_act_sendLesson:
                    if (lesson3Check.isChecked()) {
                        //如果是科目三已被选中
                        if (isChecked) {
                            lesson = "全部";
                        } else {
                            lesson = "科三";
                        }
                    } else {
                        //科目三没被选中
                        if (isChecked) {
                            lesson = "科二";
                        } else {
                            lesson = "";
                        }
                    }
                    break;
                case R.id.cbLesson3_act_sendLesson:
                    if (lesson2Check.isChecked()) {
                        //如果是科目二已被选中
                        if (isChecked) {
                            lesson = "全部";
                        } else {
                            lesson = "科二";
                        }
                    } else {
                        //科目二没被选中
                        if (isChecked) {
                            lesson = "科三";
                        } else {
                            lesson = "";
                        }
                    }
                    break;
                default:
                    break;
            }
            // With no subject the venue is cleared quietly, without a prompt. Ticking a box again
            // from that state finds lastLesson empty and shows no prompt either.
            if (TextUtils.isEmpty(lesson)) {
                placeName = "";
                locationText.setText(placeName);
                placeId = "";
            } else if (!TextUtils.isEmpty(lastLesson)) {
                if (!lastLesson.equals(lesson)) {
                    if (!TextUtils.isEmpty(placeId)) {
                        onLessonChanged(lesson);
                    }
                }
            }
        }
    };

    /**
     * Shared by the radio buttons and the checkboxes. It wipes the venue text and id so a venue
     * chosen for the old subject is never sent with the new one. The selectedLesson argument is
     * not read.
     */
    private void onLessonChanged(String selectedLesson) {
        //科目改变，清空场地数据并提示重新选择
        placeName = "";
        locationText.setText(placeName);
        placeId = "";
        final ConfirmDialog dialog = new ConfirmDialog(SendLessonActivity.this, "提示", "", "知道了", "当前科目发生改变,请重新选择场地");
        dialog.setBtn1Visible(false);
        dialog.show();
    }

    /**
     * 读取已发布的时间记录
     */
    private void loadSendRecords() {
        // Mode 1 makes onMessageEvent repeat this load.
        requestedMode = 1;
        // The old records and the adapter are cleared before the request. During loading the list
        // shows only the header, and an old row cannot be tapped for cancel.
        if (teacherTimes != null) {
            teacherTimes.clear();
        }
        noDataLayout.setVisibility(View.GONE);
        recordsList.setAdapter(null);
        httpParams = new MyHttpParams("http://api.coach.example/app/teacher.do", "teacherOrder", "get_teacherTime");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        httpParams.addBodyParameter("lesson", lesson.replace("科", "科目"));
        // With no venue or no date, empty strings are sent for fieldId and date instead of
        // omitting the parameters.
        String filedId = "";
        if (!TextUtils.isEmpty(placeId)) {
            filedId = placeId;
        }
        httpParams.addBodyParameter("fieldId", filedId);
        String date = "";
        if (!TextUtils.isEmpty(selectedDate)) {
            date = selectedDate.replace("-", "/");
        }
        httpParams.addBodyParameter("date", date);
        LogUtil.e("TAG", "SendLessonActivity  getSendRecords:" + httpParams.getUri());
        // The request handle is kept in pendingRequest. A cancelled request lands in onCancelled,
        // which shows the failure state.
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "SendLessonActivity  onSuccess:" + result);
                SendRecords sendRecords = gson.fromJson(result, SendRecords.class);
                int res_code = sendRecords.getRes_code();
                String res_msg = sendRecords.getRes_msg();
                if (1 == res_code) {
                    // teacherTimes is replaced by the server's list, which is what cancelSend
                    // later indexes with recordIndex.
                    teacherTimes = sendRecords.getListTeacherTime();
                    if (teacherTimes != null && !teacherTimes.isEmpty()) {
                        noDataLayout.setVisibility(View.GONE);
                        SendRecordAdapter adapter = new SendRecordAdapter(sendRecords.getListTeacherTime(), SendLessonActivity.this);
                        recordsList.setAdapter(adapter);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                        reloadText.setVisibility(View.GONE);
                        recordsList.setAdapter(null);
                    }

                } else if (res_code == 0) {
                    // Code 0 is shown as "no data" without a retry link, the same as a successful
                    // but empty result. Code 2 leaves the list empty and asks the user to log in
                    // again.
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText("暂无数据");
                    reloadText.setVisibility(View.GONE);
                    recordsList.setAdapter(null);

                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show "加载失败" with a visible retry link, which onClick wires back
                // to this load.
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                reloadText.setVisibility(View.VISIBLE);
                recordsList.setAdapter(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                reloadText.setVisibility(View.VISIBLE);
                recordsList.setAdapter(null);
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so the pull-to-refresh indicator always stops.
                recordsList.onRefreshComplete();
            }
        });

    }

    @Override
    public void onDateItemClick(View view, int position) {
        // position indexes dateTitles directly. The records reload filtered to that day, keeping
        // the current subject and venue.
        selectedDate = dateTitles.get(position).getDate();
        loadSendRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A venue is kept only if both its name and its id come back non-empty. Otherwise the
        // venue is cleared.
        if (requestCode == 10013 && resultCode == 10014) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("placeName")) && !TextUtils.isEmpty(data.getStringExtra("placeId"))) {
                placeName = data.getStringExtra("placeName");
                locationText.setText(placeName);
                placeId = data.getStringExtra("placeId");
            } else {
                placeName = "";
                locationText.setText(placeName);
                placeId = "";
            }
        } else if (requestCode == 10050 && resultCode == 10051) {
            if (data != null) {
                // Two extras are read: "timeList" is the list for display, and "selectTime" is the
                // string sent as times.
                selectedTimeList = (List<String>) data.getSerializableExtra("timeList");
                selectedTimes = data.getStringExtra("selectTime");
                // A non-empty list shows the chip grid. An empty list clears it and hides the
                // grid.
                if (selectedTimeList != null && selectedTimeList.size() > 0) {
                    selectedTimeRecycler.setVisibility(View.VISIBLE);
                    timeAdapter.setSelectedTimes(selectedTimeList);
                } else {
                    selectedTimeList.clear();
                    selectedTimeRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // todayDate is re-derived from the current date, in case the day has changed since the
        // screen opened, and then the records reload.
        todayDate = DateUtil.parseDate(DateUtil.getCurrentDate(dateFormat), dateFormat);
        loadSendRecords();
    }

    /**
     * Left empty because the list mode only allows pull-down.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    /**
     * Sizes the no-data area to fill the rest of the screen below the form, so its text sits
     * centred in the visible space.
     */
    class LayoutHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Heights are only valid after layout. The listener removes itself on its first call,
            // so the size is computed once.
            headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // The height is the screen height minus the base header height, the form header, the
            // send button and the status bar.
            noDataLayoutParams.height = DensityUtil.getScreenHeight(SendLessonActivity.this)
                    - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height)
                    - headerLayout.getHeight() - sendButton.getHeight() - ClickUtil.getStatusBarHeight(SendLessonActivity.this);
            LogUtil.e("TAG", "MyViewObserver  onGlobalLayout:ll_nodataLayoutParams.height="
                    + noDataLayoutParams.height + ",llHeader.getHeight()=" + headerLayout.getHeight() + ",标题高=" + ClickUtil.getStatusBarHeight(SendLessonActivity.this));
            noDataLayout.setLayoutParams(noDataLayoutParams);
        }
    }

}
