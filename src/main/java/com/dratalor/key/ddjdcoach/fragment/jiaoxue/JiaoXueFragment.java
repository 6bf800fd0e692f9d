/*
 * Shows a coach's teaching schedule for a window from today to 30 days ahead, along with the
 * coach's stats, income and avatar, and puts a selection fragment into a side drawer. Resume,
 * becoming visible, the select and retry buttons, pull gestures and filter changes all go through
 * doSearch, which sends a paged GET for time slots. The callback fills in the teacher info, builds
 * or extends the list adapter, decides whether pull-up paging stays on, and enables the start
 * button when an agreed slot exists. pageNum, timeList, the two filters, selectedPosition and
 * requestType are shared by these paths. The list adapter calls back into the public methods by
 * row position.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.JiaoXueQrActivity;
import com.dratalor.key.ddjdcoach.activity.OrderDetailActivity2;
import com.dratalor.key.ddjdcoach.activity.message.EstimateMessageActivity;
import com.dratalor.key.ddjdcoach.adapter.JiaoXueTimeAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.JiaoXue;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.MyRatingBar;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 教学页面
 */
public class JiaoXueFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, Serializable {
    private View rootView;
    private LinearLayout leftDateLayout, rightDateLayout, noDataLayout;
    private TextView leftDateText, rightDateText, nameText, teachTypeText,
            lesson2NumText, lesson3NumText, incomeYesterdayText, incomeTotalText, noDataText, getDataText;
    private Button startButton, selectButton;
    private PullToRefreshListView listView;
    /**
     * Marker values stored in dateSide to record which of the two date boxes was tapped.
     */
    private static final String LEFT_SIDE = "left";
    private static final String RIGHT_SIDE = "right";
    /**
     * Dates are held as yyyy.MM.dd strings and turned into yyyy-MM-dd only when a request is
     * built. qrId is the slot id that the start button passes to the QR screen.
     */
    private String currentDate, endDate, startDate, dateSide, qrId;
    private DrawerLayout drawerLayout;
    private LinearLayout chooseLayout;
    private CircleImageView userIcon;
    private RelativeLayout drawerContainer;
    private LinearLayout starContainer;
    private MyRatingBar ratingBar;
    private ImageView eyeImage;
    /**
     * Tag under which the selection fragment is placed in the drawer container.
     */
    private final String fragmentTag = "SELECT";
    private LinearLayout incomeTotalLayout;
    private UserBean user;
    private Gson gson;
    private List<JiaoXue.TeacherTimeListEntity> timeList;
    private JiaoXue.TeacherInfoEntity teacherInfo;
    /**
     * "Y" shows the income figures; any other value shows a dash instead. The eye icon and the
     * total-income layout toggle it.
     */
    private String incomeVisible = "Y";
    /**
     * statusFilter starts as "all" and lessonFilter as empty. doSearch only replaces a filter with
     * a non-empty value, so neither can be set back to empty through it.
     */
    private String statusFilter = "all", lessonFilter = "";
    private JiaoXueTimeAdapter timeAdapter;
    /**
     * pageNum is the next page to request. selectedPosition is the row picked for cancelling and
     * stays -1 until showCancelDialog sets it. requestType records the last request kind, 1 for
     * the list and 2 for a cancel, so onMessageEvent can repeat it.
     */
    private int pageNum, selectedPosition = -1, requestType;
    /**
     * On message what 1, stores msg.obj as qrId and enables the start button. The obj must be a
     * String, or the cast throws.
     */
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e("TAG", "JiaoXueFragment  handleMessage:msg.what=" + msg.what);
            switch (msg.what) {
                case 1:
                    //接收到的二维码id
                    qrId = (String) msg.obj;
                    startButton.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jiaoxue, container, false);
        bindViews();
        // Adds the selection fragment only on a fresh creation. It uses the activity's fragment
        // manager, so on restore the restored instance is kept instead of being replaced.
        if (null == savedInstanceState) {
            MyJiaoXueSelectFragment mSelectFragment = new MyJiaoXueSelectFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.drawerConainer,
                    mSelectFragment, fragmentTag).commit();
        }
        // initDates must run before initData, because initData writes startDate and endDate into
        // the date labels. Listeners are bound last, once every view exists.
        initDates();
        initData();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("TAG", "JiaoXueFragment  onResume:" );
        // Resets to page 1, clears the rows and hides both the list and the empty view before
        // reloading, so stale rows never show while the request is in flight.
        pageNum = 1;
        if (timeList != null) {
            timeList.clear();
        }
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        doSearch(null, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e("TAG", "JiaoXueFragment  onHiddenChanged:" );
        super.onHiddenChanged(hidden);
        // Does the same reset and reload as onResume, but only when the fragment becomes visible.
        if (!hidden) {
            pageNum = 1;
            if (timeList != null) {
                timeList.clear();
            }
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            doSearch(null, null);
        }
    }

    private void bindViews() {
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawLayout);
        chooseLayout = (LinearLayout) rootView.findViewById(R.id.llChoose);
        userIcon = (CircleImageView) rootView.findViewById(R.id.civUserIcon);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        teachTypeText = (TextView) rootView.findViewById(R.id.tv_teachType);
        starContainer = (LinearLayout) rootView.findViewById(R.id.llStarContainer);
        ratingBar = (MyRatingBar) rootView.findViewById(R.id.rbScore);
        lesson2NumText = (TextView) rootView.findViewById(R.id.tvLesson2Num);
        lesson3NumText = (TextView) rootView.findViewById(R.id.tvLesson3Num);
        incomeYesterdayText = (TextView) rootView.findViewById(R.id.tvIncomeYesterday);
        eyeImage = (ImageView) rootView.findViewById(R.id.ivEye);
        incomeTotalLayout = (LinearLayout) rootView.findViewById(R.id.llIncomeTotal);
        incomeTotalText = (TextView) rootView.findViewById(R.id.tvIncomeTotal);
        leftDateLayout = (LinearLayout) rootView.findViewById(R.id.llLeftDate);
        leftDateText = (TextView) rootView.findViewById(R.id.tvLeftDate);
        rightDateLayout = (LinearLayout) rootView.findViewById(R.id.llRightDate);
        rightDateText = (TextView) rootView.findViewById(R.id.tvRightDate);
        selectButton = (Button) rootView.findViewById(R.id.btnSelect);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrListView);
        startButton = (Button) rootView.findViewById(R.id.btn_start);
        drawerContainer = (RelativeLayout) rootView.findViewById(R.id.drawerConainer);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData2);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata2);
        getDataText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata2);
    }

    private void initData() {
        // The name is read straight from the user returned here, so a current user must exist at
        // this point. The avatar is looked up under the cropped file name in internal storage. The
        // start button stays disabled until a slot agreed to by the teacher is found.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        nameText.setText(user.getName());
        leftDateText.setText(startDate);
        rightDateText.setText(endDate);
        //加载用户头像
        loadUserIcon("user_cropped.jpg");
        startButton.setEnabled(false);
    }

    /**
     * 显示星星数量
     */
    private void showStars(int score) {
        //显示最大5
        if (score >= 5) {
            score = 5;
        }
        starContainer.removeAllViews();
        LinearLayout.LayoutParams starParsl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams with a 2dp right margin is shared by every star view.
        starParsl.rightMargin = DensityUtil.dip2px(getActivity(), 2.0F);
        for (int i = 0; i < score; i++) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.mipmap.xingxing);
            image.setLayoutParams(starParsl);
            starContainer.addView(image);
        }
        for (int i = 0; i < 5 - score; i++) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.mipmap.xingxing_disabled);
            image.setLayoutParams(starParsl);
            starContainer.addView(image);
        }
    }

    /**
     * 设置评分
     */
    private void setScore(float score) {
        ratingBar.setStar(score);
    }

    /**
     * 初始化日期
     */
    private void initDates() {
        // Formats today, parses it back to a Date, adds 30 days and formats the result again.
        // startDate is today and endDate is 30 days later, in the same pattern.
        currentDate = DateUtil.getCurrentDate("yyyy.MM.dd");
        startDate = currentDate;
        //时间向后推30天
        Date dateThirtyMoreDays = DateUtil.addDays(DateUtil.parseDate(currentDate, "yyyy.MM.dd"), 30);
        endDate = DateUtil.formatDate(dateThirtyMoreDays, "yyyy.MM.dd");
    }

    //加载本地头像图片
    private void loadUserIcon(String fileName) {
        // Handles four cases. With no user, or no photo URL, the default icon is shown. If the URL
        // is set and the cropped file exists, the file is decoded at 150x150 and shown. If the
        // file is missing, a download of the URL is started and the icon is left unchanged here.
        if (null == user) {
            userIcon.setImageResource(R.mipmap.usericon);
            return;
        }
        String userIconUrl = user.getPhoto();
        String dir = getActivity().getFilesDir().getPath();
        final String filePath = dir + "/" + fileName;
        LogUtil.e("TAG", "MineFragment  getExternafFileImage:" + userIconUrl);
        if (!TextUtils.isEmpty(userIconUrl)) {
            File cropImageFile = new File(filePath);
            if (FileUtil.isFileExists(cropImageFile)) {
                Bitmap userBitmap = BitmapUtil.decodeBitmap(filePath, 150, 150);
                userIcon.setImageBitmap(userBitmap);
            } else {
                DialogUtil.downloadImage(userIconUrl);
            }
        } else {
            userIcon.setImageResource(R.mipmap.usericon);
        }
    }

    private void bindListeners() {
        chooseLayout.setOnClickListener(this);
        leftDateLayout.setOnClickListener(this);
        rightDateLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        incomeTotalLayout.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        getDataText.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Clicks that ClickUtil reports as too fast are dropped entirely.
            if (!ClickUtil.isFastClick()) {
                switch (v.getId()) {
                    case R.id.llChoose:
                        drawerLayout.openDrawer(drawerContainer);
                        break;
                    case R.id.llLeftDate:
                        // Tapping a date box only records which side was chosen; no picker is
                        // opened here.
                        dateSide = LEFT_SIDE;
                        break;
                    case R.id.llRightDate:
                        dateSide = RIGHT_SIDE;
                        break;
                    case R.id.btn_start:
                        // The button is enabled only after qrId has been set, either by
                        // updateStartButton or by qrHandler.
                        Intent intent = new Intent(getActivity(), JiaoXueQrActivity.class);
                        intent.putExtra("id", qrId);
                        startActivity(intent);
                        break;
                    case R.id.llIncomeTotal:
                    case R.id.ivEye:
                        // Hiding always works. Showing needs teacherInfo from a completed request;
                        // otherwise the click does nothing. Empty amounts show a dash, and
                        // yesterday's amount gets a "+" prefix.
                        if ("Y".equals(incomeVisible)) {
                            incomeVisible = "N";
                            eyeImage.setImageResource(R.mipmap.hidden);
                            incomeTotalText.setText("—");
                            incomeYesterdayText.setText("—");
                        } else {
                            if (teacherInfo != null) {
                                incomeVisible = "Y";
                                eyeImage.setImageResource(R.mipmap.show);
                                incomeTotalText.setText("" + (TextUtils.isEmpty(teacherInfo.getTotalMoney()) ? "—" : teacherInfo.getTotalMoney()));
                                incomeYesterdayText.setText("" + (TextUtils.isEmpty(teacherInfo.getyMoney()) ? "—" : "+" + teacherInfo.getyMoney()));
                            }
                        }
                        break;
                    case R.id.btnSelect:
                        // The select button and the no-data retry text both restart from page 1
                        // with the current filters.
                        startButton.setEnabled(false);
                        pageNum = 1;
                        doSearch(null, null);
                        break;
                    case R.id.tvGetData_layout_nodata2:
                        startButton.setEnabled(false);
                        pageNum = 1;
                        doSearch(null, null);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void doSearch(String pStatus, String pLesson) {
        // A non-empty argument replaces that filter, resets to page 1 and clears the rows. A null
        // argument leaves both the filter and pageNum alone, which lets pull-up continue paging.
        // For example, doSearch("x", null) sets statusFilter to "x" and keeps lessonFilter.
        if (!TextUtils.isEmpty(pStatus)) {
            pageNum = 1;
            statusFilter = pStatus;
            if (timeList != null) {
                timeList.clear();
            }
        }
        if (!TextUtils.isEmpty(pLesson)) {
            pageNum = 1;
            lessonFilter = pLesson;
            if (timeList != null) {
                timeList.clear();
            }
        }
        LogUtil.e("TAG", "JiaoXueFragment  doSearch:statu=" + pStatus + ",lesson=" + pLesson);
        // Disables the start button and posts 101 to the inherited handler before the request.
        // Every ending path below posts 102.
        startButton.setEnabled(false);
        handler.sendEmptyMessage(101);
        requestTeacherTimes();
    }

    private void requestTeacherTimes() {
        // requestType is set first, so a re-login event repeats this list query. params is the
        // inherited field and is overwritten by every request.
        requestType = 1;
        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacherOrder", "get_teacher_time_list");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        // The server receives dashed dates, so the dots kept for display are replaced here.
        params.addBodyParameter("date_begin", startDate.replace(".", "-"));
        params.addBodyParameter("date_end", endDate.replace(".", "-"));
        params.addBodyParameter("satus", statusFilter);
        params.addBodyParameter("lesson", lessonFilter);
        params.addBodyParameter("page_num", "" + pageNum);
        LogUtil.e("TAG", "JiaoXueFragment  getListFromService:" + params.getUri());
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueFragment  onSuccess:" + result);
                JiaoXue jiaoXueInfo = gson.fromJson(result, JiaoXue.class);
                // Integer.valueOf throws if res_code is not numeric.
                int res_code = Integer.valueOf(jiaoXueInfo.getRes_code());
                String res_msg = jiaoXueInfo.getRes_msg();
                String tt_code = jiaoXueInfo.getTt_code();
                LogUtil.e("TAG", "JiaoXueFragment  onSuccess:" + tt_code + ",res_code=" + res_code);
                if (1 == res_code) {
                    // Code 1 means success. Teacher info is refreshed on every page, not only on
                    // the first.
                    teacherInfo = jiaoXueInfo.getTeacherInfo();
                    updateTeacherInfo();

                    // On page 1, tt_code "1" swaps in a new adapter over the returned list; any
                    // other tt_code shows the "no data" placeholder and detaches the adapter.
                    // Later pages append to the same list and notify the adapter, and are ignored
                    // when no adapter exists.
                    if (pageNum == 1) {
                        if ("1".equals(tt_code)) {
                            timeList = jiaoXueInfo.getTeacher_time_list();
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            timeAdapter = new JiaoXueTimeAdapter(getActivity(), JiaoXueFragment.this, timeList);
                            listView.setAdapter(timeAdapter);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText("暂无数据");
                            listView.setVisibility(View.GONE);
                            listView.setAdapter(null);
                        }
                    } else {
                        if ("1".equals(tt_code) && timeAdapter != null) {
                            timeList.addAll(jiaoXueInfo.getTeacher_time_list());
                            timeAdapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    // A page with 15 or more rows means more may follow, so pageNum advances and
                    // pull-up is enabled. For example, if page 1 returns 15 rows, pageNum becomes
                    // 2 and the mode is BOTH. If page 2 then returns 7 rows, pageNum stays 2 and
                    // only pull-down remains.
                    if (jiaoXueInfo.getTeacher_time_list() != null && !jiaoXueInfo.getTeacher_time_list().isEmpty()
                            && jiaoXueInfo.getTeacher_time_list().size() >= 15) {
                        pageNum++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    updateStartButton();
                    handler.sendEmptyMessage(102);
                } else if (0 == res_code) {
                    handler.sendEmptyMessage(102);
                    listView.onRefreshComplete();
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(102);
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations end loading and the refresh animation but leave the
                // current rows in place.
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void updateTeacherInfo() {
        //如果老师信息不为空
        if (teacherInfo != null) {
            // An empty hour value shows "0" with no unit; otherwise the value is shown followed by
            // the hours unit.
            lesson2NumText.setText(TextUtils.isEmpty(teacherInfo.getLesson2TotalTime()) ? "0" : teacherInfo.getLesson2TotalTime() + "小时");
            lesson3NumText.setText(TextUtils.isEmpty(teacherInfo.getLesson3TotalTime()) ? "0" : teacherInfo.getLesson3TotalTime() + "小时");
            // Income labels are overwritten only while they are not a dash, so the hidden state
            // survives each refresh.
            if (!"—".equals(incomeYesterdayText.getText().toString().trim())) {
                incomeYesterdayText.setText("+" + teacherInfo.getyMoney());
            }
            if (!"—".equals(incomeTotalText.getText().toString().trim())) {
                incomeTotalText.setText("" + teacherInfo.getTotalMoney());
            }
            teachTypeText.setText(teacherInfo.getDriveType());
            // An empty score counts as 0. Float.valueOf throws on text that is not numeric.
            setScore(TextUtils.isEmpty(teacherInfo.getScore()) ? (float) 0 : Float.valueOf(teacherInfo.getScore()));
        } else {
            LogUtil.e("BUG", "JiaoXueFragment  initUserData:教练信息 teacherInfoEntity为空");
        }
    }


    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        //从数据库获取用户信息
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }

        //根据请求类型，重新发起请求
        if (requestType == 1) {
            doSearch(null, null);
        } else if (requestType == 2) {
            cancelPublish();
        }
    }

    @Override
    public void onEventReceived(Object message) {
        super.onEventReceived(message);
        // A message carrying flag "YES" redraws the avatar from the cropped local file.
        if (message instanceof EventMessage && "YES".equals(((EventMessage) message).getFlag())) {
            Log.e("TAG", "MineFragment  customDoMethod:");
            //显示裁剪后的头像
            BitmapUtil.showLocalImage(getActivity(), userIcon, "user_cropped.jpg");
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 1 and replaces the list.
        startButton.setEnabled(false);
        pageNum = 1;
        doSearch(null, null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Passes no filters, so the pageNum advanced by the last full page is requested and its
        // rows are appended.
        doSearch(null, null);
    }

    public void showCancelDialog(int position) {
        // The position is stored before the dialog appears, so both cancelPublish and any replayed
        // cancel use it. Only the confirm button gets a listener here.
        this.selectedPosition = position;
        String message = "是否取消发布?";
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "", "取消", "确认", message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming posts 101, sends the delete request, and then dismisses the dialog.
                handler.sendEmptyMessage(101);
                cancelPublish();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void openEstimateMessage(String timeId) {
        Intent intent = new Intent(getActivity(), EstimateMessageActivity.class);
        intent.putExtra("id", timeId);
        startActivity(intent);
    }

    private void cancelPublish() {
        // Reads the slot at selectedPosition from timeList and sends its id for deletion.
        // requestType 2 lets a re-login event repeat this cancel.
        requestType = 2;
        JiaoXue.TeacherTimeListEntity timeListEntity = timeList.get(selectedPosition);
        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacherOrder", "delete_teacherTime");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("timeId", timeListEntity.getId());
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueFragment  onSuccess:" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int code = baseModel.getRes_code();
                String msg = baseModel.getRes_msg();
                if (1 == code) {
                    // After a successful delete, page 1 is reloaded through requestTeacherTimes
                    // rather than doSearch. The filters are kept, and the old rows stay until the
                    // new page 1 replaces them. That call also sets requestType back to 1 and
                    // later posts 102.
                    Toast.makeText(getActivity(), "取消发布成功", Toast.LENGTH_SHORT).show();
                    pageNum = 1;
                    requestTeacherTimes();
                } else if (0 == code) {
                    handler.sendEmptyMessage(102);
                } else if (2 == code) {
                    handler.sendEmptyMessage(102);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void openOrderDetail(int position) {
        // Passes the slot's id as appointId to the order detail screen.
        JiaoXue.TeacherTimeListEntity timeListEntity = timeList.get(position);
        Intent intent = new Intent(getActivity(), OrderDetailActivity2.class);
        intent.putExtra("appointId", timeListEntity.getId());
        startActivity(intent);
    }

    private void updateStartButton() {
        // Posted to the button's message queue. The loop takes the first slot whose teacherAgree
        // is "yes", stores its id as qrId and enables the button. If the list has rows but none is
        // agreed, the button is left as it was. doSearch disables it before each request.
        startButton.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("TAG", "JiaoXueFragment  run:" );
                if (timeList != null && !timeList.isEmpty()) {
                    for (int i = 0; i < timeList.size(); i++) {
                        JiaoXue.TeacherTimeListEntity timeListEntity = timeList.get(i);
                        if ("yes".equals(timeListEntity.getTeacherAgree())) {
                            qrId = timeListEntity.getId();
                            startButton.setEnabled(true);
                            break;
                        }
                    }
                } else {
                    startButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
