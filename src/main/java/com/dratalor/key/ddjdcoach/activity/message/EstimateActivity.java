/*
 * Shows one student evaluation record, fetched by id and status, and lets the coach pick
 * impression words and submit them while the record is pending. onCreate reads the intent extras
 * and binds the views, then initData shows the loading dialog and calls loadEstimateData. That
 * request's callback parses the JSON and passes it to bindEstimateData, which fills the header and
 * builds the impression grid: selectable for a pending record, fixed and pre-selected for an
 * evaluated one. The submit button sends the chosen words through submitEstimate, and success
 * opens a popup; closing it returns result 10030 for pending records and finishes. requestedMode
 * remembers the last request so onMessageEvent can repeat it.
 */
package com.dratalor.key.ddjdcoach.activity.message;

import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.util.CallDialogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.ImpressionAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.EstimateData;
import com.dratalor.key.ddjdcoach.model.EstimateSign;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.MyRatingBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 评价学员
 */

public class EstimateActivity extends BaseActivity implements
        View.OnClickListener {

    private CircleImageView civIcon;
    private MyRatingBar rbScore;
    private TextView tvCoachName;
    private TextView tvCarNum;
    private TextView tvCarType;
    private ImageView ivHole;
    private ImageView ivUnHole;
    /**
     * Read from the intent extra "id" and sent as "id" in both the load and the submit request.
     */
    private String estimateId;  //评价ID
    private TextView tvStudyTime;
    private TextView tvStudyMoney;
    private RecyclerView rcyImpression;
    private ImpressionAdapter impressionAdapter;
    private Button btnEstimate;
    private String phoneNumber;
    private PopupWindow popSuccess;
    private UserBean user;
    private Gson gson;


    /**
     * status is compared against these literal strings and comes from the list screen's row
     * status, so the server's status text must match them exactly; any other value leaves the
     * submit button hidden and shows no impressions.
     */
    private final String PENDING_ESTIMATE = "待评价";
    private final String ESTIMATED = "已评价";
    private String status;  //待评价或已评价
    private SpaceItemDecoration spaceItemDecoration;

    /**
     * The base class's title field is read later by addTitleTextSmall in onCreate.
     */
    public EstimateActivity() {
        title = "评价";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);
        addTitleTextSmall(title, R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();


        // Order matters: the extras must be read before initData sends them, and the views must be
        // bound before initData hides the button.
        readIntentExtras();
        bindViews();
        initData();
        setListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            estimateId = getIntent().getStringExtra("id");
            status = getIntent().getStringExtra("status");
        }
    }

    private void bindViews() {
        civIcon = (CircleImageView) findViewById(R.id.civCoachIcon);
        rbScore = (MyRatingBar) findViewById(R.id.rbScore);
        tvCoachName = (TextView) findViewById(R.id.tvEstimateCoachName);
        tvCarNum = (TextView) findViewById(R.id.tvEstimateCarNum);
        tvCarType = (TextView) findViewById(R.id.tvEstimateCarType);
        ivHole = (ImageView) findViewById(R.id.ivEstimateComm);
        ivUnHole = (ImageView) findViewById(R.id.ivEstimatePhone);
        tvStudyTime = (TextView) findViewById(R.id.tvEstimateStudyTime);
        tvStudyMoney = (TextView) findViewById(R.id.tvEstimateStudyMoney);
        rcyImpression = (RecyclerView) findViewById(R.id.rcyEstimateImpression);
        btnEstimate = (Button) findViewById(R.id.btnEstimate);
    }

    protected void initData() {
        gson = new Gson();
        // A current user must exist, because both requests read its tid, token and teacherId.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Hidden until bindEstimateData chooses by status, so nothing can be submitted before the
        // data arrives.
        btnEstimate.setVisibility(View.GONE);
        // The dialog is shown before the request; the callback paths below send MSG_HIDE_DIALOG
        // again.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        loadEstimateData();
    }

    private void setListeners() {
        ivHole.setOnClickListener(this);
        ivUnHole.setOnClickListener(this);
        btnEstimate.setOnClickListener(this);
    }

    /**
     * 加载评价信息
     */
    private void loadEstimateData() {
        // Marks the load as the last request, so onMessageEvent repeats this call rather than a
        // submit.
        requestedMode = 1;
        httpParams = new MyHttpParams("http://www.coach-app.example/app_service/teacher.do",
                "comment_impression", "selectComImpressionById");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        // The status text is sent as it came in the intent, unlike the list screen, which sends
        // yes or no.
        httpParams.addBodyParameter("stuEvaluateStatus", status);
        httpParams.addBodyParameter("id", estimateId);
        LogUtil.e("TAG", "EstimateActivity  getEstimtaeData:baseParams=" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                parseResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);

            }

            @Override
            public void onFinished() {

            }

            public void parseResult(String result) {
                LogUtil.e("TAG", "EstimateActivity  onSuccess:result=" + result);
                EstimateData estimateData = gson.fromJson(result, EstimateData.class);
                int resCode = estimateData.getRes_code();
                estimateData.getRes_msg();
                // res_code 1 binds the data, 0 only hides the dialog, and 2 opens the re-login
                // dialog; the message text is not shown here.
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    bindEstimateData(estimateData);
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Passes the same class name that onMessageEvent compares event targets
                    // against.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }


    /**
     * 提交评价
     */
    private void submitEstimate() {
        // Marks the submit as the last request for onMessageEvent.
        requestedMode = 2;
        httpParams = new MyHttpParams("http://www.coach-app.example/app_service/teacher.do",
                "comment_impression", "teaInsertComImpression");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("teacherId", user.getTeacherId());
        // The chosen list's string form has its brackets removed, so a list that prints as [a, b]
        // is sent as a, b.
        httpParams.addBodyParameter("stuEvaluateImpression", impressionAdapter.getChosenList().toString().trim().replace("[", "").replace("]", ""));
        httpParams.addBodyParameter("id", estimateId);
        LogUtil.e("TAG", "EstimateActivity  sendEstimate:baseParams=" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                parseResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);

            }

            @Override
            public void onFinished() {

            }

            public void parseResult(String result) {
                LogUtil.e("TAG", "EstimateActivity  onSuccess:result=" + result);
                BaseModel baseModel = gson.fromJson(result, BaseModel.class);
                int resCode = baseModel.getRes_code();
                String resMessage = baseModel.getRes_msg();
                // On 1 the success popup opens, on 0 the server's message is shown as a toast, and
                // on 2 the re-login dialog opens.
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    showSuccessPopup();
                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(EstimateActivity.this, resMessage, Toast.LENGTH_SHORT).show();
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The user is reloaded before the target check, so events meant for other screens still
        // refresh the cached credentials.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }
        // Repeats whichever request ran last; any other mode value does nothing.
        switch (requestedMode) {
            case 1:
                loadEstimateData();
                break;
            case 2:
                submitEstimate();
                break;
            default:
                break;
        }
    }

    /**
     * 评价成功的Popu显示
     */
    private void showSuccessPopup() {
        //弹出自定义评价成功Popup
        View view = getLayoutInflater().inflate(R.layout.layout_estimate_suc, null);
        LinearLayout llClose = (LinearLayout) view.findViewById(R.id.llEstimateClose);
        LinearLayout llShop = (LinearLayout) view.findViewById(R.id.llEstimateShop);
        llClose.setOnClickListener(this);
        llShop.setOnClickListener(this);
        // Multiplies before dividing so the integer ratio keeps its precision; a 1334 px screen
        // gives 1045 px, and a 1920 px screen gives 2006400 / 1334 = 1504 px.
        int popHeight = DensityUtil.getScreenHeight((Context) this) * 1045 / 1334;
        LogUtil.e("TAG", "MineYYActivity3  showEstimateDialog:viewHeight=" + popHeight);
        popSuccess = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        popSuccess.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        ClickUtil.dimBackground(EstimateActivity.this, popSuccess);
    }

    /**
     * 绑定评价信息
     */
    private void bindEstimateData(EstimateData data) {
        // With no data or no result the header stays unfilled, but the status branch below still
        // runs.
        if (data != null  && data.getResult() != null) {
            EstimateData.ResultEntity resultEntity = data.getResult();
            // The photo value is a path appended to the service host.
            x.image().bind(civIcon, "http://www.coach-app.example" + resultEntity.getPhoto(), ImageOptionsUtil.getOptions());
            tvCoachName.setText(TextUtils.isEmpty(resultEntity.getStuName()) ? "" : resultEntity.getStuName());
            if (TextUtils.isEmpty(resultEntity.getNumber())) {
                // INVISIBLE rather than GONE keeps the space reserved, so the layout does not
                // shift.
                tvCarNum.setVisibility(View.INVISIBLE);
            } else {
                tvCarNum.setVisibility(View.VISIBLE);
                tvCarNum.setText(resultEntity.getNumber());
            }
            tvCarType.setText(TextUtils.isEmpty(resultEntity.getCarType()) ? "" : resultEntity.getCarType());
            // Appends the hours unit, so a total of "12" shows as "12小时".
            tvStudyTime.setText(TextUtils.isEmpty(resultEntity.getTimeTotal()) ? "" : (resultEntity.getTimeTotal() + "小时"));
            tvStudyMoney.setText(TextUtils.isEmpty(resultEntity.getRealPayMoney()) ? "" : resultEntity.getRealPayMoney());
            // An empty rating becomes 0 stars; a non-empty one must parse as a float, or
            // Float.valueOf throws NumberFormatException.
            rbScore.setStar(TextUtils.isEmpty(resultEntity.getSol_needArchive()) ? 0 : Float.valueOf(resultEntity.getSol_needArchive()));
            // Used by the phone click; it stays null when no result was loaded.
            phoneNumber = resultEntity.getMobile();
        }

        // Pending records build selectable, unchosen words from xwList; if that list is missing or
        // empty, no grid or adapter is created.
        if (PENDING_ESTIMATE.equals(status)) {
            btnEstimate.setVisibility(View.VISIBLE);
            if (data != null && data.getXwList() != null && !data.getXwList().isEmpty()) {
                List<EstimateSign> estimateSignList = new ArrayList<>(); //创建对象，临时存放评价词
                int size = data.getXwList().size();
                for (int i = 0; i < size; i++) {
                    EstimateSign estimateSign = new EstimateSign();
                    estimateSign.setStr(data.getXwList().get(i).getComment());
                    estimateSignList.add(estimateSign); //将获取到的评价词添加到创建的对象中
                }
                showImpressions(estimateSignList, true);    //显示评价印象，此时可选择
            }
        } else if (ESTIMATED.equals(status)) {
            btnEstimate.setVisibility(View.GONE);
            if (data != null && data.getResult() != null && !TextUtils.isEmpty(data.getResult().getStuEvaluateImpression())) {
                // The saved impression text is split into separate words; empty pieces are skipped
                // below.
                List<String> stuEvaluateImpList = LessonUtil.splitImageUrls(data.getResult().getStuEvaluateImpression());
                List<EstimateSign> estimateSignList = new ArrayList<>();
                for (int i = 0; i < stuEvaluateImpList.size(); i++) {
                    String str = stuEvaluateImpList.get(i);
                    if (!TextUtils.isEmpty(str)) {
                        EstimateSign estimateSign = new EstimateSign();
                        // Each saved word is marked chosen, so the read-only grid shows it as
                        // selected.
                        estimateSign.setIsChoosed(true);
                        estimateSign.setStr(str);
                        estimateSignList.add(estimateSign);
                    }
                }
                showImpressions(estimateSignList, false);   //显示评价印象，此时不可选择
            }
        }
    }

    /**
     * 显示评价印象
     */

    private void showImpressions(List<EstimateSign> estimateSignList, boolean isChoosed) {
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rcyImpression.setLayoutManager(gridLayoutManager);
        // A new adapter replaces the old one on each call; submit and the empty check in onClick
        // read the chosen words from whichever adapter is current.
        impressionAdapter = new ImpressionAdapter(estimateSignList, isChoosed, this);
        // The decoration is created once and removed before it is added, so repeated calls do not
        // stack extra offsets.
        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(this, 8.0F), DensityUtil.dip2px(this, 10.0F));
        }
        rcyImpression.removeItemDecoration(spaceItemDecoration);
        rcyImpression.addItemDecoration(spaceItemDecoration);
        rcyImpression.setAdapter(impressionAdapter);
    }

    /**
     * 用于RecyclerView以网格形式显示时，动态设置item的margin
     * 构建时传入左右和bottom的间距
     */

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacingHorizontal;
        private int spacingVertical;

        public SpaceItemDecoration(int spacingHorizontal, int spacingVertical) {
            this.spacingHorizontal = spacingHorizontal;
            this.spacingVertical = spacingVertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets half the horizontal spacing on both sides, so two neighbours add up
            // to the full gap; 8 dp gives 4 dp on each side, 8 dp between items and 4 dp at the
            // outer edges. Only the bottom gets vertical space, with no top offset.
            outRect.left = spacingHorizontal / 2;
            outRect.right = spacingHorizontal / 2;
            outRect.bottom = spacingVertical;
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks inside the debounce window of ClickUtil.isFastClick are dropped.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //提交评价
            case R.id.btnEstimate:
                // The adapter is null when no impression grid was built, which is treated the same
                // as having chosen nothing.
                if (impressionAdapter == null || impressionAdapter.getChosenList().isEmpty()) {
                    progressHud.showInfoWithStatus("请选择对他的印象");
                    return;
                }
                // The dialog is shown here because submitEstimate itself does not show it.
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                submitEstimate();

                break;
            //拨打电话
            case R.id.ivEstimatePhone:
                // phoneNumber is filled only from loaded result data.
                if (TextUtils.isEmpty(phoneNumber)) {
                    progressHud.showInfoWithStatus("尚无教练电话");
                    return;
                }
                CallDialogUtil.showCallDialog(this, "是否拨打电话?", phoneNumber);
                break;
            //评价发布成功的关闭popup
            case R.id.llEstimateClose:
                if (popSuccess != null && popSuccess.isShowing()) {
                    popSuccess.dismiss();
                }
                if (PENDING_ESTIMATE.equals(status)) {
                    // Result 10030 together with request code 10029 makes the list screen reload
                    // from page 1; evaluated records return no result.
                    setResult(10030, new Intent());
                }
                AppManager.getAppManager().finishActivity();
                break;
            default:
                break;
        }
    }

}
