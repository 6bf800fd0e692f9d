/*
 * Process-wide singleton that links login state to the JPush alias. A user with a client_teacher
 * gets that teacher's tid as the alias; a null user or a null client_teacher deletes the alias.
 * onLogin just forwards to setUser.
 */
package com.dratalor.key.ddjdcoach.jpush;

import android.content.Context;

import com.dratalor.key.ddjdcoach.model.User;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录状态与推送别名: 登录后以教练tid为别名接收推送, 退出后删除别名
 */
public class LoginHelper {
    private static LoginHelper instance;
    private final Context context;

    private LoginHelper(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LoginHelper(context);
        }
        return instance;
    }

    public void onLogin(User user) {
        setUser(user);
    }

    public void setUser(User user) {
        if (user == null || user.getClient_teacher() == null) {
            JPushInterface.deleteAlias(context, 0);
        } else {
            JPushInterface.setAlias(context, 0, user.getClient_teacher().getTid());
        }
    }
}
