/*
 * Shows one HTML page in a WebView and falls back to a no-data view when there is no page to show.
 * The page address is the server_url string resource plus a relative path taken from the launching
 * intent. onCreate reads the intent extras before it builds the header and views, because both the
 * title and the path come from them. initData then chooses which of the two views is visible. The
 * back key first steps back through the WebView's own history, and only falls through to the base
 * class once that history is empty.
 */
package com.dratalor.key.ddjdcoach.activity.jiaoxue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.view.NoDataView;

public class GuiFanActivity extends BaseActivity {

    private NoDataView noDataView;
    private WebView webView;
    /**
     * Relative page path that is appended to server_url. It stays null when the intent has no
     * "htmlUrl" extra.
     */
    private String htmlUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gui_fan);

        // Must run before addTitleTextSmall, which uses the title read here from the "pageTitle"
        // extra.
        parseIntent();
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);
        addTitleTextSmall(title, R.color.themeColor);
        initViews();
        initData();
        initListeners();
    }
    @Override
    protected void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        if(intent != null){
            title = intent.getStringExtra("pageTitle");
            htmlUrl = intent.getStringExtra("htmlUrl");
        }
    }
    @Override
    protected void initViews(){
        super.initViews();
        noDataView = (NoDataView) findViewById(R.id.ndv_act_GuiFan);
        webView = (WebView) findViewById(R.id.webView_act_GuiFan);
    }

    @Override
    protected void initData(){
        super.initData();
        // The literal text "null" is handled like an empty path, so nothing is loaded for it and
        // the no-data view stays visible.
        if(TextUtils.isEmpty(htmlUrl) || "null".equals(htmlUrl)){
            webView.setVisibility(View.GONE);
            noDataView.setState("暂无内容", "" , true, 2);
        }else{
            noDataView.setState("暂无内容", "" , false, 2);
            webView.setVisibility(View.VISIBLE);
            // Plain concatenation: no separator is inserted between the resource value and the
            // path.
            webView.loadUrl(getString(R.string.server_url) + htmlUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView, so navigation stays on this
                    // screen and builds the history that onKeyDown walks back through.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {

    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back with no WebView history left, go to the base class handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
