/*
 * Holds a result code and message, a startDate and an endDate kept as strings, and a list of
 * AppointDetailEntity rows, each tying a month, a schoolId and a teacherId to a list of day
 * strings. No method parses or compares the dates, so any order between startDate and endDate
 * rests with whatever fills the object.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class AppointDateDetail {
    private String endDate;
    private int res_code;
    private String res_msg;
    private String startDate;
    /**
     * Null until setAppointDetail runs; the getter returns this same list, not a copy.
     */
    private List<AppointDetailEntity> appointDetail;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setAppointDetail(List<AppointDetailEntity> appointDetail) {
        this.appointDetail = appointDetail;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<AppointDetailEntity> getAppointDetail() {
        return appointDetail;
    }

    public static class AppointDetailEntity {
        private String month;
        private String schoolId;
        private String teacherId;
        /**
         * Day values stay as strings beside the month field, and nothing here checks that they
         * fall within that month.
         */
        private List<String> day;

        public void setMonth(String month) {
            this.month = month;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setDay(List<String> day) {
            this.day = day;
        }

        public String getMonth() {
            return month;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public List<String> getDay() {
            return day;
        }
    }
}
