/*
 * Shows the current coach's teaching records for one lesson within a begin and end date, under a
 * header with the coach's name, rating, lesson label, total hours, two date fields, a filter
 * button and an empty-state view. newInstance stores the lesson in the arguments;
 * createContentView reads them and inflates the root, and initPage then runs findViews, setupViews
 * and initListeners, with setupViews firing the first request for page 1. loadTeacherTimeList
 * sends the user's credentials, both dates, the lesson and pageNum. Its callback replaces the list
 * on page 1 or appends on later pages, and moves pageNum on only when a full page arrived. The
 * date picker, filter button, retry view and both pull gestures all feed back into that same
 * method through the shared fields pageNum, beginDate, endDate, pickerTarget, records and adapter.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.ReadRiZhiActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.WriteRiZhiActivity;
import com.dratalor.key.ddjdcoach.adapter.TeachRecordAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.date.DatePicker;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.JiaoXueTeachRecord;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.MyRatingBar;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiaoXueTeachRecordPage extends BaseInitOnceFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    private View rootView;
    private LayoutInflater inflater;
    private View headView;
    private ImageView teacherIcon;//教练头像
    private TextView teacherName;//教练姓名
    private MyRatingBar scoreBar;//教练评分
    private TextView lessonType;//科目
    private TextView totalTime;//总学时
    private TextView beginDateView;
    private TextView endDateView;
    private Button selectButton;//筛选
    private NoDataView noDataView;
    private PullToRefreshListView listView;
    /**
     * Assigned from the first page's response and extended in place by later pages;
     * openWriteRecord and openReadRecord index into it by position.
     */
    private List<JiaoXueTeachRecord.TeacherTimeListEntity> records;
    private TeachRecordAdapter adapter;//教学记录适配器

    private UserBean user;//用户
    /**
     * Next page to request: reset to 1 by setup, filter, retry and pull-down, and incremented only
     * after a response carrying at least 20 rows.
     */
    private int pageNum;
    /**
     * Sent to the server unchanged and also matched against the aliases lesson2, 科目二 and 科二 (or
     * the lesson3 set) to choose the header label and the hour field.
     */
    private String lesson;//科目

    private Dialog datePickerDialog;
    private String beginDate;
    private String endDate;
    /**
     * Holds one of the two hint constants, set by onClick just before the picker opens, so the
     * shared picker callback knows which date to overwrite.
     */
    private String pickerTarget;//日期选择对象
    /**
     * Dates are kept as text in this dotted form; onDateSelected builds the same shape, and
     * loadTeacherTimeList turns dots into dashes before sending.
     */
    private final String dateFormat = "yyyy.MM.dd";
    /**
     * These two are final fields set from literals, which makes them compile-time constants; that
     * is what lets onDateSelected use them as switch case labels.
     */
    private final String startDateHint = "选择开始日期";
    private final String endDateHint = "选择结束日期";

    public JiaoXueTeachRecordPage() {
    }

    /**
     * Stores the lesson under the key "lesson", the key readArguments reads back; building the
     * page without this leaves getArguments() null for readArguments.
     */
    public static JiaoXueTeachRecordPage newInstance(String lesson) {
        Bundle args = new Bundle();
        args.putString("lesson", lesson);
        JiaoXueTeachRecordPage page = new JiaoXueTeachRecordPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating so lesson is set before setupViews uses it.
        readArguments();
        // Kept because findViews inflates the header separately with this inflater.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_jiaoxue_teachrecord, container, false);
        return rootView;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        lesson = getArguments().getString("lesson");
    }

    @Override
    protected void initPage() {
        super.initPage();
        // Order matters: setupViews and initListeners both use the views that findViews assigns.
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Inflated without a parent; every header widget, including the no-data view, is looked up
        // in the header, and only the list itself comes from rootView.
        headView = inflater.inflate(R.layout.layout_jiaoxue_teachrecord_head, null);
        teacherIcon = (ImageView) headView.findViewById(R.id.ivTeacherIconJXHead);
        teacherName = (TextView) headView.findViewById(R.id.tvTeacherNameJXHead);
        scoreBar = (MyRatingBar) headView.findViewById(R.id.rbTeacherScoreJXHead);
        lessonType = (TextView) headView.findViewById(R.id.tvTeachTypeJXHead);
        totalTime = (TextView) headView.findViewById(R.id.tvTeachMsgJXHead);
        beginDateView = (TextView) headView.findViewById(R.id.tvGeginDataYYMsgAct);
        endDateView = (TextView) headView.findViewById(R.id.tvEndDataYYMsgAct);
        selectButton = (Button) headView.findViewById(R.id.btnSelectYYMsgAct);
        noDataView = (NoDataView) headView.findViewById(R.id.ndvJiaoXueTeachRecord);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrListViewJiaoXueTeachRecord);

        // Runs after every lookup because it sizes noDataView and attaches headView.
        initListLayout();
    }

    /**
     * init the list layout
     */
    private void initListLayout() {
        // Screen height less the top header, the bottom bar, three segment heights, a fixed 109dp
        // and the status bar, so the no-data view is given the height left over after those fixed
        // parts.
        int ndvHeight =  DensityUtil.getScreenHeight(getActivity())
                - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height)
                - getResources().getDimensionPixelOffset(R.dimen.activity_main_bottom_height)
                - getResources().getDimensionPixelOffset(R.dimen.segHeight1JiaoXueFragmentNew) * 3
                - DensityUtil.dip2px(getActivity(), 109.0F)
                - ClickUtil.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ndvHeight);
        noDataView.setLayoutParams(params);
        LogUtil.e("TAG", "JiaoXueStuPage  initHeadView:ndvHeight=" + ndvHeight);
        ((ListView)listView.getRefreshableView()).addHeaderView(headView);
        listView.setAdapter(null);
    }

    /**
     * load the user info
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        //======init the user info
        teacherName.setText(user.getName());
        // An empty star string falls back to "0"; a non-numeric one makes Float.valueOf throw
        // NumberFormatException.
        scoreBar.setStar(Float.valueOf(TextUtils.isEmpty(user.getTeacherStar()) ? ("0") : user.getTeacherStar()));

        String lessonStr = "";
        // A lesson matching neither alias set leaves the label empty, so only the 已授学时 suffix is
        // shown.
        if (LessonUtil.matchesAny(lesson, "lesson2", "科目二", "科二")) {
            lessonStr = "科二";
        }
        else if (LessonUtil.matchesAny(lesson, "lesson3", "科目三", "科三")) {
            lessonStr = "科三";
        }

        this.lessonType.setText(lessonStr + "已授学时");

        // Dates are set before the first load so the initial request covers today only.
        initDates();
        loadTeacherPhoto("user_cropped.jpg");

        //======init the no data view
        noDataView.setVisibility(View.GONE);

        pageNum = 1;
        loadTeacherTimeList();//加载教师信息以及时间
    }

    private void initDates() {
        // Begin and end both start at today's date in dateFormat.
        beginDate = DateUtil.getCurrentDate(dateFormat);
        endDate = beginDate;
        beginDateView.setText(beginDate);
        endDateView.setText(beginDate);
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        // The user is refreshed on every event, but the list reloads only when the event targets
        // this class and the page is visible; pageNum is not reset, so the current page is
        // requested again.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (getClassName().equals(message.getTarget()) && isPageVisible()) {
            loadTeacherTimeList();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        selectButton.setOnClickListener(this);
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        noDataView.setGetDataOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Null views and rapid repeat clicks are ignored.
        if (v == null || ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvEndDataYYMsgAct:
                pickerTarget = endDateHint;
                showDatePicker(DateUtil.splitDate(endDate));
                break;
            case R.id.tvGeginDataYYMsgAct:
                pickerTarget = startDateHint;
                showDatePicker(DateUtil.splitDate(beginDate));
                break;
            case R.id.btnSelectYYMsgAct://筛选
                // A negative day count between the parsed dates is rejected with a status message,
                // and no request is sent.
                int days = DateUtil.compareDates(
                        DateUtil.parseDate(beginDate, dateFormat),
                        DateUtil.parseDate(endDate, dateFormat));

                if (days < 0) {
                    progressHud.showInfoWithStatus("开始日期不能大于结束日期");
                    return;
                }
                // The empty view is cleared and paging restarts, so the filtered results replace
                // the old list rather than being appended to it.
                noDataView.setState("", "", false, 1);
                pageNum = 1;
                loadTeacherTimeList();
                break;
            // Retry from the empty view restarts at page 1 with the current dates.
            case R.id.tvGetData_noDataView://重新加载
                noDataView.setState("", "", false, 1);
                pageNum = 1;
                loadTeacherTimeList();
                break;
        }
    }

    /**
     * show the date picker
     */
    private void showDatePicker(List<Integer> spinners) {
        // Each part of the split date, minus one, is passed as the picker's selected year, month
        // and day position.
        DatePicker.DatePickerBuilder builder = new DatePicker.DatePickerBuilder(getActivity());
        builder.setListener(new DatePicker.DatePickerListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Month and day below 10 get a leading zero, e.g. month 3 and day 7 give ".03.07";
                // the year is used as given, matching dateFormat.
                String text = date[0] + "." + (date[1] > 9 ? date[1] : "0" + date[1]) + "." + (date[2] > 9 ? date[2] : "0" + date[2]);
                // String switch compares with equals; pickerTarget is always set by onClick before
                // this dialog opens, so it is never null here.
                switch (pickerTarget) {
                    case startDateHint:
                        beginDate = text;
                        beginDateView.setText(beginDate);
                        break;
                    case endDateHint:
                        endDate = text;
                        endDateView.setText(endDate);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(spinners.get(0) - 1).setSelectMonth(spinners.get(1) - 1).setSelectDay(spinners.get(2) - 1);

        // Upper bounds come from the current year, month and day.
        builder.setMaxYear(DateUtil.getCurrentYear());
        builder.setMaxMonth(DateUtil.splitDate(DateUtil.getCurrentDate()).get(1));
        builder.setMaxDay(DateUtil.splitDate(DateUtil.getCurrentDate()).get(2));

        datePickerDialog = builder.create();
        datePickerDialog.show();
    }

    /**
     * load the teacher time list from service
     */
    private void loadTeacherTimeList() {
        // Builds a new request into the base class's params field on each call.
        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacher_time", "find_teacher_time_list");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        // Dotted display dates are sent dash-separated.
        params.addBodyParameter("date_begin", beginDate.replace(".", "-"));
        params.addBodyParameter("date_end", endDate.replace(".", "-"));
        params.addBodyParameter("lesson", lesson);
        params.addBodyParameter("page_num", "" + pageNum);

        LogUtil.e("TAG", "JiaoXueTeachRecordPage  getListFromService:"+params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueTeachRecordPage  onSuccess:"+result);
                // res_code arrives as a string and is parsed to int; a non-numeric value throws
                // here.
                JiaoXueTeachRecord teachRecord = new Gson().fromJson(result, JiaoXueTeachRecord.class);
                int res_code = Integer.valueOf(teachRecord.getRes_code());
                String res_msg = teachRecord.getRes_msg();

                // Code 1 is success, 0 shows the server message in the empty view, and 2 opens the
                // re-login dialog; any other code leaves the list and its refresh state unchanged.
                if (1 == res_code) {
                    // Page 1 also refreshes the header and builds a new adapter, discarding any
                    // earlier pages.
                    if (pageNum == 1) {//显示教练信息以及第一页纪录
                        showTeacherInfo(teachRecord.getTeacherInfo());

                        //======check the records
                        if (teachRecord.getTeacher_time_list() == null || teachRecord.getTeacher_time_list().isEmpty()) {
                            // An empty first page shows the empty state with a retry option and
                            // removes the adapter.
                            noDataView.setState("暂无教学记录", "", true, 2);
                            listView.setAdapter(null);
                        }
                        else {//记录
                            records = teachRecord.getTeacher_time_list();
                            noDataView.setState("", "", false, 1);
                            adapter = new TeachRecordAdapter(getActivity(), JiaoXueTeachRecordPage.this, lesson, records);
                            listView.setAdapter(adapter);
                        }
                    }
                    else {
                        //======check the records
                        if (teachRecord.getTeacher_time_list() == null || teachRecord.getTeacher_time_list().isEmpty()) {
                        }
                        else {//记录
                            // Rows are appended to records, the list handed to the current
                            // adapter's constructor on page 1, and the adapter is then notified.
                            records.addAll(teachRecord.getTeacher_time_list());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    listView.onRefreshComplete();

                    // Page size threshold: 20 or more rows advance pageNum and allow pull-up as
                    // well; e.g. 20 rows on page 1 make the next pull-up ask for page 2, while 7
                    // rows leave pageNum unchanged and allow pull-down only.
                    if (teachRecord.getTeacher_time_list() != null
                            && !teachRecord.getTeacher_time_list().isEmpty()
                            && teachRecord.getTeacher_time_list().size() >= 20) {
                        pageNum++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    // Message 102 is posted to the base class handler in every handled result,
                    // error and cancel branch.
                    handler.sendEmptyMessage(102);
                }
                else if (res_code == 0) {
                    noDataView.setState(res_msg, "", true, 1);
                    listView.setAdapter(null);
                    handler.sendEmptyMessage(102);
                    listView.onRefreshComplete();
                }
                else if (2 == res_code) {
                    handler.sendEmptyMessage(102);
                    listView.onRefreshComplete();
                    // The dialog is given this class name.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations stop the refresh, offer a retry in the empty view and
                // remove the adapter, while records and adapter keep their last values.
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
                listView.setAdapter(null);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
                listView.setAdapter(null);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * show the teacher info
     * @param info
     */
    private void showTeacherInfo(JiaoXueTeachRecord.TeacherInfoEntity info) {
        teacherName.setText(info.getName());
        scoreBar.setStar(Float.valueOf(TextUtils.isEmpty(info.getScore()) ? ("0") : info.getScore()));

        // Chooses which total-hours field to show by the same aliases as the label; an empty value
        // shows blank, otherwise 小时 is appended, and an unmatched lesson leaves the text
        // unchanged.
        if (LessonUtil.matchesAny(lesson, "lesson2", "科目二", "科二")) {
            totalTime.setText(TextUtils.isEmpty(info.getLesson2TotalTime()) ? ("") : (info.getLesson2TotalTime() + "小时"));
        }
        else if (LessonUtil.matchesAny(lesson, "lesson3", "科目三", "科三")) {
            totalTime.setText(TextUtils.isEmpty(info.getLesson3TotalTime()) ? ("") : (info.getLesson3TotalTime() + "小时"));
        }
    }

    /**
     * load the teacher photo
     *
     * @param storeFileName the name of store file
     */
    private void loadTeacherPhoto(String storeFileName) {
        // Without a user the default icon is shown and nothing else is attempted.
        if (user == null) {
            teacherIcon.setImageResource(R.mipmap.usericon);
            return;
        }

        String url = user.getPhoto();
        // Cached photo path inside the app's internal files directory.
        String externalFile = getActivity().getFilesDir().getPath() + "/" + storeFileName;
        LogUtil.e("TAG", "MineFragment  getExternafFileImage:" + url);

        if (TextUtils.isEmpty(url)) {
            teacherIcon.setImageResource(R.mipmap.usericon);
        }
        else {
            File file = new File(externalFile);

            // A cached file is decoded at 150 by 150; otherwise a download is started, and this
            // call leaves the icon unset.
            if (FileUtil.isFileExists(file)) {
                teacherIcon.setImageBitmap(BitmapUtil.decodeBitmap(externalFile, 150, 150));
            } else {
                DialogUtil.downloadImage(url);
            }
        }
    }

    /**
     * 跳转到写日志页面
     * @param position
     */
    public void openWriteRecord(int position) {
        // position indexes records directly; request code 10038 is matched in onActivityResult.
        Intent intent = new Intent(getActivity(), WriteRiZhiActivity.class);
        intent.putExtra("id", records.get(position).getId());
        startActivityForResult(intent, 10038);
    }

    public void openReadRecord(int position) {
        Intent intent = new Intent(getActivity(), ReadRiZhiActivity.class);
        intent.putExtra("id", records.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LogUtil.e("TAG", "JiaoXueTeachRecordPage  onPullDownToRefresh:");
        // Pull-down always restarts from page 1.
        pageNum = 1;
        loadTeacherTimeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        LogUtil.e("TAG", "JiaoXueTeachRecordPage  onPullUpToRefresh:");
        // Pull-up reuses pageNum, which the last full page already advanced.
        loadTeacherTimeList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10039 from the write screen, under request 10038, triggers a reload.
        if (requestCode == 10038 && resultCode == 10039) {
            // Puts the list into its refreshing state, which the pull-to-refresh library reports
            // to the listener registered in initListeners.
            listView.setRefreshing();
        }
    }
}
