/*
 * Tracks open activities in one process-wide list in opening order, so the last one added is the
 * top. The finish methods remove entries before finishing them. backToLogin starts the login page
 * before ending every tracked activity, so the app still has a screen to show.
 */
package com.dratalor.key.ddjdcoach.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有已打开的 Activity (utils.AppManager 用同一个列表)
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivityByClass(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the list; iterating the list itself
        // would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // An exact class match, so subclasses of cls are left open.
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    /**
     * 提示后关闭所有页面, 回到登录页
     */
    public void backToLogin(String msg, Activity activity) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        finishAll();
    }
}
