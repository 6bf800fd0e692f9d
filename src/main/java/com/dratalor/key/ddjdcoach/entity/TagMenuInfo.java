/*
 * Response holding the coach's publishable time slots, with res_code and res_msg kept as strings.
 * Each PublishTimesBean carries a time, a type string and a selection flag.
 */
package com.dratalor.key.ddjdcoach.entity;

import java.util.List;

/**
 * 教练可发布的时间段: type 为 "true" 时可选
 */
public class TagMenuInfo {
    private String res_code;
    private String res_msg;
    private List<PublishTimesBean> publishTimes;

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<PublishTimesBean> getPublishTimes() {
        return publishTimes;
    }

    /**
     * Only selectStatus has a setter, so screens can mark a slot as chosen without touching the
     * time and type values from the response.
     */
    public static class PublishTimesBean {
        private String time;
        private String type;
        private boolean selectStatus;

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public boolean isSelectStatus() {
            return selectStatus;
        }

        public void setSelectStatus(boolean selectStatus) {
            this.selectStatus = selectStatus;
        }
    }
}
