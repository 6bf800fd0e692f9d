/*
 * Base for API responses. Subclasses inherit res_code and res_msg, and res_code stays 0 when it is
 * never set.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * 接口的通用返回: res_code 1 成功, 0 失败, 2 登录失效
 */
public class BaseModel {
    private int res_code;
    private String res_msg;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }
}
