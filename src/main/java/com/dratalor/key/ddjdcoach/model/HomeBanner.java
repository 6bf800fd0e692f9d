/*
 * Home-page response. res_code and res_msg give the result, android_image_list gives the banner
 * image entries, and newAppoint and newTime each hold a date and a time string.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 首页参数: 轮播图, 最近一次预约与送教
 */
public class HomeBanner {
    private int res_code;
    private String res_msg;
    /**
     * The list and entity fields have no initializer and stay null when unset, so callers should
     * check them before use.
     */
    private List<AndroidImageListEntity> android_image_list;
    private NewAppointEntity newAppoint;
    private NewTimeEntity newTime;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<AndroidImageListEntity> getAndroid_image_list() {
        return android_image_list;
    }

    public NewAppointEntity getNewAppoint() {
        return newAppoint;
    }

    public NewTimeEntity getNewTime() {
        return newTime;
    }

    public static class AndroidImageListEntity {
        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * Has the same shape as NewTimeEntity, but each is its own type, so one can change without
     * affecting the other.
     */
    public static class NewAppointEntity {
        private String date;
        private String time;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }

    public static class NewTimeEntity {
        private String date;
        private String time;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }
}
