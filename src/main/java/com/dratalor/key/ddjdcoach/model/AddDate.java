/*
 * Holds a result code, a message and one nested AppointDateEntity whose four string lists split
 * dates into this month and next month, each as a full list and a noSee list. Every field is only
 * set and read through a plain setter and getter with no checks, so res_code stays 0 and the
 * entity and its lists stay null until a setter runs.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 取得时间段
 */
public class AddDate {
    /**
     * Stays null until setAppointDate runs, so getAppointDate can return null and the lists cannot
     * be reached until then.
     */
    private AppointDateEntity appointDate;
    private int res_code;
    private String res_msg;

    public void setAppointDate(AppointDateEntity appointDate) {
        this.appointDate = appointDate;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public AppointDateEntity getAppointDate() {
        return appointDate;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    /**
     * Each getter returns the stored list reference itself, so changes made through it show in
     * this object; a list that was never set reads back as null, not as an empty list.
     */
    public static class AppointDateEntity {
        private List<String> date_next_month_full_list;

        private List<String> date_next_noSee_list;

        private List<String> date_this_month_full_list;

        private List<String> date_this_noSee_list;

        public List<String> getDate_next_month_full_list() {
            return date_next_month_full_list;
        }

        public void setDate_next_month_full_list(List<String> date_next_month_full_list) {
            this.date_next_month_full_list = date_next_month_full_list;
        }

        public List<String> getDate_next_noSee_list() {
            return date_next_noSee_list;
        }

        public void setDate_next_noSee_list(List<String> date_next_noSee_list) {
            this.date_next_noSee_list = date_next_noSee_list;
        }

        public List<String> getDate_this_month_full_list() {
            return date_this_month_full_list;
        }

        public void setDate_this_month_full_list(List<String> date_this_month_full_list) {
            this.date_this_month_full_list = date_this_month_full_list;
        }

        public List<String> getDate_this_noSee_list() {
            return date_this_noSee_list;
        }

        public void setDate_this_noSee_list(List<String> date_this_noSee_list) {
            this.date_this_noSee_list = date_this_noSee_list;
        }
    }
}
