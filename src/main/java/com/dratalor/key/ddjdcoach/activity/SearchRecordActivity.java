/*
 * Shows the booking records of one student for a day the coach picks on a horizontal date strip,
 * above a header with the student's photo, name, lesson, progress and package. onCreate finds the
 * views, builds the date strip, loads the centre date's records and then wires the click
 * listeners. Tapping a date or the first load calls getRecordList, which sends a GET with the
 * coach's stored tid and token. Its callback fills the header and swaps in a new RecordAdapter,
 * shows the server message, or logs in again and repeats the same request. The dialog field is
 * shared by every request: it is shown when one starts and dismissed when it ends.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.HorizontalScrollViewAdapter;
import com.dratalor.key.ddjdcoach.adapter.RecordAdapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.DateTitle;
import com.dratalor.key.ddjdcoach.model.Record;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.utils.WindowUtils;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.MyHorizontalScrollView;
import com.dratalor.key.ddjdcoach.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

/**
 * 预约记录查询
 */
public class SearchRecordActivity extends BaseActivity implements View.OnClickListener,MyHorizontalScrollView.OnItemClickListener {

    /**
     * Created in initData before the first request; onStarted shows it, and every outcome except a
     * successful re-login retry dismisses it.
     */
    private LoadingDialog dialog;
    private MyHttpParams params;
    private String studentId;
    /**
     * These two values choose the server operation; they go into MyHttpParams with the endpoint on
     * every record request.
     */
    private String teacher_object = "appoint";
    private String teacher_action = "get_appoint";

    private PullToRefreshRecyclerView mPtrrv;
    /**
     * Replaced by a fresh adapter on each successful response, so the list always holds only the
     * last requested date.
     */
    private RecordAdapter mAdapter;
    private CircleImageView civ_portrait;
    private ImageOptions options;
    private TextView tv_name;
    private TextView tv_lesson;
    private TextView tv_rate;
    private TextView tv_taocan;
    private SharedPreferencesUtil util;
    private RelativeLayout rl_arrow_left;
    private RelativeLayout rl_arrow_right;
    private MyHorizontalScrollView mScrollView;
    private HorizontalScrollViewAdapter mScrollViewAdapter;
    /**
     * Backs the date strip: a position in this list matches the child index in the strip's
     * container and the pos passed to onClick(View, int).
     */
    private List<DateTitle> mScrollViewList;
    private String date;
    private List<Record.AppointListEntity> mList;

    /**
     * The code treats index before (30) as the centre date, both for the first request and for the
     * first highlighted item.
     */
    private int before = 30;
    private int after = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_record);

        // If the extra is missing, studentId stays null and is sent as-is.
        Intent getIntent = getIntent();
        if (getIntent != null) {
            studentId = getIntent().getStringExtra("studentId");
        }

        options = new ImageOptions.Builder()
                //设置是否根据view的宽高来裁剪
                .setCrop(false)
                //设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                //设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                //设置使用缓存
                .setUseMemCache(true)
                .build();

        setTitle("预约记录查询");

        // The order matters: initData's calendar setup and initEvent's listeners both need the
        // views that initView looks up.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        rl_arrow_left.setOnClickListener(this);
        rl_arrow_right.setOnClickListener(this);
        mScrollView.setOnItemClickListener(this);
    }

    private void initData() {
        dialog = new LoadingDialog(SearchRecordActivity.this, false, "正在加载...");
        util = new SharedPreferencesUtil(SearchRecordActivity.this);

        initCalenderData();
        // The first load uses the centre entry, the same index that setSelectDay highlights.
        getRecordList(mScrollViewList.get(before).getDate());
    }

    private void getRecordList(final String date) {
        // Reads the coach's login data saved under coachInfo; tid and token authenticate each
        // request.
        Map<String, ?> readData = util.readData("coachInfo");
        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");

        params = new MyHttpParams(
                "http://203.0.113.10:80/app_dudujiadao/teacher.do",
                teacher_object,
                teacher_action
        );
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("date", date);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);

        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The guard stops a second show when a re-login retry starts while the dialog is
                // still open.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Record record = new Gson().fromJson(result, Record.class);
                int res_code = record.getRes_code();
                if (res_code == 1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    //设置标题
                    setTitleData(record);

                    // A new adapter each time replaces the previous day's rows; the empty view set
                    // in initView covers a day with no bookings.
                    mList = record.getAppointList();
                    mAdapter = new RecordAdapter(SearchRecordActivity.this, mList);
                    mPtrrv.setAdapter(mAdapter);

                } else if (res_code == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String res_msg = record.getRes_msg();
                    Toast.makeText(SearchRecordActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Any code other than 1 or 0 is taken as an expired login. If re-login
                    // succeeds, the same date is requested again and the dialog stays open through
                    // the retry.
                    boolean reLoggedIn = CommenUtils.reLogin(SearchRecordActivity.this);
                    if (reLoggedIn) {
                        getRecordList(date);
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(SearchRecordActivity.this, "请重新加载", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(SearchRecordActivity.this, "加载失败，请重新加载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setTitleData(Record record) {
        String photo = record.getPhoto();
        String studentName = record.getStudentName();
        String lesson = record.getLesson();
        String lessonTotal = record.getLessonTotal();
        int lessonTotalTime = record.getLessonTotalTime();
        String solutionName = record.getSolutionName();

        //头像
        x.image().bind(civ_portrait, photo, options);

        CommenUtils.setTextForTV(tv_name, studentName);
        CommenUtils.setTextForTV(tv_lesson, lesson);
        // Builds the progress text, e.g. lessonTotalTime 12 and lessonTotal "20" give "12/20".
        CommenUtils.setTextForTV(tv_rate, lessonTotalTime + "/" + lessonTotal);
        CommenUtils.setTextForTV(tv_taocan, solutionName);
    }

    //初始化日历
    private void initCalenderData() {

        mScrollViewList = DateUtil.getDateTitles(new Date(), before, after);
        mScrollViewAdapter = new HorizontalScrollViewAdapter(this, mScrollViewList);

        mScrollView.initDatas(mScrollViewAdapter);

        //等布局完成后再选中当天
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                setSelectDay();
            }
        });
    }

    //选择中心日期
    private void setSelectDay() {
        //拿到item所在的linearlayout
        LinearLayout container = (LinearLayout) mScrollView.getChildAt(0);
        // The strip holds one LinearLayout whose children follow mScrollViewList, so child before
        // is the centre date.
        View view = container.getChildAt(before);
        //设置相关view
        TextView textView = (TextView) view.findViewById(R.id.tv_date_item_date);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.textColor_black));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_date_item);
        imageView.setImageResource(R.mipmap.home_steering);

        //需要偏移的距离，使选中项居中
        int screenWidth = mScrollView.getWidth();
        // Example: strip width 1080, item width 120 and item left 3600 give car = (1080 - 120) / 2
        // = 480 and offset = 3120. The item then starts 480 px into the visible area, which
        // centres it.
        int car = (screenWidth - view.getWidth()) / 2;
        int offset = view.getLeft() - car;
        mScrollView.scrollTo(offset, 0);
    }

    private void initView() {

        civ_portrait = (CircleImageView) findViewById(R.id.civ_act_record_portrait);
        tv_name = (TextView) findViewById(R.id.tv_act_record_name);
        tv_lesson = (TextView) findViewById(R.id.tv_act_record_lesson);
        tv_rate = (TextView) findViewById(R.id.tv_act_record_rate);
        tv_taocan = (TextView) findViewById(R.id.tv_act_record_taocan);
        rl_arrow_left = (RelativeLayout) findViewById(R.id.rl_act_record_arrow_left);
        rl_arrow_right = (RelativeLayout) findViewById(R.id.rl_act_record_arrow_right);
        mScrollView = (MyHorizontalScrollView) findViewById(R.id.sv_act_record);

        mPtrrv = (PullToRefreshRecyclerView) findViewById(R.id.ptrrv_act_record);
        // Pull to refresh is off, so the list only changes when a date is chosen.
        mPtrrv.setSwipeEnable(false);
        mPtrrv.setLayoutManager(new LinearLayoutManager(this));
        mPtrrv.getRecyclerView().addItemDecoration(new SpaceItemDecoration(8));
        mPtrrv.setEmptyView(WindowUtils.getEmptyView(SearchRecordActivity.this));
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_act_record_arrow_left:
                    int wLeft = mScrollView.getWidth();
                    // Moves focus one item left, then scrolls back a full strip width so the arrow
                    // pages through dates.
                    mScrollView.arrowScroll(View.FOCUS_LEFT);
                    mScrollView.smoothScrollBy(-wLeft, 0);
                    break;
                case R.id.rl_act_record_arrow_right:
                    int widthRight = mScrollView.getWidth();
                    mScrollView.arrowScroll(View.FOCUS_RIGHT);
                    mScrollView.smoothScrollBy(widthRight, 0);
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view, int pos) {
        //拿到相关view
        TextView textView = (TextView) view.findViewById(R.id.tv_date_item_date);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.textColor_black));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_date_item);
        imageView.setImageResource(R.mipmap.home_steering);

        //需要偏移的距离
        int screenWidth = mScrollView.getWidth();
        int car = (screenWidth - view.getWidth()) / 2;
        int offset = view.getLeft() - car;
        // Uses the same centring arithmetic as setSelectDay, but scrolls smoothly.
        mScrollView.smoothScrollTo(offset, 0);

        // pos is the tapped item's index, which maps straight onto mScrollViewList.
        getRecordList(mScrollViewList.get(pos).getDate());


    }

}
