/*
 * Holds a push's action value. It has no setter, so the value comes only from how the object is
 * built.
 */
package com.dratalor.key.ddjdcoach.jpush;

/**
 * 推送附加字段: action 决定打开的页面
 */
public class PushExtra {
    private String action;

    public String getAction() {
        return action;
    }
}
