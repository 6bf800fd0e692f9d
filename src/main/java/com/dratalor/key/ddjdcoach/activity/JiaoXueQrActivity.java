/*
 * Shows the signed-in coach's id as a QR code with a logo in its centre, and lets the coach scan a
 * student's code to confirm an appointment over HTTP. `onCreate` binds the views before
 * `initQrCode`, which sizes and fills the image view. The scan button opens the capture screen
 * with request code 10021. A result code of 10032 carrying a non-empty "result" stores that text
 * in `scanResult` and calls `agreeAppointment`. A `res_code` of 2 opens a re-login dialog tagged
 * with this class name. The matching event later reloads the user and resends the same
 * `scanResult`.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DensityUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiaoXueQrActivity extends BaseActivity   {

    private TextView tipText;
    private ImageView qrImageView;
    /**
     * Holds the "id" extra, or null when the intent lacks it.
     */
    private String intentId;
    /**
     * Loaded in `initQrCode` and reloaded on every event. `agreeAppointment` stops early when it
     * is null.
     */
    private UserBean user;

    /**
     * Half the side of the centre square given to the logo. The logo is scaled to 70 x 70, twice
     * this value, so logo pixel offsets stay inside its bounds.
     */
    private static final int LOGO_HALF_SIZE=35;
    /**
     * Last scanned text, sent as `appointId`. It is kept in a field so the resend after re-login
     * uses the same value.
     */
    private String scanResult;

    public JiaoXueQrActivity(){
         title="扫一扫开始教学";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_xue_qr);
        addTitleText(title,getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        setupScanButton();
        readIntent();
        bindViews();
        initQrCode();
        initPlaceholder();
    }

    private void readIntent() {
        Intent intent= getIntent();
        if (intent!=null){
            intentId= intent.getStringExtra("id");
        }
    }

    private void setupScanButton() {
        ImageView scanButton = new ImageView(this);
        scanButton.setImageResource(R.mipmap.saoyisao);
        setRightWithClick(scanButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 扫二维码
                 */
                startActivityForResult(new Intent(JiaoXueQrActivity.this,
                        MipcaActivityCapture.class), 10021);
            }
        });
    }

    private void bindViews(){
        tipText = (TextView) findViewById(R.id.tv);
        qrImageView = (ImageView) findViewById(R.id.ivQr);
    }

    private void initQrCode(){
         user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Screen width minus a 20 dp margin on each side. If `dip2px` gives 60 px for 20 dp, a
        // 1080 px screen yields 960.
        int width = DensityUtil.getScreenWidth(this)-DensityUtil.dip2px(this,20.0F)*2;
        // Equal width and height keep the image square. These are `LinearLayout` params, so the
        // image's parent must be a `LinearLayout`.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        qrImageView.setLayoutParams(layoutParams);

        // With no user or an empty tid, the placeholder text is encoded instead.
        if(user==null||TextUtils.isEmpty(user.getTid())){
            showQrCode("暂无信息");
        }else {
            showQrCode(user.getTid());
        }
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        // The user is reloaded before the target check, so every event refreshes it, even ones
        // meant for other screens.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Only events whose target equals this class name resend the confirmation. That is the
        // name passed to `showReLoginDialog` below.
        if (!getClassName().equals(msg.getTarget())) {
            return;
        }
        //重新登录后重发扫码确认
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        agreeAppointment();
    }

    private void requestAppointment() {
        // Sends the coach's tid and token as a GET. Success, error and cancellation all hide the
        // progress dialog, and the returned handle is kept in `pendingRequest`.
        httpParams = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do", "appoint", "get_studentRequestAppoint");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "MineYYActivity2  onSuccess:" + result);
                Gson gson = new Gson();
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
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
        });
    }


    /**
     * On a `WriterException` the bitmap stays null, and the image view keeps what it showed
     * before.
     */
    private void showQrCode(String msg) {
        String contentString = msg;
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = createQrBitmap(contentString, R.mipmap.logo_erweima, BarcodeFormat.QR_CODE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrCodeBitmap != null) {
            qrImageView.setImageBitmap(qrCodeBitmap);
        }

    }

    public Bitmap createQrBitmap(String content, int logoResId, BarcodeFormat format)
            throws WriterException {
        Bitmap logoBitmap;
        Matrix matrix = new Matrix();
        Drawable drawable = getResources().getDrawable(logoResId);
        // The cast requires the logo resource to be a bitmap drawable; any other drawable type
        // throws `ClassCastException`, which the `WriterException` catch in `showQrCode` does not
        // handle.
        logoBitmap = ((BitmapDrawable) drawable).getBitmap();

        // Scales both axes to exactly 70 px, ignoring the logo's aspect ratio, to match twice
        // `LOGO_HALF_SIZE`.
        matrix.setScale((float) 70 / (float) logoBitmap.getWidth(), (float) 70 / (float) logoBitmap.getHeight());
        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, false);
        MultiFormatWriter writer = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // UTF-8 lets non-ASCII text such as the placeholder be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        int width = 450;
        int height = 450;
        BitMatrix bitMatrix = writer.encode(content, format, width, height,
                hints);

        // Width and height are re-read from the matrix so the pixel array follows the size the
        // writer actually returned.
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 中心区域绘制 logo，其余按二维码黑白填充
                if (x > halfW - LOGO_HALF_SIZE && x < halfW + LOGO_HALF_SIZE
                        && y > halfH - LOGO_HALF_SIZE && y < halfH + LOGO_HALF_SIZE) {
                    pixels[y * width + x] = logoBitmap.getPixel(x - halfW
                            + LOGO_HALF_SIZE, y - halfH + LOGO_HALF_SIZE);
                } else {
                    // Set modules become opaque black and the rest opaque white, in ARGB.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Stride equals width, matching the row-major index y * width + x used above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 接收扫码返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10021 with result code 10032 is handled. A missing or empty "result" extra
        // is ignored without starting a request.
        if (requestCode == 10021 && resultCode == 10032) {
            Bundle bundle = data.getExtras();
            if (bundle!=null&&!TextUtils.isEmpty(bundle.getString("result"))){
                LogUtil.e("TAG", "SubmitFragment2  onActivityResult:" +  bundle.getString("result"));
                scanResult = bundle.getString("result");
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                agreeAppointment();
            }
        }
    }

    private void agreeAppointment() {
        // With no user, the dialog shown by the caller is hidden and no request is sent.
        if (user == null) {
            handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            return;
        }
        httpParams = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do", "appoint", "get_studentAgreeAppoint");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("appointId", scanResult);
        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "OrderDetailActivity2  onSuccess:" + result);
                Gson gson = new Gson();
                BaseModel finalModel =  gson.fromJson(result, BaseModel.class);
                int res_code = finalModel.getRes_code();
                String res_msg = finalModel.getRes_msg();
                // 1 shows the server message as success, 0 shows it as info, and 2 asks for
                // re-login. Any other code takes no branch.
                if (1==res_code){
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    progressHud.showSuccessWithStatus(res_msg);
                }else if (0==res_code){
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    progressHud.showInfoWithStatus(res_msg);
                }else if (2==res_code){
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Passing this class name makes the post-login event match the target check in
                    // `onMessageEvent`.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellation only hide the dialog, with no message to the user.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initPlaceholder() {

    }
}
