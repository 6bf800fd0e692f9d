/*
 * Holds a result code, a message and a list of entries, each with date, fieldName, isAppoint,
 * lesson, time, timeId and week strings; every value passes through its setter and getter
 * unchanged, with the int code reading 0 until set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class SendRecords {

    private int res_code;
    private String res_msg;
    /**
     * Keeps the caller's list reference, and getListTeacherTime returns it as is, so the list is
     * null when never set.
     */
    private List<ListTeacherTimeEntity> listTeacherTime;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setListTeacherTime(List<ListTeacherTimeEntity> listTeacherTime) {
        this.listTeacherTime = listTeacherTime;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ListTeacherTimeEntity> getListTeacherTime() {
        return listTeacherTime;
    }

    public static class ListTeacherTimeEntity {

        private String date;
        private String fieldName;
        /**
         * isAppoint is a String, not a boolean, so callers compare it as text and must allow for
         * null.
         */
        private String isAppoint;
        private String lesson;
        private String time;
        /**
         * timeId, date and time are plain strings with no format checked here.
         */
        private String timeId;
        private String week;

        public void setDate(String date) {
            this.date = date;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setIsAppoint(String isAppoint) {
            this.isAppoint = isAppoint;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeId(String timeId) {
            this.timeId = timeId;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getDate() {
            return date;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getIsAppoint() {
            return isAppoint;
        }

        public String getLesson() {
            return lesson;
        }

        public String getTime() {
            return time;
        }

        public String getTimeId() {
            return timeId;
        }

        public String getWeek() {
            return week;
        }
    }
}
