/*
 * Shows a header scan icon that opens MipcaActivityCapture for a result with request code 10021.
 * When the capture screen returns result code 10032, the scanned text from the "result" extra is
 * logged. The three stub methods called from onCreate have empty bodies.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;

public class OrderQrActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The id is made at runtime with View.generateViewId, so onClick compares against this field
     * instead of switching on an R.id constant.
     */
    private int scanButtonId;
    private String pageTitle = "扫一扫开始教学";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_qr);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addScanButton();
        stubLayout();
        stubData();
        stubEvents();
    }


    private void addScanButton() {
        ImageView scanButton = new ImageView(this);
        scanButton.setImageResource(R.mipmap.saoyisao);
        scanButtonId = View.generateViewId();
        scanButton.setId(scanButtonId);
        setRight(scanButton);
        scanButton.setOnClickListener(this);
    }

    private void stubLayout() {
    }

    private void stubData() {
    }

    private void stubEvents() {
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
    }

    @Override
    public void onClick(View v) {
        if (v != null && !ClickUtil.isFastClick()) {
            if (v.getId() == scanButtonId) {
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), 10021);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other request or result, including a cancelled scan, is
        // ignored.
        if (requestCode == 10021 && resultCode == 10032) {
            String result = data.getExtras().getString("result");
            LogUtil.e("TAG", "SubmitFragment2  onActivityResult:" + result);
        }
    }
}
