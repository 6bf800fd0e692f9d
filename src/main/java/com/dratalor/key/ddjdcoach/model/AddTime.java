/*
 * Wraps a result code and message around an AppointTimeEntity that carries one list of time
 * strings, each value reached through a plain setter and getter.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 取得具体时间
 */
public class AddTime {
    private AppointTimeEntity appointTime;
    private int res_code;
    private String res_msg;

    public void setAppointTime(AppointTimeEntity appointTime) {
        this.appointTime = appointTime;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public AppointTimeEntity getAppointTime() {
        return appointTime;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public static class AppointTimeEntity {
        /**
         * getAllTime hands back the same reference that setAllTime stored, and it is null until
         * that setter runs.
         */
        private List<String> allTime;

        public void setAllTime(List<String> allTime) {
            this.allTime = allTime;
        }
        public List<String> getAllTime() {
            return allTime;
        }
    }
}
