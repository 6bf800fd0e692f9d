/*
 * Shows one training field fetched from the server and lets the user either confirm it as their
 * choice or open map navigation to it. onCreate loads the current user, binds views and reads the
 * launch extras, then requests page 1 of the field info. A successful reply fills the name,
 * description, address, photo and coach list, and keeps the coordinates and address for the
 * location tap. The "intentType" extra picks the layout: exam mode normalizes the lesson and shows
 * the coach section only for lessons two and three, introduction mode hides the confirm button,
 * and any other value finishes the screen. Confirming posts an EventMessage and closes both this
 * screen and SelectPlaceActivity.
 */
package com.dratalor.key.ddjdcoach.activity;

import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.CoachListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.utils.MapNavigator;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.Coach;
import com.dratalor.key.ddjdcoach.model.PlaceDetail;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoScrollListView;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 选择场地；场地详情
 */
public class PlaceDetailActivity extends BaseActivity implements View.OnClickListener {
    private UserBean user;
    private NoScrollListView coachListView;
    private Button confirmButton;
    /**
     * Module and action names sent with every detail request to pick the server-side handler.
     */
    private String moduleName = "field";
    private String actionName = "get_field_info";
    private TextView introText;
    /**
     * Read from the "placeId" extra; sent as fieldId and passed back in the confirm event.
     */
    private String placeId;
    /**
     * Read from the "lesson" extra and, in exam mode, rewritten to a short lesson name before it
     * is sent to the server.
     */
    private String lesson;
    private ImageView placeImage;
    private TextView nameText;
    private TextView addressText;
    private TextView distanceText;
    private LinearLayout coachLayout;
    private List<Coach> coaches;
    private CoachListAdapter coachAdapter;
    private ScrollView scrollView;
    /**
     * Copied from the first field entry of a successful reply; they stay null until then, which
     * the location tap checks before navigating.
     */
    private String longitude;
    private String latitude;
    private String address;
    /**
     * Page index sent as page_num; only initPage sets it, to 1.
     */
    private int pageNum;
    private LinearLayout locationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        addTitleText("场地详情", getResources().getColor(R.color.themeColor));
        addLeftBack();
        loadUser();
        // Order matters here: readIntentData changes coachLayout and confirmButton, so the views
        // must be bound first, and it sets lesson and placeId, which the request in initPage
        // sends.
        bindViews();
        readIntentData();
        initPage();
        bindListeners();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String intentType = intent.getStringExtra("intentType");
            lesson = intent.getStringExtra("lesson");
            placeId = intent.getStringExtra("placeId");
            //根据intentType设置ui
            if ("选择场地".equals(intentType)) {
                // 选择场地：使用默认界面
            } else if ("考试".equals(intentType)) {
                // Each of the three spellings of a lesson becomes the short name before it is
                // sent; for example "lesson2" becomes the lesson-two short name and shows the
                // coach section. A lesson matching none of the four keeps its raw value and the
                // layout's own coach visibility.
                if (LessonUtil.matchesAny(lesson, "科目一", "科一", "lesson1")) {
                    lesson = "科一";
                    coachLayout.setVisibility(View.GONE);
                } else if (LessonUtil.matchesAny(lesson, "科目二", "科二", "lesson2")) {
                    coachLayout.setVisibility(View.VISIBLE);
                    lesson = "科二";
                } else if (LessonUtil.matchesAny(lesson, "科目三", "科三", "lesson3")) {
                    coachLayout.setVisibility(View.VISIBLE);
                    lesson = "科三";
                } else if (LessonUtil.matchesAny(lesson, "科目四", "科四", "lesson4")) {
                    coachLayout.setVisibility(View.GONE);
                    lesson = "科四";
                }
            } else if ("场地介绍".equals(intentType)) {//去掉确认场地按钮
                confirmButton.setVisibility(View.GONE);
            } else {
                // An intentType other than the three handled values, including a missing one, logs
                // and closes this screen.
                Log.e("TAG", "PlaceDetailActivity  getIntentData:intentType参数为空");
                ActivityStack.getInstance().finishActivity(this);
            }
        }
    }

    private void loadUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    private void bindViews() {
        locationLayout = (LinearLayout) findViewById(R.id.llPlaceLocation);
        placeImage = (ImageView) findViewById(R.id.iv_act_place_detail);
        nameText = (TextView) findViewById(R.id.tv_act_place_detail_name);
        distanceText = (TextView) findViewById(R.id.tv_act_place_detail_dis);
        introText = (TextView) findViewById(R.id.tv_act_place_detail_intro);
        addressText = (TextView) findViewById(R.id.tv_act_place_detail_add);
        coachListView = (NoScrollListView) findViewById(R.id.lv_act_place_detail_coach);
        coachLayout = (LinearLayout) findViewById(R.id.llPlaceCoach_act_placeDetail);
        confirmButton = (Button) findViewById(R.id.btn_act_place_detail_confirm);
        scrollView = (ScrollView) findViewById(R.id.sv);
    }

    private void initPage() {
        confirmButton.setText("确认场地");
        pageNum = 1;
        getPlaceDetailMsg(pageNum);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    private void getPlaceDetailMsg(int pageNum) {
        // The request carries the module and action plus the user's tid and token; with no stored
        // user both are sent as empty strings.
        MyHttpParams params = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do", moduleName, actionName);
        if (user != null) {
            params.addBodyParameter("tid", user.getTid());
            params.addBodyParameter("token", user.getToken());
        } else {
            params.addBodyParameter("tid", "");
            params.addBodyParameter("token", "");
        }
        params.addBodyParameter("lesson", lesson);
        params.addBodyParameter("fieldId", placeId);
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        LogUtil.e("TAG", "PlaceDetailActivity  getPlaceDetailMsg:" + params.getUri());
        x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultInfo = (String) result;
                LogUtil.e("TAG", "PlaceDetailActivity  onSuccess:" + resultInfo);
                Gson gson = new Gson();
                PlaceDetail placeDetail = gson.fromJson(resultInfo, PlaceDetail.class);
                int res_code = placeDetail.getRes_code();
                String res_msg = placeDetail.getRes_msg();
                // Only res_code 1 updates the screen; any other code leaves the views as they were
                // and shows no message.
                if (1 == res_code) {
                    //滚动到最上面
                    scrollView.smoothScrollTo(0, 0);
                    List<PlaceDetail.FieldListEntity> fieldList = placeDetail.getField_list();
                    // Only the first entry of field_list is shown.
                    PlaceDetail.FieldListEntity fieldListEntity = fieldList.get(0);
                    longitude = fieldListEntity.getLongitude();
                    latitude = fieldListEntity.getLatitude();
                    address = fieldListEntity.getAddress();
                    nameText.setText(fieldListEntity.getName());
                    introText.setText(fieldListEntity.getDescription());
                    addressText.setText(fieldListEntity.getAddress());
                    // The photo path from the reply is appended to the server host to build the
                    // image address.
                    x.image().bind(placeImage, "http://www.coachapp.example" + fieldListEntity.getPhoto(), ImageOptionsUtil.getOptions());
                    List<PlaceDetail.FieldListEntity.TeacherListEntity> coachs = fieldListEntity.getTeacher_list();
                    showCoaches(coachs);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a status notice; the views keep whatever they
                // showed before.
                progressHud.showInfoWithStatus("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showCoaches(List<PlaceDetail.FieldListEntity.TeacherListEntity> coachs) {
        // A new adapter replaces any earlier one, so the list shows exactly the coaches of the
        // latest reply.
        coachAdapter = new CoachListAdapter(this, coachs);
        coachListView.setAdapter(coachAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Taps that follow the previous one too quickly are dropped, so the event is not posted
        // twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_act_place_detail_confirm:
                // Receivers tell this event apart by type "place"; placeName is read from the name
                // view, so it holds the layout's text until a detail reply has arrived.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType("place");
                eventMessage.setPlaceId(placeId);
                eventMessage.setPlaceName(nameText.getText().toString().trim());
                EventBus.getDefault().post(eventMessage);
                ActivityStack.getInstance().finishActivity(this);
                // Both this screen and the place list are closed, so the user returns past the
                // list in one step.
                ActivityStack.getInstance().finishActivityByClass(SelectPlaceActivity.class);
                break;
            case R.id.llPlaceLocation:
                // Coordinates exist only after a successful load that included them; otherwise a
                // notice is shown instead of starting navigation.
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    progressHud.showInfoWithStatus("暂无场地位置信息");
                    return;
                }
                MapNavigator.navigate(this, longitude, latitude, address, 2);
                break;
        }
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }
}
