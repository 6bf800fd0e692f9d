/*
 * Shows the coach's home screen: a banner, the latest appointment and send-lesson dates and times,
 * and entries that open other screens. setupViews first shows a local placeholder banner, then
 * loadMainData fetches server data that replaces the banner pages and fills the date and time
 * fields; pulling down repeats that request. The begin-teaching button runs a chain: startTeaching
 * asks the server first and, on success, opens the QR capture screen for a result;
 * onActivityResult stores the scanned text as appointId, and confirmStudentAppoint sends it. Each
 * request sets requestType so that after a re-login onMessageEvent can resend the one that was cut
 * off.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.CJWTActivity;
import com.dratalor.key.ddjdcoach.activity.FlowActivity;
import com.dratalor.key.ddjdcoach.activity.InComeMsgActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyActivity;
import com.dratalor.key.ddjdcoach.activity.OnlineServiceActivity;
import com.dratalor.key.ddjdcoach.activity.SendLessonActivity;
import com.dratalor.key.ddjdcoach.activity.YYMsgActivity;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.holder.LocalBannerHolder;
import com.dratalor.key.ddjdcoach.holder.UrlBannerHolder;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.CallDialogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.HomeBanner;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Description:首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {
    private View rootView;

    //定位城市
    private LinearLayout locationLayout;
    private TextView locationText;
    //消息
    private RelativeLayout messageLayout;
    //刷新
    private PullToRefreshScrollView refreshScrollView;
    //轮播图
    private ConvenientBanner banner;
    /**
     * Banner entries from the server. They are set only on a successful main-data response and
     * read by getBannerImageUrls, which turns them into the URL list.
     */
    private List<HomeBanner.AndroidImageListEntity> bannerImages;  //服务器返回轮播图图片
    private LinearLayout msgLayout;   //教学通知
    private LinearLayout incomeLayout;
    private LinearLayout processLayout;
    private LinearLayout cjwtLayout;  //常见问题
    private LinearLayout telLayout;   //电话客服
    /**
     * The phone entry dials whatever this view shows at click time, trimmed.
     */
    private TextView phoneText;           //电话
    private LinearLayout serviceLayout;   //在线客服

    private TextView lastAppointDateText;
    private TextView lastAppointTimeText;
    private Button appointButton;    //立即预约
    private TextView lastSendDateText;
    private TextView lastSendTimeText;
    private Button sendButton;       //立即送教
    private Button beginTeachingButton;  //开始教学

    /**
     * Scanned text from the capture screen. onActivityResult sets it and confirmStudentAppoint
     * sends it, including when that request is resent after a re-login.
     */
    private String appointId; //预约id
    /**
     * Current user from the local database. Its tid, token and teacherId go into every request
     * here, and onMessageEvent reloads it so that a resent request carries the credentials of the
     * new login.
     */
    private UserBean user;
    private Gson gson;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataLoaded = false;
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onMessageEvent(EventMessage eventMeg) {
        super.onMessageEvent(eventMeg);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Only an event whose target equals getClassName() triggers a resend, and requestType
        // picks which one: 1 is the main data, 2 the appointment confirmation, 3 begin teaching.
        // Any other value resends nothing.
        if (getClassName().equals(eventMeg.getTarget())) {
            //重新登录后重发上次的请求
            switch (requestType) {
                case 1:
                    loadMainData();
                    break;
                case 2:
                    confirmStudentAppoint();
                    break;
                case 3:
                    startTeaching();
                    break;
             }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        locationLayout = (LinearLayout) rootView.findViewById(R.id.llLocation_layoutAppHead);
        locationText = (TextView) rootView.findViewById(R.id.tvLocation_layoutAppHead);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rlMessage_layoutAppHead);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.ptrSvHomeFragment);
        banner = (ConvenientBanner)rootView.findViewById(R.id.cbBanner_homeFragment);
        msgLayout = (LinearLayout)rootView.findViewById(R.id.llMsgHomeFragment);
        incomeLayout = (LinearLayout)rootView.findViewById(R.id.llInComeHomeFragment);
        processLayout = (LinearLayout)rootView.findViewById(R.id.llLiuChenHomeFragment);
        cjwtLayout = (LinearLayout)rootView.findViewById(R.id.llCJWTHomeFragment);
        telLayout = (LinearLayout)rootView.findViewById(R.id.llTelHomeFragment);
        phoneText = (TextView) rootView.findViewById(R.id.tvPhone_fragment_submint);
        serviceLayout = (LinearLayout)rootView.findViewById(R.id.llServiceHomeFragment);
        lastAppointDateText = (TextView)rootView.findViewById(R.id.tvLastYyDateHomeFragment);
        lastAppointTimeText = (TextView)rootView.findViewById(R.id.tvLastYyTimeHomeFragment);
        appointButton = (Button)rootView.findViewById(R.id.btnYYHomeFragment);
        lastSendDateText = (TextView)rootView.findViewById(R.id.tvLastSendDateHomeFragment);
        lastSendTimeText = (TextView)rootView.findViewById(R.id.tvLastSendTimeHomeFragment);
        sendButton = (Button)rootView.findViewById(R.id.btnSendHomeFragment);
        beginTeachingButton = (Button)rootView.findViewById(R.id.btnBeginTeaHomeFragment);
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        // The user and gson must exist before loadMainData below, because it reads the credentials
        // and its callback parses with gson.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        gson = new Gson();
        messageLayout.setVisibility(View.GONE);
        // Until the server answers, the banner shows a single local image. showBanner later
        // replaces these pages with URL pages.
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.mipmap.banner1);
        banner.setPages(new CBViewHolderCreator<LocalBannerHolder>() {
            @Override
            public LocalBannerHolder createHolder() {
                return new LocalBannerHolder();
            }
        },localImages).setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});
        loadMainData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        locationLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        processLayout.setOnClickListener(this);
        cjwtLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        appointButton.setOnClickListener(this);
        beginTeachingButton.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Null views are ignored, as are clicks that ClickUtil reports as fast, so a quick double
        // tap does not open a screen twice.
        if (null == v) return;
        if (ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.llLocation_layoutAppHead:
                // The location entry opens no screen; it only shows a fixed error status.
                progressHud.showErrorWithStatus("其他城市尚未开通,目前只限太原");
                break;
            case R.id.llMsgHomeFragment:  //通知
                startActivity(new Intent(getActivity(), NotifyActivity.class));
                break;
            case R.id.llInComeHomeFragment:  //收益
                startActivity(new Intent(getActivity(), InComeMsgActivity.class));
                break;
            case R.id.llLiuChenHomeFragment: //学车流程
                Intent flowIntent = new Intent(getActivity(),FlowActivity.class);
                flowIntent.putExtra("come","xclc");
                startActivity(flowIntent);
                break;
            case R.id.llCJWTHomeFragment:   //常见问题
                startActivity(new Intent(getActivity(), CJWTActivity.class));
                break;
            case R.id.llTelHomeFragment:   //电话客服
                String phone = phoneText.getText().toString().trim();
                CallDialogUtil.showCallDialog(getActivity(), "是否确定打电话给噢噢客服?",phone);
                break;
            case R.id.llServiceHomeFragment:  //在线客服
                startActivity(new Intent(getActivity(), OnlineServiceActivity.class));
                break;
            case R.id.btnYYHomeFragment:  //预约
                startActivity(new Intent(getActivity(),YYMsgActivity.class));
                break;
            case R.id.btnSendHomeFragment:  //送教
                startActivity(new Intent(getActivity(),SendLessonActivity.class));
                break;
            case R.id.btnBeginTeaHomeFragment:   //开始教学
                // Message 101 is sent to the base handler before the request. startTeaching's
                // callbacks send 102 on every path once the response, error or cancellation
                // arrives.
                handler.sendEmptyMessage(101);
                startTeaching();
                break;
        }
    }

    /**加载首个界面数据*/
    private void loadMainData(){
        // Recorded so that a re-login resend in onMessageEvent repeats this request.
        requestType = 1;
        params = new MyHttpParams("http://api.coach.example/app/teacher.do", "setting","get_main_param");
        params.addBodyParameter("needJson","true");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        LogUtil.e("TAG","HomeFragment  getDataFromService:baseParams=" + params.getUri());
        // Only this request keeps its Cancelable, in cancelable.
        cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG","OrderFragment  onSuccess:result=" + result);
                HomeBanner homeBanner = gson.fromJson(result,HomeBanner.class);
                int resCode = homeBanner.getRes_code();
                // Code 1 is success, 0 is a failure carrying a message, and 2 opens the re-login
                // dialog. Each of these three branches stops the pull-to-refresh indicator, so a
                // pull-down is not left spinning.
                if (1 == resCode) {
                    bannerImages = homeBanner.getAndroid_image_list();
                    List banners = getBannerImageUrls();
                    showBanner(banners);
                    showNewAppointAndTime(homeBanner.getNewAppoint(),homeBanner.getNewTime());
                    refreshScrollView.onRefreshComplete();
                } else if (0 == resCode) {
                    String msg = homeBanner.getRes_msg();
                    // A message equal to the user_not_exist string resource sends the user back to
                    // login. Other messages, apart from the token-check text, are shown as a
                    // toast.
                    if (msg.equals(getActivity().getResources().getString(R.string.user_not_exist))) {
                        ActivityStack.getInstance().backToLogin(msg,getActivity());
                    } else if (msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")) {
                        //token校验失败
                    } else {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                    refreshScrollView.onRefreshComplete();
                } else if(2 == resCode) {
                    refreshScrollView.onRefreshComplete();
                    // getClassName() is the same value onMessageEvent compares with the event
                    // target when deciding whether to resend.
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure or cancellation only stops the refresh indicator; the banner
                // and dates keep their previous contents.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //显示上一次预约信息及送教消息
    private void showNewAppointAndTime(HomeBanner.NewAppointEntity newAppointEntity, HomeBanner.NewTimeEntity newTimeEntity) {
        // Overwrites what the last refresh showed: newAppoint fills the last appointment date and
        // time, and newTime fills the last send-lesson date and time.
        lastAppointDateText.setText(newAppointEntity.getDate());
        lastAppointTimeText.setText(newAppointEntity.getTime());
        lastSendDateText.setText(newTimeEntity.getDate());
        lastSendTimeText.setText(newTimeEntity.getTime());
    }

    //获取轮播图中的图片url
    private List getBannerImageUrls(){
        // Keeps the server's order; an empty image list gives an empty URL list.
        List<String> banners = new ArrayList<>();
        for (int i=0;i<bannerImages.size();i++) {
            banners.add(bannerImages.get(i).getImage());
        }
        return banners;
    }

    //显示图片轮播
    private void showBanner(final List<String> images) {
        // Replaces the current pages, the local placeholder included, with pages built by
        // UrlBannerHolder from the URLs, using the same indicator drawables as setupViews.
        banner.setPages(new CBViewHolderCreator<UrlBannerHolder>() {
            @Override
            public UrlBannerHolder createHolder() {
                return new UrlBannerHolder();
            }
        },images).setPageIndicator(new int[]{R.drawable.bg_oval_white, R.drawable.bg_oval_orange});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture screen that startTeaching opens with request code 10021 is handled, and
        // only when it returns result code 10032. A missing bundle or an empty result ends the
        // flow without a request.
        if (resultCode == 10032) {
            if (requestCode == 10021) {
                Bundle bundle = data.getExtras();
                if (null == bundle) return;
                String scanResult = bundle.getString("result");
                if (TextUtils.isEmpty(scanResult)) return;
                LogUtil.e("TAG", "SubmitFragment2  onActivityResult:" + bundle.getString("result"));
                appointId = scanResult;
                // As with begin teaching, 101 comes before the request. The confirmation callbacks
                // send 102 in the branches they handle.
                handler.sendEmptyMessage(101);
                confirmStudentAppoint();
            }
        }
    }

    /**开始教学--查询是否确认了预约*/
    private void startTeaching() {
        requestType = 3;
        // Asks the server whether teaching may start. Only code 1 opens the scanner, so the scan
        // step follows the server's approval.
        params = new MyHttpParams("http://api.coach.example/app/teacher.do","appoint","start_teaching");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        LogUtil.e("TAG","HomeFragment  checkConfirm:baseParams=" + params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG","HomeFragment  onSuccess:result=" + result);
                // Sent as soon as a response arrives, so code 2 also gets it before the re-login
                // dialog. Codes 1 and 0 send it a second time.
                handler.sendEmptyMessage(102);
                BaseModel baseModel = gson.fromJson(result,BaseModel.class);
                int resCode = baseModel.getRes_code();
                String msg = baseModel.getRes_msg();
                if (1 == resCode) {
                    handler.sendEmptyMessage(102);
                    Intent intent = new Intent(getActivity() , MipcaActivityCapture.class);
                    // 10021 is the request code that onActivityResult checks to pick up the
                    // scanned result.
                    startActivityForResult(intent,10021);
                } else if (0 == resCode) {
                    handler.sendEmptyMessage(102);
                    progressHud.showErrorWithStatus(msg);
                } else if (2 == resCode) {
                    DialogUtil.showReLoginDialog(true,getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(102);
                progressHud.showErrorWithStatus("查询失败,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(102);
                progressHud.showErrorWithStatus("查询失败,请重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**确定学员的预约*/
    private void confirmStudentAppoint() {
        requestType = 2;
        // Sends the scanned appointId with the user credentials. appointId stays set, so a resend
        // after re-login confirms the same appointment.
        params = new MyHttpParams("http://api.coach.example/app/teacher.do", "appoint", "get_studentAgreeAppoint");
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        params.addBodyParameter("teacherId", user.getTeacherId());
        params.addBodyParameter("appointId", appointId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "OrderDetailActivity2  onSuccess:" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                String resMsg = baseModel.getRes_msg();
                // The server's message is shown as a success status for code 1 and as an error
                // status for code 0.
                if (1 == resCode) {
                    handler.sendEmptyMessage(102);
                    progressHud.showSuccessWithStatus(resMsg);
                } else if (0 == resCode) {
                    handler.sendEmptyMessage(102);
                    progressHud.showErrorWithStatus(resMsg);
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(102);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure and cancellation only send 102 here, with no status message, unlike
                // startTeaching.
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadMainData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
