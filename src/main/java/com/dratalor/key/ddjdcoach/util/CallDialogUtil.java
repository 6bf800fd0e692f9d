/*
 * Phone helpers: a confirm dialog that opens the dialer, an SMS compose screen with prefilled
 * text, and a device identifier.
 */
package com.dratalor.key.ddjdcoach.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

import java.util.UUID;

public class CallDialogUtil {

    /**
     * 确认后拨打电话
     */
    public static void showCallDialog(final Context context, String message, final String phone) {
        ConfirmDialog dialog = new ConfirmDialog(context, "", "取消", "拨打", message);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        dialog.show();
    }

    public static void sendMessage(Context context, String phone, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * 本机标识, 调用方保存在 prefs 中
     */
    public static String getPhoneSign(Context context) {
        // A new random UUID on every call, ignoring context, so the identifier only stays fixed if
        // the first value is kept.
        return UUID.randomUUID().toString();
    }
}
