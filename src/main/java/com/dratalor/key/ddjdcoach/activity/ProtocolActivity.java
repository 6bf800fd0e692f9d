/*
 * Shows an agreement page in a WebView, choosing the service page or the payment page by the
 * "type" extra. readIntentData must run before setupWebView because it sets the address that is
 * loaded; a type other than those two leaves the address null. Links open inside the same WebView,
 * and the back key steps through its history before closing the screen.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;

public class ProtocolActivity extends BaseActivity {

    private WebView webView;
    private String type;
    private String url;
    private String pageTitle = "协议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        readIntentData();
        bindViews();
        setupWebView();
        reserved();
    }

    private void reserved() {

    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            if ("service".equals(type)) {
                url = getString(R.string.server_url) + "/app_coach/config/protocol.html";
            } else if ("pay".equals(type)) {
                url = getString(R.string.server_url) + "/app_coach/config/pay.html";
            }
        }
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.wv_activity_protocol);
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转网页时指定WebView
                view.loadUrl(url);
                // Loading the link in this view and returning true keeps navigation inside the app
                // instead of handing the link to another app.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited in the WebView; only on its first page does it
        // fall through to the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }
}
