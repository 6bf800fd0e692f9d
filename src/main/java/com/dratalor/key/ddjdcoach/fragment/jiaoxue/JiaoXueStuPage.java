/*
 * Shows a coach's students for one lesson type as a paged, pull-to-refresh list whose header holds
 * the coach's name, photo, star rating and a three-way status tab. Page setup runs findViews, then
 * setupViews, then initListeners, and setupViews sends the first request. Each request sends the
 * current user's credentials, the lesson type, pageNum and the selected tab's status filter. Its
 * callback either replaces the list (page 1) or appends to it, and it sets which pull directions
 * are allowed. Tab changes, pull gestures, the retry button, matching events and a result from the
 * detail screen all re-run that request.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.JiaoXueStuMsgDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.StudentListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.JiaoXueStuMsg;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.MyRatingBar;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiaoXueStuPage extends BaseInitOnceFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private View rootView;
    private LayoutInflater inflater;
    private UserBean user;
    private ImageView teacherIcon;
    private TextView teacherName;
    private MyRatingBar ratingBar;
    private TextView teachType;
    private TextView studentCount;
    private SegmentTabLayout tabLayout;
    private NoDataView noDataView;
    private String lessonType;
    private PullToRefreshListView listView;
    private View headView;
    // 第一个是全部学员，第二个是正在训练的学员，第三个是已经完成训练的学员
    private final String[] tabTitles = {"全部学员", "正在训练", "完成训练"};
    /**
     * Entry i is sent as the status parameter when tab i is selected, so this array must keep the
     * same length and order as tabTitles.
     */
    private final String[] statusFilters = new String[]{"", "0", "1"};
    private StudentListAdapter adapter;
    /**
     * Holds every loaded page in order; the adapter is built from this list, and openStudentDetail
     * indexes into it.
     */
    private List<JiaoXueStuMsg.StudentListEntity> students;
    /**
     * The page the next request asks for, starting at 1; it only moves forward after a full page
     * comes back.
     */
    private int pageNum;

    /**
     * The fragment must be created here, because readArguments reads the "lesson" argument without
     * a null check on the bundle.
     */
    public static JiaoXueStuPage newInstance(String lesson) {

        Bundle bundle = new Bundle();

        bundle.putString("lesson", lesson);

        JiaoXueStuPage fragment = new JiaoXueStuPage();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        // lessonType must be read before setupViews builds the first request.
        readArguments();
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_jiaoxue_stu, container, false);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        lessonType = bundle.getString("lesson");
    }

    /**
     * rootView is assigned before calling super, so it is already set if the superclass starts
     * page setup from there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initPage() {
        // Views are looked up first because setupViews writes to them and starts a request, and
        // listeners are attached last.
        super.initPage();
        findViews();

        setupViews();
        initListeners();
    }


    @Override
    protected void findViews() {
        super.findViews();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrJiaoXueStuMsg);

        // The header is inflated on its own with no parent and then added to the list as a header
        // row, so its views are found on headView, not rootView.
        headView = inflater.inflate(R.layout.layout_jiaoxue_stumsg_head, null);

        teacherIcon = (ImageView) headView.findViewById(R.id.ivTeacherIconJXHead);
        teacherName = (TextView) headView.findViewById(R.id.tvTeacherNameJXHead);
        ratingBar = (MyRatingBar) headView.findViewById(R.id.rbTeacherScoreJXHead);
        teachType = (TextView) headView.findViewById(R.id.tvTeachTypeJXHead);
        studentCount = (TextView) headView.findViewById(R.id.tvTeachMsgJXHead);
        tabLayout = (SegmentTabLayout) headView.findViewById(R.id.segJXStuMsgHead);
        noDataView = (NoDataView) headView.findViewById(R.id.ndvJiaoXueStuMsg);

        initHeadView();
    }

    /**
     * 初始化头部公共布局
     */
    private void initHeadView() {
        // The empty-state view is sized to fill what is left of the screen below the header rows,
        // for example 1920 minus 150 and 150 for the bars, 3 × 120 for the segments, 297 for 99dp
        // at density 3 and 72 for the status bar gives 891 pixels.
        int ndvHeight = DensityUtil.getScreenHeight(getActivity())
                - getResources().getDimensionPixelOffset(R.dimen.activity_base_header_height) - getResources().getDimensionPixelOffset(R.dimen.activity_main_bottom_height)
                - getResources().getDimensionPixelOffset(R.dimen.segHeight1JiaoXueFragmentNew) * 3 - DensityUtil.dip2px(getActivity(), 99f)- ClickUtil.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ndvHeight);
        noDataView.setLayoutParams(params);
        LogUtil.e("TAG", "JiaoXueStuPage  initHeadView:ndvHeight=" + ndvHeight);

        ListView refreshableView = listView.getRefreshableView();
        // The header is added before any adapter is set, which ListView requires on older platform
        // versions; setting a null adapter then shows just the header.
        refreshableView.addHeaderView(headView);
        listView.setAdapter(null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The current user must exist here, because its name and star rating are read directly.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        tabLayout.setTabData(tabTitles);
        //提前设置第一页来显示数据
        tabLayout.setCurrentTab(0);
        noDataView.setVisibility(View.GONE);
        teacherName.setText(user.getName());
        // An empty star string falls back to "0" so Float.valueOf gets a number.
        ratingBar.setStar(Float.valueOf(TextUtils.isEmpty(user.getTeacherStar())?"0":user.getTeacherStar()));
        loadUserPhoto("user_cropped.jpg");
        String teachType = "";
        // Each of the three spellings of a lesson maps to one short label; any other lessonType
        // leaves the label empty, so the text is just "已教授".
        if (LessonUtil.matchesAny(lessonType, "lesson2", "科目二", "科二")) {
            teachType = "科二";
        } else if (LessonUtil.matchesAny(lessonType, "lesson3", "科目三", "科三")) {
            teachType = "科三";
        }
        this.teachType.setText( teachType+"已教授");
        pageNum = 1;
        requestStudents();
    }

    private void requestStudents() {
        params = new MyHttpParams("https://coach.example/app/teacher.do", "teacher_student",
                "find_student_by_condition");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("lesson", lessonType);
        params.addBodyParameter("page_num", "" + pageNum);
        // The selected tab index picks the filter, so the request always matches the tab the user
        // sees.
        params.addBodyParameter("status", statusFilters[tabLayout.getCurrentTab()]);
        LogUtil.e("TAG", "JiaoXueStuPage  getDataFromService:params=" + params.getUri());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueStuPage onSuccess:result=" + result);
                // Called at the top so the refresh indicator stops for every res_code, including
                // codes not handled below.
                listView.onRefreshComplete();
                JiaoXueStuMsg msg = new Gson().fromJson(result, JiaoXueStuMsg.class);
                int res_code = msg.getRes_code();
                String res_msg = msg.getRes_msg();
                if (1 == res_code) {
                    // Page 1 replaces the whole list with a new adapter and updates the student
                    // count, while later pages append to students and only notify the existing
                    // adapter.
                    if (pageNum == 1) {
                        studentCount.setText(msg.getStudent_count() + "位学员");
                        if (msg.getStudent_list() == null || msg.getStudent_list().isEmpty()) {
                            noDataView.setState("暂无学员记录", "", true, 2);
                            listView.setAdapter(null);
                        } else {
                            noDataView.setState("", "", false, 1);
                            students = msg.getStudent_list();
                            adapter = new StudentListAdapter(getActivity(), JiaoXueStuPage.this, students);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        if (msg.getStudent_list() != null && !msg.getStudent_list().isEmpty()) {
                            students.addAll(msg.getStudent_list());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    if (msg.getStudent_list() != null && !msg.getStudent_list().isEmpty()) {
                        // A page of 20 or more is taken as full, so pull-up is enabled and pageNum
                        // moves on. For example, page 1 with 20 rows sets pageNum to 2, and if
                        // page 2 then has 7 rows they are appended, pull-up is turned off and
                        // pageNum stays 2.
                        if (msg.getStudent_list().size() >= 20) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                            pageNum++;
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    handler.sendEmptyMessage(102);
                } else if (res_code == 0) {
                    listView.onRefreshComplete();
                    noDataView.setState(res_msg, "", true, 1);
                    listView.setAdapter(null);
                    handler.sendEmptyMessage(102);
                } else if (2 == res_code) {
                    listView.onRefreshComplete();
                    handler.sendEmptyMessage(102);
                    // A res_code of 2 opens the re-login dialog for this page.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(102);
                listView.onRefreshComplete();
                // Errors and cancellations both clear the list and show a retry prompt whose
                // button is handled in onClick.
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

    @Override
    protected void initListeners() {
        super.initListeners();
        noDataView.setGetDataOnClickListener(this);
        tabLayout.setOnTabSelectListener(tabListener);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // The user is re-read on every event, but a request is only sent when the event targets
        // this class and the page is visible, using whatever pageNum currently holds.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (getClassName().equals(event.getTarget())) {
            if (isPageVisible()) {
                requestStudents();
            }
        }
    }

    /**
     * The position must be an index into students, not a ListView row index, which would also
     * count the header row.
     */
    public void openStudentDetail(int position) {
        Intent intent = new Intent(getActivity(), JiaoXueStuMsgDetailActivity.class);
        intent.putExtra("intentSerializable", students.get(position));
        startActivityForResult(intent, 10040);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNum = 1;
        requestStudents();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestStudents();
    }

    OnTabSelectListener tabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(final int position) {
            // The old rows are cleared and the adapter notified right away, so the previous tab's
            // students are not shown while the new filter loads.
            if (students != null) {
                students.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageNum = 1;
            requestStudents();
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    public void onClick(View v) {
        // The fast-click check keeps repeated taps on the retry button from sending several
        // requests.
        if (v != null && !ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tvGetData_noDataView:
                    // The empty-state view is hidden and the list reloaded from page 1.
                    noDataView.setState("", "", false, 1);
                    pageNum = 1;
                    requestStudents();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10040) {
            if (resultCode == 10041) {
                // A 10041 result from the detail screen opened with 10040 puts the list into its
                // refreshing state so it reloads through the refresh listener.
                listView.setRefreshing();
            }
        }
    }

    private void loadUserPhoto(String userPhotoImage) {
        //如果用户没有头像,就设置一个默认头像
        if (user == null) {
            teacherIcon.setImageResource(R.mipmap.usericon);
            return;
        }

        String photoUrl = user.getPhoto();
        // The cropped photo is looked up in the app's private files directory under the given
        // name.
        String photoPath = getActivity().getFilesDir().getPath()
                + "/" + userPhotoImage;

        LogUtil.e("TAG", "MineFragment  getExternafFileImage:" + photoUrl);
        if (TextUtils.isEmpty(photoUrl)) {
            teacherIcon.setImageResource(R.mipmap.usericon);
            return;
        } else {
            File imageFile = new File(photoPath);
            // A cached file is decoded at 150 × 150; otherwise the photo URL is passed to
            // downloadImage, and the icon is not set here.
            if (FileUtil.isFileExists(imageFile)) {
                teacherIcon.setImageBitmap(BitmapUtil.decodeBitmap(photoPath, 150, 150));
            } else {
                DialogUtil.downloadImage(photoUrl);
            }
        }
    }


}
