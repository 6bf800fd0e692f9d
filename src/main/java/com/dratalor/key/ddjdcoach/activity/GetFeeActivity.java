/*
 * Shows the current share-rebate campaign and lets the user share its link to QQ, Qzone, WeChat or
 * WeChat Moments. initData loads the campaign using the stored user's invitation code, tid and
 * token. A res_code 1 reply fills the amount, the rules text and the share fields that the share
 * button requires. The share board's click listener builds a web link from those fields and shares
 * it, and onActivityResult also hands every result to UMShareAPI. Leaving through the header back
 * button or the back key sets result 10028, and an EventMessage addressed to this class reloads
 * the campaign once it has been requested.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.person.MyQrActivity;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.ShareContent;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 获得返利详情界面
 */

public class GetFeeActivity extends BaseActivity implements View.OnClickListener {
    private String pageTitle = "分享返利";
    private Button shareButton;
    private ShareAction shareAction;
    private TextView contentText;
    private TextView moneyText;
    /**
     * Reloaded from the database on every incoming event.
     */
    private UserBean user;

    /**
     * The share fields stay null until a res_code 1 response fills them from the first campaign
     * entry.
     */
    private String shareUrl;
    private String shareValue;
    private String activeDate;
    private String activeRange;
    private String activeValue;
    private String total;
    private String shareTitle;
    private RelativeLayout shareLayout;

    /**
     * Stays 0 until loadShareContent first runs, then becomes 1; onMessageEvent reloads only when
     * it is 1.
     */
    private int activityStatus;
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            platform.name().equals("WEIXIN_FAVORITE");


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("throw", "throw:" + t.getMessage());

            // Only the WeChat and QQ platform families get an error toast; failures on any other
            // platform produce just the log line.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(GetFeeActivity.this, getResources().getString(R.string.shareWeiXingErrorToast), Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                Toast.makeText(GetFeeActivity.this, getResources().getString(R.string.shareqqErrorToast), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
        }
    };
    /**
     * Both branches share a web link with shareTitle as its title, shareValue as its description
     * and a logo thumbnail. WEIXIN_CIRCLE and QZONE get only the link, while the other platforms
     * also get the logo image attached before it.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE) {
                UMWeb web = new UMWeb(shareUrl);
                web.setDescription(shareValue);
                web.setTitle(shareTitle);
                web.setThumb(new UMImage(GetFeeActivity.this, R.mipmap.logo_erweima));
                new ShareAction(GetFeeActivity.this).setPlatform(platform).setCallback(shareListener)
                        .withText(shareValue)
                        .withMedia(web).share();

            } else {
                UMWeb web = new UMWeb(shareUrl);
                web.setDescription(shareValue);
                web.setTitle(shareTitle);
                web.setThumb(new UMImage(GetFeeActivity.this, R.mipmap.logo_erweima));
                new ShareAction(GetFeeActivity.this).setPlatform(platform).setCallback(shareListener)
                        .withText(shareValue)
                        .withMedia(new UMImage(GetFeeActivity.this, R.mipmap.logo_erweima))
                        .withMedia(web).share();
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_fee);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        initViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onLeftClick() {
        // Result 10028 is set before finishing so the caller receives it; onKeyDown sets the same
        // code for the back key.
        super.onLeftClick();
        Intent intent = new Intent();
        setResult(10028, intent);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(10028, intent);
        }
        // After the result is set, the back key goes on to the default handling, which closes the
        // page.
        return super.onKeyDown(keyCode, event);
    }

    protected void initViews() {
        shareButton = (Button) findViewById(R.id.btn_activity_get_fee);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_act_getFee);
        moneyText = (TextView) findViewById(R.id.tvMoney_act_getFee);
        contentText = (TextView) findViewById(R.id.tvShowContent);
        // The QR icon is created in code and placed in the header's right slot; tapping it opens
        // MyQrActivity.
        ImageView image = new ImageView(this);
        image.setImageResource(R.mipmap.erweima);
        setRight(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetFeeActivity.this, MyQrActivity.class));
            }
        });
    }

    protected void initData() {
        // 友盟分享初始化
        shareAction = new ShareAction(this);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // MSG_SHOW_DIALOG is sent before the request. Cancel, error and each res_code send
        // MSG_HIDE_DIALOG.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);

        // 获取后台的分享内容
        loadShareContent(this, null, null);
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // 点击分享返利
            case R.id.btn_activity_get_fee:
                // 判断需要分享的内容是否为空
                if (TextUtils.isEmpty(shareValue) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareUrl)) {
                    // shareValue, shareTitle and shareUrl must all be non-empty. They stay null
                    // until a load succeeds, so a tap before then, or after a failed load, shows
                    // this error instead of the board.
                    progressHud.showErrorWithStatus("获取分享内容失败");
                    return;
                }
                openShareBoard();


                break;

            case R.id.rl_act_getFee:
                // Tapping the amount row opens the reward details page.
                startActivity(new Intent(this, RewardDetailActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // The user is reloaded before the target check, so every event refreshes it, even events
        // meant for another class.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!eventMessage.getTarget().equals(getClassName())) {
            return;
        }
        if (getClassName().equals(eventMessage.getTarget())) {
            // The campaign reloads only if it was requested before. The event's target must equal
            // getClassName(), the same name that loadShareContent passes to showReLoginDialog.
            if (activityStatus == 1) {
                loadShareContent(this, null, null);
            }
        }
    }

    /**
     * 友盟分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the instance is finalized, which shows that the activity was released after
        // closing.
        Log.e("ACT", "GetFeeActivity  finalize:");

    }

    /**
     * 读取分享内容的方法
     */
    public void loadShareContent(Context context, final String schoolId, final String schoolName) {
        // 标记已请求过分享内容，收到事件时据此重新加载
        activityStatus = 1;
        // Reads the stored user again rather than the user field, so the request uses whatever is
        // in the database at call time.
        UserBean storedUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        MyHttpParams params = new MyHttpParams("https://www.coach.example/app/teacher.do", "activity", "get_activity");
        params.addBodyParameter("invitationCode", storedUser.getInvitationCode());
        params.addBodyParameter("tid", storedUser.getTid());
        params.addBodyParameter("token", storedUser.getToken());


        LogUtil.e("TAG", "GetFeeActivity  getShareContent:" + params.getUri());

        // schoolName is sent only together with a non-empty schoolId; a schoolId without a
        // schoolName is sent alone and the gap is only logged. Both callers here pass null for
        // both, so neither parameter is added.
        if (!TextUtils.isEmpty(schoolId)) {
            params.addBodyParameter("schoolId", schoolId);
            if (!TextUtils.isEmpty(schoolName)) {
                params.addBodyParameter("schoolName", schoolName);
            } else {
                Log.e("TAG", "ShareUtils  getShareContent: schoolName不能为空");
            }
        }

        // A 7 s connect timeout ends in onError, which sends MSG_HIDE_DIALOG.
        params.setConnectTimeout(7 * 1000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException e) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);

            }

            public void handleResponse(String json) {
                LogUtil.e("TAG", "GetFeeActivity  getShareContent:" + json);
                Gson gson = new Gson();
                ShareContent content = gson.fromJson(json, ShareContent.class);
                int res_code = content.getRes_code();
                String res_msg = content.getRes_msg();
                if (res_code == 1) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Only the first entry of activity_list is used, so a success reply needs a
                    // non-empty list.
                    shareValue = content.getActivity_list().get(0).getValue();
                    shareUrl = content.getActivity_list().get(0).getUrl();
                    activeDate = content.getActivity_list().get(0).getActiveDate();
                    activeRange = content.getActivity_list().get(0).getAtiveRange();
                    activeValue = content.getActivity_list().get(0).getActiveValue();
                    total = content.getActivity_list().get(0).getTotal();
                    // An empty or missing title falls back to a fixed default, so shareTitle is
                    // never empty after success, while shareValue and shareUrl can be.
                    shareTitle = TextUtils.isEmpty(content.getActivity_list().get(0).getTitle()) ? "小鹿老司机,带你学车带你飞" : content.getActivity_list().get(0).getTitle();
                    // 设置文本内容
                    moneyText.setText(total + "元");
                    // Builds four lines: the date, the range, a rules heading, then the rules. For
                    // date A, range B and rules C it gives "活动时间:A\n活动范围:B\n活动规则:\nC"; a total of
                    // "50" shows as "50元" above.
                    String text = "活动时间:" + activeDate + "\n" + "活动范围:" + activeRange + "\n" + "活动规则:" + "\n" + activeValue;
                    contentText.setText(text);
                } else if (res_code == 0) {
                    // res_code 0 only hides the progress dialog; nothing else tells the user.
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // res_code 2 asks for a new login and passes this class's name, which
                    // onMessageEvent compares with the event target.
                    DialogUtil.showReLoginDialog(true, getClassName());

                }
            }
        });
    }


    /**
     * The board reuses the ShareAction created in initData and routes platform taps to
     * shareBoardListener, which builds and sends the actual share.
     */
    private void openShareBoard() {
        // The board opens on ActivityStack's current activity and offers only QQ, QZONE, WEIXIN
        // and WEIXIN_CIRCLE.
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardListener)
                .open(ActivityStack.getInstance().getTopActivity());
    }

}
