/*
 * Splash screen that waits for a short countdown or a tap, then opens either the main screen or
 * the login screen depending on a saved flag. A CountDownTimer decrements time on each tick and
 * posts message 1 to mHandler, which navigates once time reaches 1. A tap on the layout posts
 * message 2 for an immediate jump. Both paths finish the splash, and onDestroy cancels the timer
 * and drops queued messages so no jump happens after the screen is gone.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.BaseActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;

/**
 * 闪屏页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Also the starting value of time. With 4, the ticks take time to 3, 2 and 1, so the timed
     * jump fires on the third tick.
     */
    private int turnSecond = 4;                      // 定时返回时间（秒）
    private int time;
    private LinearLayout ll;
    private TextView tv_countDown;
    private MyDownTimer downTimer;

    private SharedPreferencesUtil utils;
    private Boolean isLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setHeadVisibility(View.GONE);
        ll = (LinearLayout) findViewById(R.id.ll_act_wel);
        time = turnSecond;

        utils = new SharedPreferencesUtil(this);
        // A null or false value sends the user to LoginActivity; only true opens MainActivity.
        isLoad = (Boolean) utils.readData("coachInfo").get("isLoad");

        // 时间自定义
        downTimer = new MyDownTimer(turnSecond * 1000, 1000);
        downTimer.start();
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops further ticks, so the timed jump cannot follow the tapped one.
                downTimer.onFinish();
                downTimer.cancel();
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Passing null removes every pending message and callback, so a tick queued just before
        // destruction cannot start a new activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        // Earlier ticks only count down. Any tick after this one would make time 0
                        // or less and be ignored, and the timer is cancelled here anyway.
                        if (time == 1) {
                            if (isLoad != null && isLoad) {
                                // putExtras copies the extras of the intent that launched the
                                // splash into the intent for MainActivity.
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class).putExtras(getIntent()));
                            } else {
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            }
                            AppManager.getAppManager().finishActivity();                    // 销毁闪屏页
                            if (downTimer != null) {                                        // 销毁计时器
                                downTimer.onFinish();
                                downTimer.cancel();
                            }
                        }
                        break;
                    case 2:
                        if (isLoad != null && isLoad) {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class).putExtras(getIntent()));
                            // Only the tap path calls this after opening MainActivity; the timed
                            // path does not.
                            CommenUtils.reLogin(WelcomeActivity.this);
                        } else {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        }
                        AppManager.getAppManager().finishActivity();                    // 销毁闪屏页
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 倒计时计时器
     */
    class MyDownTimer extends CountDownTimer {

        public MyDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The timer is created in onCreate, so ticks arrive on the main thread, the same
            // thread that handles mHandler's messages.
            time--;
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onFinish() {
        }
    }

}
