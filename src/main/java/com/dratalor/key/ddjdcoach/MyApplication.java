/*
 * Application subclass that initialises the xUtils, JPush and RongIM SDKs once at process start
 * and holds a single shared boolean flag that other code reads and sets through the getter and
 * setter.
 */
package com.dratalor.key.ddjdcoach;

import android.app.Application;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

/**
 * 应用入口: 初始化各SDK, 记录APP更新下载是否正在进行
 */
public class MyApplication extends Application {

    /** APP更新下载正在进行 */
    private boolean initialized;

    @Override
    public void onCreate() {
        // super.onCreate runs first so the platform's Application setup is done before any SDK
        // receives this context.
        super.onCreate();
        x.Ext.init(this);
        JPushInterface.init(this);
        RongIM.init(this);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
