/*
 * Facade over ActivityStack for older pages, so adding and finishing act on the same shared list.
 * finishActivity() with no argument ends the most recently added entry. The exit and kick-out
 * paths start the login page before finishing every tracked activity.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.util.ActivityStack;

import java.util.HashMap;

/**
 * 旧版页面的 Activity 管理, 与 util.ActivityStack 同一个列表
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        ActivityStack.getInstance().addActivity(activity);
    }

    public void finishActivity(Activity activity) {
        ActivityStack.getInstance().finishActivity(activity);
    }

    /**
     * 结束当前 (最后打开的) Activity
     */
    public void finishActivity() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        // Does nothing when the list is empty.
        if (top != null) {
            finishActivity(top);
        }
    }

    /**
     * 退出登录: 清除登录信息, 回到登录页
     */
    public void userExit(Context context, Activity activity) {
        // The saved coachInfo login record is cleared before the login page opens.
        new SharedPreferencesUtil(context).cleanData("coachInfo", new HashMap<String, Object>());
        activity.startActivity(new Intent(activity, LoginActivity.class));
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 账号在别处登录或登录失效
     */
    public void userKickedOut(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // Login starts before finishAll so the task keeps a page to show.
        context.startActivity(new Intent(context, LoginActivity.class));
        ActivityStack.getInstance().finishAll();
    }
}
