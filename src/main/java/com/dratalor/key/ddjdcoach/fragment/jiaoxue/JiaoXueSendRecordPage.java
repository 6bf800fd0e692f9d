/*
 * Shows a coach's published teaching time slots for one lesson on a chosen date, and lets the
 * coach cancel a slot or start a lesson through a QR scan. The lesson code arrives as a fragment
 * argument. setupViews builds a horizontal date strip, selects its first entry and calls
 * loadRecords, which queries the server and fills the pull-to-refresh list. Each network method
 * stores its own number in requestType before sending, so onMessageEvent can repeat the last
 * request later. Starting a lesson calls the server first, then opens the scanner for a result;
 * the scanned text becomes appointId and is sent by confirmStudentAppoint.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.YYDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.DateTitleAdapter;
import com.dratalor.key.ddjdcoach.adapter.TeacherTimeAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.DateTitle;
import com.dratalor.key.ddjdcoach.model.JiaoXueSendRecords;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * The fragment is itself the click, date-item and pull-to-refresh listener, so one instance
 * receives callbacks from the no-data view, the begin button, the date adapter and the list.
 */
public class JiaoXueSendRecordPage extends BaseInitOnceFragment
        implements View.OnClickListener,
        DateTitleAdapter.OnDateItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * The lesson code is stored under "lesson"; readArguments maps only "lesson2" and "lesson3" to
     * a subject name, so any other code leaves subjectName null.
     */
    public static JiaoXueSendRecordPage newInstance(String lesson) {

        Bundle bundle = new Bundle();
        bundle.putString("lesson", lesson);
        JiaoXueSendRecordPage fragment = new JiaoXueSendRecordPage();
        fragment.setArguments(bundle);// 设置参数
        return fragment;
    }

    private View rootView;
    private PullToRefreshListView listView;

    private RecyclerView dateRecyclerView;
    private DateTitleAdapter dateAdapter;
    private List<DateTitle> dateTitles;
    private Button beginButton;

    private final String dateFormat = "yyyy-MM-dd";//日期格式
    /**
     * Passed as the count to DateUtil.getDateTitles together with today's date and an offset of 0.
     */
    private final int dateRange = 30;//需要显示的总天数
    /**
     * Sent as the "date" parameter of loadRecords; set from the first date title on setup and
     * replaced on each date click.
     */
    private String selectedDate;//选择的日期
    private UserBean user;
    private NoDataView noDataView;//无备案时显示的空白页
    /**
     * Set from the scanner result in onActivityResult and sent by confirmStudentAppoint, so a
     * replay through onMessageEvent reuses the last scanned value.
     */
    private String appointId;//预约id

    private String lesson;
    private String subjectName;
    private Gson gson;
    /**
     * Replaced only by a successful, non-empty load; openDetail and cancelSend index into it by
     * position, so positions refer to the list as last loaded.
     */
    private List<JiaoXueSendRecords.TeacherTimeListEntity> teacherTimes;
    private Dialog cancelDialog;
    /**
     * Holds -1 until showCancelPop stores a row position; cancelSend reads it when the confirm
     * button is pressed.
     */
    private int cancelIndex = -1;//待取消的项;
    private LayoutInflater inflater;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The lesson and its subject name are read here; loadRecords later passes subjectName to
        // every adapter it builds.
        readArguments();
        // Kept so showCancelPop can inflate the dialog layouts later.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_jiaoxue_sendrecord, container, false);
        return rootView;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        lesson = getArguments().getString("lesson");
        // Only these two codes get a subject name.
        if (lesson.equals("lesson2")) {
            subjectName = "科目二";
        } else if (lesson.equals("lesson3")) {
            subjectName = "科目三";
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        // The order matters: setupViews uses the views found here, and initListeners needs the
        // dateAdapter that setupViews creates.
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        dateRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcvDateJiaoXueSendRecord);
        noDataView = (NoDataView) rootView.findViewById(R.id.ndvJiaoXueSendLesson);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.nslvJiaoXueSendLesson);
        beginButton = (Button) rootView.findViewById(R.id.btnBeginLayoutStartAppBottom);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The stored user supplies the tid, token and teacherId sent with every request on this
        // page.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        initDateList();
        // The no-data view stays hidden until a load reports an error or an empty result.
        noDataView.setVisibility(View.GONE);
        noDataView.setDataView(listView);
        // The first load runs for the date chosen in initDateList.
        loadRecords();
    }

    private void initDateList() {

        dateRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(mLayoutManager);
        dateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Date titles start from today's date with offset 0.
        dateTitles = DateUtil.getDateTitles(new Date(), 0, dateRange);

        DateTitle today = dateTitles.get(0);
        // The first title is marked as chosen so the strip opens with it highlighted, and its date
        // becomes the one the first load asks for.
        today.setChoosed(true);
        dateTitles.set(0, today);
        selectedDate = today.getDate();
        dateAdapter = new DateTitleAdapter(getActivity(), dateTitles);
        dateRecyclerView.setAdapter(dateAdapter);
        selectedDate = dateTitles.get(0).getDate();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        noDataView.setGetDataOnClickListener(this);
        dateAdapter.setOnDateItemClickListener(this);
        listView.setOnRefreshListener(this);
        beginButton.setOnClickListener(this);
    }

    /**
     * The user is re-read on every event so a replayed request sends the currently stored token.
     * Only an event whose target equals this page's class name, while the page is visible, replays
     * the request last recorded in requestType: 1 load, 2 confirm, 3 start, 4 cancel. The re-login
     * dialogs below are opened with this same class name.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (getClassName().equals(event.getTarget()) && isPageVisible()) {

            switch (requestType) {
                case 1:
                    loadRecords();
                    break;
                case 2:
                    confirmStudentAppoint();
                    break;

                case 3:
                    startTeaching();
                    break;
                case 4:
                    cancelSend();
                    break;
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadRecords() {

        // Recorded before sending so onMessageEvent can repeat this load.
        requestType = 1;

        // Asks for the published times of this teacher and lesson on selectedDate.
        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacher_time", "teacher_time_publish");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("lesson", lesson);
        params.addBodyParameter("date", selectedDate);
        LogUtil.e("TAG", "JiaoXueSendRecordPage  getDataFromService:basePrams=" + params.getUri());

        // Only this load keeps its handle in cancelable; the other requests here do not store
        // theirs.
        cancelable = x.http().get(params, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A failed or cancelled load ends the pull-to-refresh and shows the retry state,
                // whose button is handled in onClick under tvGetData_noDataView.
                listView.onRefreshComplete();

                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listView.onRefreshComplete();


                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onFinished() {
            }

            // res_code 1 means success, 0 shows the server's message in the no-data view, and 2
            // opens the re-login dialog; other codes are not handled.
            public void handleResult(String result) {
                LogUtil.e("TAG", "JiaoXueSendRecordPage  onSuccess:result=" + result);
                JiaoXueSendRecords dataResponse = gson.fromJson(result, JiaoXueSendRecords.class);
                int res_code = dataResponse.getRes_code();
                String res_msg = dataResponse.getRes_msg();
                if (1 == res_code) {
                    listView.onRefreshComplete();
                    // A null or empty list shows the empty message with state 2; otherwise the
                    // no-data view is hidden and a fresh adapter is built over the new list.
                    if(dataResponse.getTeacher_time_list()==null||dataResponse.getTeacher_time_list().isEmpty()){
                        noDataView.setState("暂无发布记录", "", true, 2);
                    }
                    else{
                        noDataView.setState("", "", false, 1);
                        // After an empty result this field still holds the previous list, because
                        // it is only replaced here.
                        teacherTimes = dataResponse.getTeacher_time_list();
                        TeacherTimeAdapter adapter = new TeacherTimeAdapter(getActivity(),JiaoXueSendRecordPage.this, teacherTimes,subjectName);
                        listView.setAdapter(adapter);
                    }

                } else if (res_code == 0) {
                    listView.onRefreshComplete();
                    noDataView.setState(res_msg, "", true, 1);
                } else if (2 == res_code) {
                    listView.onRefreshComplete();
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Null views and rapid repeat clicks, as judged by ClickUtil, are ignored.
        if (v == null || ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tvGetData_noDataView:
                // The message is cleared before retrying so the old error does not stay on screen
                // during the new load.
                noDataView.setState("", "", false, 1);
                loadRecords();
                break;
            case R.id.btnBeginLayoutStartAppBottom:
                // Handler message 101 is sent before startTeaching, and every outcome of
                // startTeaching sends 102.
                handler.sendEmptyMessage(101);
                startTeaching();
                break;
        }
    }

    @Override
    public void onDateItemClick(View view, int position) {
        // Both views are hidden while the new date loads, until loadRecords' callbacks set the
        // no-data state again.
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        selectedDate = dateTitles.get(position).getDate();
        loadRecords();
    }

    /**
     * Opens the detail screen for a loaded slot; a slot with begin time 08:00 and end time 10:00
     * is passed as the text "08:00-10:00" together with its date and id.
     */
    public void openDetail(int position) {
        Intent intent = new Intent(getActivity(), YYDetailActivity.class);
        intent.putExtra("pageTitle", "发布详情");
        JiaoXueSendRecords.TeacherTimeListEntity time = teacherTimes.get(position);
        intent.putExtra("appointDate", time.getDate());
        intent.putExtra("appointTime", time.getBeginTime() + "-" + time.getEndTime());
        intent.putExtra("appointId", time.getId());
        startActivity(intent);
    }


    /**
     * The close area and the right button only dismiss the dialog; the left button sends handler
     * message 101 and runs cancelSend, leaving the dialog open until the server reports success.
     */
    View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llCloseCommonContainer://关闭
                    dismissCancelPop();
                    break;
                case R.id.tvLeftCommonPop:
                    handler.sendEmptyMessage(101);
                    cancelSend();
                    break;
                case R.id.tvRightCommonPop:
                    dismissCancelPop();
                    break;
            }
        }
    };


    /**
     * 显示确认取消弹窗
     */

    public void showCancelPop(int position) {

        // Stored first so that cancelSend, triggered later from this dialog, removes the row that
        // was tapped.
        cancelIndex = position;
        // The outer container and the content are inflated separately, and the content is then
        // added into the container's inner layout.
        View topView = inflater.inflate(R.layout.pop_common_container1, null);
        View view = inflater.inflate(R.layout.pop_common_content1, null);
        LinearLayout llContainer = (LinearLayout) topView.findViewById(R.id.llContainerCommonContainer);
        LinearLayout llClose = (LinearLayout) topView.findViewById(R.id.llCloseCommonContainer);
        TextView tvTop = (TextView) view.findViewById(R.id.tvTopCommonPop);
        ImageView iv = (ImageView) view.findViewById(R.id.ivCommonPop);
        TextView tvLeft = (TextView) view.findViewById(R.id.tvLeftCommonPop);
        TextView tvRight = (TextView) view.findViewById(R.id.tvRightCommonPop);
        llContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tvTop.setText("确定要取消发布吗?");
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.ngbdydbdfb);
        iv.setMaxWidth(DensityUtil.dip2px(getActivity(), 80.0F));
        tvLeft.setText("确认取消");
        tvRight.setText("暂不取消");

        llClose.setOnClickListener(popClickListener);
        tvLeft.setOnClickListener(popClickListener);
        tvRight.setOnClickListener(popClickListener);

        cancelDialog = new Dialog(getActivity());
        cancelDialog.setContentView(topView);
        cancelDialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the container layout's own background show as the
        // dialog's shape.
        Window window = cancelDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int height = DensityUtil.getScreenHeight(getActivity());
        int widthPixels = DensityUtil.getScreenWidth(getActivity());
        // The size comes from screen fractions: a 1080x1920 screen gives 1080 * 0.76 = 820.8,
        // truncated to 820 wide, and 1920 * 0.74 = 1420.8, truncated to 1420 tall.
        double w = (double) widthPixels;
        w *= 0.76;
        int width = (int) w;


        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width;
        wl.height = (int) (height * 0.74);

        // A negative y offset of 40dp, converted to pixels, shifts the vertically centred dialog
        // upward.
        wl.y = -DensityUtil.dip2px(getActivity(), 40.0F);

        // 设置显示位置
        window.setGravity(Gravity.CENTER_VERTICAL);
        // 设置生效
        window.setAttributes(wl);

        cancelDialog.show();
    }


    /**
     * The field is set to null after dismissing, so the next showCancelPop builds a new dialog and
     * a second call here does nothing.
     */
    private void dismissCancelPop() {

        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }

    }

    /**
     * 取消发布
     */
    private void cancelSend() {

        // Recorded so onMessageEvent can repeat the cancel for the same cancelIndex.
        requestType = 4;
        params = new MyHttpParams("http://coach.example/app/teacher.do", "teacherOrder", "delete_teacherTime");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        // The slot id comes from the list entry at the position stored by showCancelPop.
        params.addBodyParameter("timeId", teacherTimes.get(cancelIndex).getId());
        LogUtil.e("TAG", "JiaoXueSendRecordPage  doCancelSend:baseParams=" + params.getUri());
        x.http().get(params, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures send handler message 102 and show a short "取消失败" toast, leaving the
                // dialog open.
                handler.sendEmptyMessage(102);
                Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(102);
                Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {
            }

            public void handleResult(String result) {
                LogUtil.e("TAG", "JiaoXueSendRecordPage  onSuccess:result=" + result);
                BaseModel dataResponse = gson.fromJson(result, BaseModel.class);
                int res_code = dataResponse.getRes_code();
                String res_msg = dataResponse.getRes_msg();
                // On success the dialog is closed and the list reloaded, and that reload sets
                // requestType back to 1.
                if (1 == res_code) {
                    handler.sendEmptyMessage(102);
                    dismissCancelPop();
                    loadRecords();

                } else if (res_code == 0) {
                    handler.sendEmptyMessage(102);
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(102);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the scanner started by startTeaching with request code 10021,
        // carrying result code 10032, is handled; a missing bundle or empty "result" is ignored.
        if (requestCode == 10021 && resultCode == 10032) {
            Bundle bundle = data.getExtras();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("result"))) {
                LogUtil.e("TAG", "SubmitFragment2  onActivityResult:" + bundle.getString("result"));
                appointId = bundle.getString("result");
                // Handler message 101 is sent before the confirmation request;
                // confirmStudentAppoint sends 102 on each outcome.
                handler.sendEmptyMessage(101);
                confirmStudentAppoint();
            }

        }

    }

    //开始上课
    private void startTeaching() {
        // Recorded so onMessageEvent can repeat this request.
        requestType = 3;

        // The server is asked whether this teacher may start teaching before the scanner is
        // opened.
        params = new MyHttpParams("http://coach.example/app/teacher.do", "appoint", "start_teaching");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());

        LogUtil.e("TAG", "HomeFragment  checkConfirm:baseParams=" + params.getUri());
        x.http().get(params, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(102);
                progressHud.showErrorWithStatus("查询失败,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(102);
                progressHud.showErrorWithStatus("查询失败,请重试");

            }

            @Override
            public void onFinished() {
            }

            public void handleResult(String result) {
                LogUtil.e("TAG", "HomeFragment  onSuccess:result=" + result);
                BaseModel dataResponse = gson.fromJson(result, BaseModel.class);
                int res_code = dataResponse.getRes_code();
                String res_msg = dataResponse.getRes_msg();
                if (1 == res_code) {
                    handler.sendEmptyMessage(102);
                    // The scanner is started only after a successful check, with request code
                    // 10021, which onActivityResult matches.
                    startActivityForResult(new Intent(getActivity(), MipcaActivityCapture.class), 10021);


                } else if (res_code == 0) {
                    handler.sendEmptyMessage(102);
                    progressHud.showErrorWithStatus(res_msg);
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(102);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    /**
     * 教练确认信息
     */
    private void confirmStudentAppoint() {


        // Sends the scanned appointId for this teacher; errors and cancellation only send handler
        // message 102, with no message shown.
        requestType = 2;
        params = new MyHttpParams("http://coach.example/app/teacher.do", "appoint", "get_studentAgreeAppoint");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("appointId", appointId);

        x.http().get(params, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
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

            public void handleResult(String result) {
                LogUtil.e("TAG", "OrderDetailActivity2  onSuccess:" + result);

                BaseModel dataResponse = gson.fromJson(result, BaseModel.class);

                int res_code = dataResponse.getRes_code();
                String res_msg = dataResponse.getRes_msg();
                // Both success and code 0 show the server's res_msg, as a success or an error
                // status respectively.
                if (1 == res_code) {
                    handler.sendEmptyMessage(102);
                    progressHud.showSuccessWithStatus(res_msg);
                } else if (res_code == 0) {
                    handler.sendEmptyMessage(102);
                    progressHud.showErrorWithStatus(res_msg);

                } else if (2 == res_code) {
                    handler.sendEmptyMessage(102);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    /**
     * Pulling down reloads the currently selected date.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadRecords();
    }

    /**
     * Pulling up does nothing, because every load fetches the whole list for the selected date.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
