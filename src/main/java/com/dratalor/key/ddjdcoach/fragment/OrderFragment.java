/*
 * Drives a home screen made of a banner, shortcut tiles, a horizontal strip of date tabs and a
 * pull-to-refresh list of student appointments for the selected date. createContentView binds the
 * views, seeds local data and then wires the listeners. loadMainParams fetches banner images and,
 * on success or on network error, chains into loadOrders, which fetches the orders for
 * selectedDate using the stored user's credentials. Date taps, pull-down, the retry text and
 * matching events all lead back into loadOrders. A draggable send-lesson button, a popup menu that
 * dims the window and has a scan entry, and onActivityResult, which submits a scanned appointment
 * id, complete the screen.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.CJWTActivity;
import com.dratalor.key.ddjdcoach.activity.FlowActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyActivity;
import com.dratalor.key.ddjdcoach.activity.OnlineServiceActivity;
import com.dratalor.key.ddjdcoach.activity.OrderDetailActivity2;
import com.dratalor.key.ddjdcoach.activity.PlaceIndrotuceActivity;
import com.dratalor.key.ddjdcoach.activity.SendLessonActivity;
import com.dratalor.key.ddjdcoach.adapter.AppointAdapter;
import com.dratalor.key.ddjdcoach.adapter.DateTitleAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.holder.LocalBannerHolder;
import com.dratalor.key.ddjdcoach.holder.UrlBannerHolder;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.DateTitle;
import com.dratalor.key.ddjdcoach.model.HomeBanner;
import com.dratalor.key.ddjdcoach.model.StudentOrder;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.CallDialogUtil;
import com.dratalor.key.ddjdcoach.util.DateUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.utils.MapNavigator;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * @类名OrderFragment
 * @包名com.ddjd.key.ddjdcoach.fragment
 * @描述Fragment 首页
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener
        , DateTitleAdapter.OnDateItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Root inflated once in createContentView; every findViewById lookup in initViews goes through
     * it.
     */
    private View fragmentView;

    private ConvenientBanner banner;
    private LinearLayout bmlcLayout, xclcLayout, cjwtLayout, ddteLayout, telLayout, serviceLayout;
    private RecyclerView dateRecycler;
    private CircleImageView ivSendLesson;
    private PullToRefreshListView listStudentAppoint;
    private LinearLayout llNoData;
    private TextView tvNoData, tvGetData;
    private LinearLayout locationLayout;//定位Layout
    private TextView tvLocation;//定位
    private RelativeLayout messageLayout;//消息Layout
    private CircleImageView ivNotifySign;//提示红点
    private RelativeLayout contentLayout;
    /**
     * Date tabs shown by the recycler; onDateItemClick reads a date from it by the tapped
     * position, so it must stay the same list the adapter holds.
     */
    private List<DateTitle> dateTitles;
    private List<HomeBanner.AndroidImageListEntity> bannerList;
    private TextView tvPhone;
    private DateTitleAdapter adapter;
    /**
     * Date string sent with each order request and passed to the order adapter and the detail
     * screen; it starts as the first date tab's date.
     */
    private String selectedDate;
    /**
     * Set to 1 by every loadOrders call and changed nowhere else, so it is 0 only until the first
     * order load; onMessageEvent uses it to skip reloads before then.
     */
    private int pageIndex;
    /**
     * Orders from the latest successful non-empty response; the item click listener indexes into
     * it, so it must match what the list shows.
     */
    private List<StudentOrder.AppointEntity> appointList;

    /**
     * Current user read from the local database; its tid, token and teacher id go into each
     * request, so it must be non-null before loadOrders or submitAgreeAppoint run.
     */
    private UserBean user;
    /**
     * Starts as the display size in pixels, then is overwritten on each touch-down of the
     * send-lesson button with the content layout's size, which bounds the drag.
     */
    private int screenHeight, screenWidth;
    /**
     * Time of the last touch-down on the send-lesson button, used on release to tell a tap from a
     * drag.
     */
    private long touchDownTime;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_order, container, false);
        // initViews must come first because the other two use the bound views, and initData must
        // precede setListeners because the date adapter that setListeners registers on is created
        // there.
        initViews();
        initData();
        setListeners();
        return fragmentView;
    }

    private void initViews() {
        banner = (ConvenientBanner) fragmentView.findViewById(R.id.cb_fragment_home_banner);
        bmlcLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_bmlc);
        xclcLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_xclc);
        cjwtLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_cjwt);
        ddteLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_ddte);
        telLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_tel);
        tvPhone = (TextView) fragmentView.findViewById(R.id.tvPhone_fragment_submint);
        serviceLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_home_service);
        dateRecycler = (RecyclerView) fragmentView.findViewById(R.id.rcv_fragment_date);
        ivSendLesson = (CircleImageView) fragmentView.findViewById(R.id.civSendLesson_fragment_order);
        listStudentAppoint = (PullToRefreshListView) fragmentView.findViewById(R.id.ptrListStudentAppoint_fragment_order);
        llNoData = (LinearLayout) fragmentView.findViewById(R.id.ll_NoData2);
        tvNoData = (TextView) fragmentView.findViewById(R.id.tvNoData_layout_nodata2);
        tvGetData = (TextView) fragmentView.findViewById(R.id.tvGetData_layout_nodata2);

        locationLayout = (LinearLayout) fragmentView.findViewById(R.id.llLocation_layoutAppHead);
        tvLocation = (TextView) fragmentView.findViewById(R.id.tvLocation_layoutAppHead);
        messageLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlMessage_layoutAppHead);
        ivNotifySign = (CircleImageView) fragmentView.findViewById(R.id.civNotifySign_layoutAppHead);
        contentLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlContent);
    }

    private void initData() {
        // 本地图片例子
        List list = new ArrayList();
        // Shows a single bundled image until loadMainParams replaces the pages with server images.
        list.add(R.mipmap.banner1);
        banner.setPages(new CBViewHolderCreator<LocalBannerHolder>() {
            @Override
            public LocalBannerHolder createHolder() {
                return new LocalBannerHolder();
            }
        }, list)
                //设置两个点作为指示器
                .setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});

        // The no-data panel starts hidden; the load callbacks reveal it.
        llNoData.setVisibility(View.GONE);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

        //实例化LinearLayoutManager,设置滑动方向
        dateRecycler.setHasFixedSize(true);
        // Horizontal and not reversed, so the date tabs scroll sideways in list order.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        //设置LayoutManager
        dateRecycler.setLayoutManager(manager);
        dateRecycler.setItemAnimator(new DefaultItemAnimator());
        // The first generated tab is marked chosen and its date becomes selectedDate, so the first
        // order load asks for that date.
        dateTitles = DateUtil.getDateTitles(new Date(), 0, 30);
        DateTitle dateTitle = dateTitles.get(0);
        dateTitle.setChoosed(true);
        dateTitles.set(0, dateTitle);
        selectedDate = dateTitle.getDate();
        adapter = new DateTitleAdapter(getActivity(), dateTitles);
        dateRecycler.setAdapter(adapter);
        selectedDate = dateTitles.get(0).getDate();
        // Only pulling down from the top is enabled, and that gesture calls onPullDownToRefresh.
        listStudentAppoint.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Posted to the view's message queue so the map call runs after the current setup pass
        // finishes; it is paired with MapNavigator.release in onDestroy.
        tvLocation.post(new Runnable() {
            @Override
            public void run() {
                MapNavigator.openMap(getActivity());

            }
        });
        // Starts the load chain: main parameters first, then orders.
        loadMainParams();
    }

    @Override
    protected void initPage() {
        super.initPage();
        // Re-runs the whole load chain, banner first and then orders.
        loadMainParams();
    }


    /**
     * Each call replaces the list rather than appending to it, and pageIndex is reset to 1 rather
     * than advanced.
     */
    private void loadOrders() {
        pageIndex = 1;
        // params is not declared in this class; submitAgreeAppoint reassigns the same field for
        // its own request.
        params = new MyHttpParams("http://www.drivingcoach.example/app_coach/teacher.do", "teacherOrder", "get_teacherOrder");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("date", selectedDate);
        LogUtil.e("TAG", "OrderFragment  getStudentOrderList:" + selectedDate);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "OrderFragment  onSuccess:" + result);
                StudentOrder studentOrder = new Gson().fromJson(result, StudentOrder.class);
                int answerResult = studentOrder.getRes_code();
                String errorMessage = studentOrder.getRes_msg();
                // Result codes: 1 fills or empties the list, 0 shows the no-data panel with a
                // failure text, 2 opens the re-login dialog, and any other code changes nothing
                // visible.
                if (answerResult == 1) {
                    // An empty appoint list shows the no-data panel and hides the list, leaving
                    // appointList as it was.
                    if (studentOrder.getAppoint().isEmpty()) {//判断是否有数据
                        llNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("尚无订单数据");
                        listStudentAppoint.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        listStudentAppoint.setVisibility(View.VISIBLE);
                        appointList = studentOrder.getAppoint();
                        // A fresh adapter is built for each load, given the list view and the
                        // selected date, instead of updating the previous one.
                        AppointAdapter adapter = new AppointAdapter(appointList, getActivity(), listStudentAppoint, selectedDate);
                        listStudentAppoint.setAdapter(adapter);
                    }
                } else if (answerResult == 0) {//failed
                    // The list's visibility is left as it is here, unlike in the error and cancel
                    // paths.
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("请求失败");
                } else if (answerResult == 2) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure or cancellation swaps the list for the no-data panel, whose
                // retry text calls loadOrders again.
                llNoData.setVisibility(View.VISIBLE);
                listStudentAppoint.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                llNoData.setVisibility(View.VISIBLE);
                listStudentAppoint.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so the pull-to-refresh indicator always stops.
                listStudentAppoint.onRefreshComplete();
            }
        });
    }

    /**
     * 获取主参数数据
     */
    private void loadMainParams() {
        // Unlike loadOrders, this uses a local params object and sends no user credentials.
        MyHttpParams myHttpParams = new MyHttpParams(
                "http://www.drivingcoach.example/app_coach/teacher.do",
                "setting",
                "get_main_param");
        myHttpParams.addBodyParameter("needJson", "true");
        // Connect timeout of 15 seconds; a timeout goes to onError, which still continues to the
        // order load.
        myHttpParams.setConnectTimeout(15000);
        x.http().get(myHttpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "OrderFragment  onSuccess:");
                HomeBanner homeBanner = new Gson().fromJson(result, HomeBanner.class);
                int rs1 = homeBanner.getRes_code();
                // On success the banner switches from the bundled image to the server's Android
                // images in server order, and only then are orders loaded; code 0 loads no orders
                // at all.
                if (1 == rs1) {// 成功,获取成功
                    bannerList = homeBanner.getAndroid_image_list();
                    List bannerImages = getBannerImages();
                    setBanner(bannerImages);
                    loadOrders();
                } else if (0 == rs1) {
                    String msg = homeBanner.getRes_msg();
                    // A message equal to the user-not-exist resource sends the user back to login;
                    // one specific token-failure message produces nothing, and any other message
                    // is shown as a toast.
                    if (msg.equals(getActivity().getResources().getString(R.string.user_not_exist))) {//判断用户非法时进行退出操作
                        ActivityStack.getInstance()
                                .backToLogin(msg, getActivity());
                    } else {
                        if (msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")) {
                            if (msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")) {
                            }
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed banner request does not block the order list; the bundled banner image
                // stays.
                loadOrders();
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
     * 或取Banner需要的参数 -- String数组
     */
    private List getBannerImages() {
        // Maps each banner entry to its image value in the same order; bannerList must already
        // hold the server list.
        List bannerImages = new ArrayList();
        for (int i = 0; i < bannerList.size(); i++) {
            bannerImages.add(bannerList.get(i).getImage());
        }
        return bannerImages;
    }

    /**
     * 设置Banner
     */
    private void setBanner(List bannerImages) {
        // Replaces the banner pages with URL-based holders, using the same indicator drawables set
        // for the bundled image.
        banner.setPages(new CBViewHolderCreator<UrlBannerHolder>() {
            @Override
            public UrlBannerHolder createHolder() {
                return new UrlBannerHolder();
            }
        }, bannerImages).setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});
    }

    /**
     * Routes tile, button and retry clicks to onClick, pull and date taps to this fragment, and
     * adds the list item click and the drag handling.
     */
    private void setListeners() {
        bmlcLayout.setOnClickListener(this);
        xclcLayout.setOnClickListener(this);
        cjwtLayout.setOnClickListener(this);
        ddteLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        ivSendLesson.setOnClickListener(this);
        listStudentAppoint.setOnRefreshListener(this);
        adapter.setOnDateItemClickListener(this);
        tvGetData.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        listStudentAppoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores taps before any orders have loaded.
                if (appointList == null || appointList.isEmpty()) return;
                // The click position is one higher than the order's index, so position 1 opens
                // appointList's first entry.
                StudentOrder.AppointEntity appointEntity = appointList.get(i - 1);
                Intent intent = new Intent(getActivity(), OrderDetailActivity2.class);
                Bundle bundle = new Bundle();
                // The whole order travels as a Serializable extra, alongside the selected date and
                // the order's id.
                bundle.putSerializable("studentOrder", appointEntity);
                intent.putExtras(bundle);
                intent.putExtra("appointDate", selectedDate);
                intent.putExtra("appointId", appointEntity.getId());
                startActivity(intent);

            }
        });

        // Fallback bounds; the touch listener replaces them with the content layout's size on each
        // press.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 拖动发课按钮,拖动后不再触发点击
        ivSendLesson.setOnTouchListener(new View.OnTouchListener() {
            // Last raw pointer position; it is reset after each move, so every move event applies
            // only the step since the previous one.
            int downX;
            int downY;
            private int viewHeight;
            // Sum of absolute per-step movement in pixels; back-and-forth motion adds up instead
            // of cancelling out.
            float totalDx, totalDy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        totalDx = 0;
                        totalDy = 0;
                        // Raw coordinates are screen-based, so the deltas stay correct while the
                        // view itself moves.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        screenWidth = contentLayout.getWidth();
                        screenHeight = contentLayout.getHeight();
                        viewHeight = ivSendLesson.getHeight();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int dX = (int) event.getRawX() - downX;
                        int dY = (int) event.getRawY() - downY;
                        totalDx += Math.abs(event.getRawX() - downX);
                        totalDy += Math.abs(event.getRawY() - downY);

                        // Here b holds the new top and t the new bottom, matching the argument
                        // order of layout(left, top, right, bottom).
                        int l = v.getLeft() + dX;
                        int b = v.getTop() + dY;
                        int r = v.getRight() + dX;
                        int t = v.getBottom() + dY;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            // Hitting the left edge pins the left side at 0 and rebuilds the right
                            // side from the view's width.
                            l = 0;
                            r = l + v.getWidth();
                        }
                        // Each edge is clamped while keeping the view's size: with screenWidth
                        // 1080 and a width of 150, a right side of 1150 becomes 1080 and the left
                        // side 930.
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (b < 0) {
                            b = 0;
                            t = b + v.getHeight();
                        }
                        if (t > screenHeight) {
                            t = screenHeight;
                            b = t - v.getHeight();
                        }
                        // Moves the view by setting its bounds directly, without changing its
                        // layout params.
                        v.layout(l, b, r, t);
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Held for more than 150 ms and moved more than 20 px in total on either
                        // axis consumes the release, so no click fires; a 100 ms press still
                        // clicks, and so does a 300 ms press with 15 px of movement.
                        long time = System.currentTimeMillis() - touchDownTime;
                        if (time > 150) {
                            if (totalDx > 20 || totalDy > 20) {
                                return true;
                            }
                        }
                        break;
                }
                // false,不消费事件,点击事件照常触发
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the tel case reads the number from tvPhone at tap time.
        if (v != null) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_fragment_home_bmlc:
                    Intent bmlcIntent = new Intent(getActivity(), PlaceIndrotuceActivity.class);
                    bmlcIntent.putExtra("come", "bmlc");//报名流程
                    startActivity(bmlcIntent);
                    break;
                case R.id.ll_fragment_home_xclc:
                    Intent xclcIntent = new Intent(getActivity(), FlowActivity.class);
                    xclcIntent.putExtra("come", "xclc");//学车流程
                    startActivity(xclcIntent);
                    break;
                case R.id.ll_fragment_home_cjwt:
                    startActivity(new Intent(getActivity(), CJWTActivity.class));
                    break;
                case R.id.ll_fragment_home_ddte:
                    Intent ddteIntent = new Intent(getActivity(), FlowActivity.class);
                    ddteIntent.putExtra("come", "ddts");//特色
                    startActivity(ddteIntent);
                    break;
                case R.id.ll_fragment_home_tel:
                    String phone = tvPhone.getText().toString().trim();
                    CallDialogUtil.showCallDialog(getActivity(), "是否确定打电话给安驾客服?", phone);
                    break;
                case R.id.ll_fragment_home_service:
                    startActivity(new Intent(getActivity(), OnlineServiceActivity.class));//在线客服
                    break;
                case R.id.civSendLesson_fragment_order://发下一课
                    startActivity(new Intent(getActivity(), SendLessonActivity.class));
                    break;
                case R.id.llLocation_layoutAppHead:
                    // The location tile only shows an info status and opens no picker.
                    progressHud.showInfoWithStatus("其他城市尚未开通,目前只限太原");
                    break;
                case R.id.rlMessage_layoutAppHead:
                    //弹出消息菜单
                    showPopupMenu();
                    break;
                case R.id.tvGetData_layout_nodata2:
                    //点击,隐藏控件,重新加载订单
                    llNoData.setVisibility(View.GONE);
                    listStudentAppoint.setVisibility(View.GONE);
                    loadOrders();
                    break;
            }
        }
    }

    /**
     * popupWindow的view
     */
    private void showPopupMenu() {
        // Builds a new popup on every tap, with a notification entry and a scan entry.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_submit_messages, null);
        LinearLayout ll_notify = (LinearLayout) view.findViewById(R.id.llNotify_messages);
        LinearLayout ll_qr = (LinearLayout) view.findViewById(R.id.llQr_messages);
        CircleImageView notifySign = (CircleImageView) view.findViewById(R.id.civNotifySign_layoutAppHead);
        // Width of 110 dp converted to pixels; the height wraps the content, and the last
        // constructor argument makes the popup focusable.
        int itemWidth = DensityUtil.dip2px(getActivity(), 110.0F);
        final PopupWindow popupWindow = new PopupWindow(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        ll_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        ll_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10021 is the one onActivityResult checks for a scan result.
                startActivityForResult(new Intent(getActivity(), MipcaActivityCapture.class), 10021);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Returning false lets touches go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Outside touch plus a background drawable lets a tap outside dismiss the popup, which
        // triggers the alpha reset below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_shouye));

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 70% while the popup is open; onDismiss sets it back to
        // 1.0.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });

        // At density 3 the width is 330 px and 20 dp is 60 px, so offsetX is -270 and offsetY is
        // 42: the popup spans from 270 px left of the message layout's left edge to 60 px right of
        // it, 42 px below it.
        int offsetX = -popupWindow.getWidth() + DensityUtil.dip2px(getActivity(), 20.0F);
        int offsetY = DensityUtil.dip2px(getActivity(), 14.0F);
        popupWindow.showAsDropDown(messageLayout, offsetX, offsetY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls the banner automatically every 9000 ms while the fragment is resumed; onPause
        // stops it.
        banner.startTurning(9000L);//开始使用多个条目的自动滚动
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();//停止滚动
    }

    // 不处理
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    // 刷新时重新加载订单
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadOrders();
    }

    @Override
    public void onDateItemClick(View view, int position) {
        // Reads the date at the tapped position, then hides both panels while the new date loads.
        selectedDate = dateTitles.get(position).getDate();
        llNoData.setVisibility(View.GONE);
        listStudentAppoint.setVisibility(View.GONE);
        loadOrders();
    }

    /**
     * @param eventMessage 事件接口回调
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // The user is reloaded from the database for every event, before the target check, so
        // later requests use fresh credentials even when the event is meant for another class.
        super.onMessageEvent(eventMessage);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(eventMessage.getTarget())) {
            return;
        }
        // Reloads only after loadOrders has run at least once, since pageIndex stays 0 until then.
        if (pageIndex == 1) {
            loadOrders();
        }
    }

    /**
     * 当扫描后返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result arrives with result code 10032; its text is taken as an appointment id and
        // submitted.
        if (requestCode == 10021 && resultCode == 10032) {
            Bundle bundle = data.getExtras();
            // 扫描到的内容
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("result"))) {
                LogUtil.e("TAG", "SubmitFragment2  onActivityResult:" + bundle.getString("result"));
                appointId = bundle.getString("result");
                // handler is not declared in this class; message 101 is sent before the request
                // and 102 when it ends.
                handler.sendEmptyMessage(101);
                submitAgreeAppoint();

            }
        } else if (requestCode == 10031
                && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                String cityName = data.getStringExtra("picked_cityName");
                City city = (City) data.getSerializableExtra("picked_city");
                tvLocation.setText(TextUtils.isEmpty(cityName) ? (city == null ? "尚未选择" : city.getName()) : cityName);
            }
        } else if (requestCode == 10031
                && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                AppSession.currentCity = (City) data.getSerializableExtra("picked_city");
                City city = AppSession.currentCity == null ? AppSession.defaultCity : AppSession.currentCity;
                tvLocation.setText(city.getName());
            }
        }
    }

    /**
     * Holds the id from the most recent scan; submitAgreeAppoint sends whatever it holds.
     */
    private String appointId;//记录当前预约单ID

    //提交同意预约
    private void submitAgreeAppoint() {
        // Sends the scanned appointment id with the user's tid and token; outcomes are shown
        // through progressHud.
        params = new MyHttpParams("http://www.drivingcoach.example/app_coach/teacher.do", "appoint"
                , "get_studentAgreeAppoint");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("appointId", appointId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "OrderDetailActivity2  onSuccess:" + result);
                BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                String resMsg = baseModel.getRes_msg();
                // Codes 1, 0 and 2, errors and cancellations each send message 102; code 2 also
                // opens the re-login dialog.
                if (1 == resCode) {
                    handler.sendEmptyMessage(102);
                    progressHud.showSuccessWithStatus(resMsg);
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(102);
                    progressHud.showInfoWithStatus(resMsg);
                } else if (2 == resCode) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the MapNavigator.openMap call posted in initData.
        MapNavigator.release();
    }
}
