/*
 * Holds a result code, a result message and a list of time-slot records. Each record is a flat set
 * of string values, each with a matching getter and setter. Nothing here validates, converts or
 * derives anything. Callers read res_code and res_msg, then walk teacher_time_list, which stays
 * null until its setter runs. Every slot value is stored as text, including the two counts, so any
 * arithmetic or ordering happens in the caller after parsing.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiaoXueSendRecords {

    /**
     * This is a primitive int, so it reads 0 when never set rather than null, and a caller cannot
     * tell an unset code from a real 0.
     */
    private int res_code;
    private String res_msg;
    /**
     * The setter stores this list by reference and the getter returns that same list, so edits
     * made through either side are seen by both.
     */
    private List<TeacherTimeListEntity> teacher_time_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTeacher_time_list(List<TeacherTimeListEntity> teacher_time_list) {
        this.teacher_time_list = teacher_time_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<TeacherTimeListEntity> getTeacher_time_list() {
        return teacher_time_list;
    }

    /**
     * This is static nested, so it can be created without an outer instance. JiaoXueTeachRecord
     * has a nested type with the same simple name but different fields, so importing the wrong one
     * compiles until a missing member is used.
     */
    public static class TeacherTimeListEntity {

        /**
         * The counts are strings, and comparing "10" with "9" as text puts "10" first. Parse them
         * with Integer.parseInt before comparing or adding; a null or non-numeric value makes that
         * call throw.
         */
        private String agreeCnt;
        private String appointedCnt;
        private String date;
        private String fieldName;
        private String beginTime;
        private String cancelMark;
        private String id;
        private String fieldPhoto;
        private String endTime;
        private String acceptDriveType;
        private String status;
        private String isFlage;
        private String teacherAgree;

        public void setAcceptDriveType(String acceptDriveType) {
            this.acceptDriveType = acceptDriveType;
        }

        public void setAgreeCnt(String agreeCnt) {
            this.agreeCnt = agreeCnt;
        }

        public void setAppointedCnt(String appointedCnt) {
            this.appointedCnt = appointedCnt;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setFieldPhoto(String fieldPhoto) {
            this.fieldPhoto = fieldPhoto;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsFlage(String isFlage) {
            this.isFlage = isFlage;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeacherAgree(String teacherAgree) {
            this.teacherAgree = teacherAgree;
        }

        public String getAcceptDriveType() {
            return acceptDriveType;
        }

        public String getAgreeCnt() {
            return agreeCnt;
        }

        public String getAppointedCnt() {
            return appointedCnt;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getDate() {
            return date;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldPhoto() {
            return fieldPhoto;
        }

        public String getId() {
            return id;
        }

        public String getIsFlage() {
            return isFlage;
        }

        public String getStatus() {
            return status;
        }

        public String getTeacherAgree() {
            return teacherAgree;
        }
    }

}
