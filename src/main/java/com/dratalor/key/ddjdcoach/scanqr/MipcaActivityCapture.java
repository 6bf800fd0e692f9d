/*
 * Lets the user pick an image through the system content picker, then decodes it into a bitmap.
 * zxing's MultiFormatReader reads a code from the bitmap's pixels. The result of the pick then
 * either returns the text to the caller and finishes, or shows a toast and keeps the page open.
 */
package com.dratalor.key.ddjdcoach.scanqr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * 扫一扫. 摄像头取景由"选择二维码图片"代替 (plain stand-in for the camera): 选中的图片用 zxing 识别,
 * 识别出的内容以 resultCode 10032、extra "result" 返回
 */
public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView hint = new TextView(this);
        hint.setText("请选择二维码图片");
        layout.addView(hint);
        Button pick = new Button(this);
        pick.setText("选择图片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult checks for request code 1, so changing one means changing the
                // other.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        layout.addView(pick);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a missing Intent leave the page open with nothing
        // returned.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap;
            try {
                // decodeStream gives null for data it cannot decode; the null then fails on
                // getWidth below and ends in the catch with the same toast.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // decode throws when no code is found, which the catch turns into the toast.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            setResult(10032, new Intent().putExtra("result", text));
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
    }
}
