/*
 * Shows the signed-in user's QR card and lets it be shared as an image. onCreate reads the intent
 * extras, loads the stored user and binds the views, then calls loadShareActivity. That method
 * posts the user's invitation code, tid and token, and on a result code of 1 it takes the first
 * activity URL as qrUrl and runs generateQrCode. generateQrCode encodes that URL, with a centred
 * logo, into qrBitmap and fills the name, phone, gender and avatar views. The header share icon
 * opens a share board only once qrBitmap exists, and each platform picked there receives qrBitmap
 * as an image.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.NetworkUtil;
import com.dratalor.key.ddjdcoach.model.ShareContent;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import org.xutils.common.Callback;
import org.xutils.x;

public class MyQrActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name and gender passed by the caller as the "userName" and "userGender" extras; both stay
     * null when the intent carries neither.
     */
    private String intentUserName;
    private String userGender;
    private ImageView qrImage;
    private ImageView userIcon;
    private TextView userNameView;
    private TextView userPhoneView;
    private ImageView userSexIcon;

    private RelativeLayout rlHeaderLeft;
    private TextView headerTitle;
    private RelativeLayout rlHeaderRight;
    private ImageView ivHeaderRight;
    private RelativeLayout rlHeaderLeftBack;
    /**
     * Stored user, read at creation and again on each event; generateQrCode reads its nickname and
     * mobile from here.
     */
    private UserBean currentUser;
    /**
     * What codes handled by dialogHandler; MSG_CANCEL_LOADING also cancels requestHandle.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_CANCEL_LOADING = 3;
    /**
     * Handle of the latest share request, kept so that MSG_CANCEL_LOADING can cancel it.
     */
    private Callback.Cancelable requestHandle;
    private String title = "我的二维码";
    private LoadingDialog loadingDialog;
    /**
     * qrUrl is filled from the server reply before encoding. fallbackName is the last choice for
     * the shown name, used when neither the extra nor the nickname is set.
     */
    private String qrUrl, fallbackName;
    private ShareAction shareAction;
    /**
     * Stays null until a successful reply has been encoded, and after any encoding failure;
     * onClick relies on this to keep the share board closed.
     */
    private Bitmap qrBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);

        setHeaderVisibility(View.GONE);

        // Order matters. The extras and views must exist before loadShareActivity, because its
        // offline branch writes userIcon and its reply path reads intentUserName and the bound
        // views. initShare needs the headerTitle set by bindViews.
        readIntentExtras();
        loadCurrentUser();
        bindViews();
        initShare();

        loadShareActivity();

        bindClickListeners();
    }

    private void loadCurrentUser() {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        loadShareActivity();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, both extras keep their null defaults.
        if (intent == null) {
            return;
        }
        intentUserName = intent.getStringExtra("userName");
        userGender = intent.getStringExtra("userGender");
    }

    private void bindViews() {
        rlHeaderLeftBack = (RelativeLayout) findViewById(R.id.rl_header_left);
        loadingDialog = new LoadingDialog(this, false, "正在加载...");
        qrImage = (ImageView) findViewById(R.id.iv_activity_myqr);
        rlHeaderLeft = (RelativeLayout) findViewById(R.id.rl_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        rlHeaderRight = (RelativeLayout) findViewById(R.id.rl_header_right);
        ivHeaderRight = (ImageView) findViewById(R.id.iv_header_right);

        userIcon = (ImageView) findViewById(R.id.iv_activity_myqr_usericon);
        userNameView = (TextView) findViewById(R.id.tv_username_activity_myqr);
        userSexIcon = (ImageView) findViewById(R.id.iv_usersex_activity_myqr);
        userPhoneView = (TextView) findViewById(R.id.tv_userphone_activity_myqr);

        // The header's right slot is shown with the share icon; clicking it goes through onClick
        // to openShareBoard.
        rlHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setImageResource(R.mipmap.iconfont_fenxiang);
    }

    private void initShare() {
        shareAction = new ShareAction(this);
        headerTitle.setText(title);
    }

    private void generateQrCode() {
        // Cleared first, so a WriterException leaves qrBitmap null: the image is blanked and
        // sharing stays disabled.
        qrBitmap = null;
        try {
            qrBitmap = encodeQrBitmap(qrUrl, R.mipmap.logo_erweima, BarcodeFormat.QR_CODE);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Name priority is the caller's userName extra, then the stored nickname, then
        // fallbackName.
        if (!TextUtils.isEmpty(intentUserName)) {
            userNameView.setText(intentUserName);
        } else if (!TextUtils.isEmpty(currentUser.getNickName())) {
            userNameView.setText(currentUser.getNickName());
        } else
            userNameView.setText(fallbackName);
        userPhoneView.setText(currentUser.getMobile());
        // Only an extra exactly equal to "男" picks the first icon; any other value, including a
        // missing extra, picks the second.
        if ("男".equals(userGender)) {
            userSexIcon.setImageResource(R.mipmap.iconfont_nanren);
        } else {
            userSexIcon.setImageResource(R.mipmap.iconfont_nvren);
        }
        loadUserIcon("user_cropped.jpg");


        String imagePath = getExternalFilesDir(null).getPath() + "/myqr.png";
        qrImage.setImageBitmap(qrBitmap);
    }

    private void bindClickListeners() {
        rlHeaderLeftBack.setOnClickListener(this);
        ivHeaderRight.setOnClickListener(this);
    }

    /**
     * Looks for filename in the app's internal files directory. If the file is there, it is
     * decoded through BitmapUtil.decodeBitmap with 100 by 100; otherwise the default portrait is
     * shown.
     */
    private void loadUserIcon(String filename) {
        String imagePath = getFilesDir().getPath() + "/" + filename;
        File file = new File(imagePath);
        if (file.exists()) {
            // 本地保存图片
            userIcon.setImageBitmap(BitmapUtil.decodeBitmap(imagePath, 100, 100));
        } else {
            userIcon.setImageResource(R.mipmap.portrait_default);
        }
    }

    /*生成二维码，并在中间加上logo*/
    public Bitmap encodeQrBitmap(String content, int id, BarcodeFormat format)
            throws WriterException {
        // The logo resource is scaled to about 70 by 70 pixels; for example, a 140 by 140 logo
        // gives sx = sy = 0.5. The drawable must be a BitmapDrawable for the cast to succeed.
        Matrix m = new Matrix();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
        float sx = 70.0F / bitmap.getWidth();//设置logo大小
        float sy = 70.0F / bitmap.getHeight();
        m.setScale(sx, sy);//设置缩放信息
        //将logo图片按martix设置的信息缩放
        Bitmap logo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, false);
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//设置字符集编码类型
        // Requests a 450 by 450 matrix with UTF-8 content encoding; w and h are then read back
        // from the matrix rather than assumed.
        BitMatrix martix = writer.encode(content, format, 450, 450, hst);
        int w = martix.getWidth();//martix中的宽度值
        int h = martix.getHeight();//martix中的高度值
        int halfW = w / 2;
        int halfH = h / 2;
        int[] mPixels = new int[w * h];
        // Each pixel strictly inside the 70 by 70 box centred on (halfW, halfH) takes the matching
        // logo pixel; every other pixel is black for a set module and white otherwise. With w =
        // 450, halfW = 225, so x runs from 191 to 259 and the logo column x - 225 + 35 runs from 1
        // to 69, inside the scaled logo.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                //设置图片的中间部分为Logo
                if (x > halfW - 35 && x < halfW + 35 && y > halfH - 35
                        && y < halfH + 35) {
                    mPixels[y * w + x] = logo.getPixel(x - halfW + 35, y
                            - halfH + 35);
                } else {//生成二维码剩下的部分
                    if (martix.get(x, y)) {
                        mPixels[y * w + x] = 0xff000000;
                    } else {
                        mPixels[y * w + x] = 0xffffffff;
                    }
                }
            }
        }
        // Pixels are stored row by row at index y * w + x, which is why setPixels is given a
        // stride of w.
        Bitmap bitmap2 = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        bitmap2.setPixels(mPixels, 0, w, 0, 0, w, h);
        return bitmap2;
    }

    /**
     * Writes bitmap to imgPath as a quality-100 JPEG on a new thread, so the caller never waits. A
     * null bitmap or an empty path writes nothing, and failures are only logged. Whenever the
     * stream was opened, it is flushed and closed in finally.
     */
    private void saveBitmapAsJpeg(final Bitmap bitmap, final String imgPath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream outStream = null;
                try {
                    if (bitmap != null && !TextUtils.isEmpty(imgPath)) {
                        outStream = new FileOutputStream(imgPath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "MyQrActivity  run: " + e.getMessage());
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.flush();
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    private void loadShareActivity() {
        // Reads the user again rather than using currentUser, so the request carries the stored
        // invitation code, tid and token as they are now.
        final UserBean storedUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        // When offline, only the avatar is loaded: no QR code is made, and sharing stays off until
        // a later event retries.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            loadUserIcon("user_cropped.jpg");
            return;
        }

        final MyHttpParams params = new MyHttpParams("https://api.example/app_coach/teacher.do", "activity", "get_activity");
        params.addBodyParameter("key", "share");
        params.addBodyParameter("invitationCode", storedUser.getInvitationCode());
        params.addBodyParameter("tid", storedUser.getTid());
        params.addBodyParameter("token", storedUser.getToken());

        requestHandle = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "MyQrActivity  onSuccess:" + result);
                // The hide message is sent from success, error and cancel alike, so a dialog shown
                // by MSG_SHOW_LOADING is closed whichever callback fires.
                dialogHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                Gson gson = new Gson();
                ShareContent shareContent = gson.fromJson(result, ShareContent.class);
                int res_code = shareContent.getRes_code();
                String res_msg = shareContent.getRes_msg();
                // Code 1 makes the first activity's URL the QR content. Code 2 asks the user to
                // log in again. Code 0 and any other code change nothing.
                if (res_code == 1) {
                    String imgUrl = shareContent.getActivity_list().get(0).getUrl();
                    qrUrl = imgUrl;
                    generateQrCode();
                } else if (res_code == 0) {
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dialogHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickUtil.isFastClick rejects are ignored, so the board is not opened twice by
        // a quick double tap.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.rl_header_left:
                ActivityStack.getInstance().finishActivity(MyQrActivity.this);
                break;
            case R.id.iv_header_right:
                if (qrBitmap == null) {
                    return;
                }
                openShareBoard();
                break;
        }
    }

    /**
     * Created while the activity is constructed, and so bound to that thread's looper. Each case
     * checks the dialog's state first, which makes repeated show or hide messages harmless.
     */
    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Cancel acts only while the dialog is showing: it cancels the pending request if
                // that is not yet cancelled, then dismisses the dialog.
                case MSG_CANCEL_LOADING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        //如果没有被cancel，就执行cancel()函数
                        if (!requestHandle.isCancelled()) {
                            requestHandle.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * ------------------------- 分享设置显示View的监听1/2-----------------------------
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A new ShareAction is built for each chosen platform, carrying qrBitmap as the image
            // and shareListener for the outcome.
            ShareAction shareAction = new ShareAction(MyQrActivity.this)
                    .setPlatform(share_media)
                    .setCallback(shareListener);
            shareAction.withMedia(new UMImage(MyQrActivity.this, qrBitmap));
            shareAction.share();
        }
    };

    /**
     * ------------------------分享设置显示View的监听2/2 -----------------------------------------
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            } else {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("throw", "throw:" + t.getMessage());
            // Only failures on WEIXIN, WEIXIN_CIRCLE, QQ and QZONE show a toast; failures on other
            // platforms are only logged.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(MyQrActivity.this, getResources().getString(R.string.shareWeiXingErrorToast), Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.QQ
                    || platform == SHARE_MEDIA.QZONE) {
                Toast.makeText(MyQrActivity.this, getResources().getString(R.string.shareqqErrorToast), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * The board's click callback hands the chosen platform to shareBoardListener, which performs
     * the actual share.
     */
    private void openShareBoard() {
        // The board lists only QQ, QZONE, WEIXIN and WEIXIN_CIRCLE, and opens on the activity
        // ActivityStack reports as current.
        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .setShareboardclickCallback(shareBoardListener)
                .open(ActivityStack.getInstance().getTopActivity());
    }
}
