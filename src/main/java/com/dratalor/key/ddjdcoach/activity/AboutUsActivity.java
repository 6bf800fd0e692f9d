/*
 * Screen that builds one centred TextView in code showing the app name and the installed
 * versionName, then adds the shared header with a small themed title, a back button and the header
 * colour.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;

/**
 * 联系我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * title is set in the constructor so it is already filled when onCreate hands it to
     * addTitleTextSmall.
     */
    public AboutUsActivity() {
        title = "联系我们";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        // Starts empty, so if the package lookup fails the text still reads the app name and "版本 "
        // with nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView.setText(getString(R.string.app_name) + "\n版本 " + version);
        setContentView(textView);
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);
    }

    /**
     * Every event this screen receives is ignored.
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
    }
}
