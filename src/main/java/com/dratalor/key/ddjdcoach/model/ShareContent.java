/*
 * Maps a share-activity response onto getters only: the status code, the message and the activity
 * list. Each activity holds seven string fields with no setters.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 分享活动：activity_list 的第一项是当前活动（链接、文案、时间、范围、规则、累计返利）
 */
public class ShareContent {
    private int res_code;
    private String res_msg;
    private List<ActivityListEntity> activity_list;

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    /**
     * Can be null or empty, so callers taking element 0 as the current activity must check the
     * size first.
     */
    public List<ActivityListEntity> getActivity_list() {
        return activity_list;
    }

    public static class ActivityListEntity {
        private String url;
        private String value;
        private String activeDate;
        private String ativeRange;
        private String activeValue;
        /**
         * A string, so summing or comparing it needs parsing into a number.
         */
        private String total;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public String getActiveDate() {
            return activeDate;
        }

        public String getAtiveRange() {
            return ativeRange;
        }

        public String getActiveValue() {
            return activeValue;
        }

        public String getTotal() {
            return total;
        }

        public String getTitle() {
            return title;
        }
    }
}
