/*
 * Holds a result code, a message and a list of AppointListInfoEntity records, each a flat set of
 * private fields reached only through matching setters and getters. Nothing here checks, converts
 * or copies a value: every setter stores its argument as given and every getter hands back the
 * same value or reference. Callers must therefore supply any defaults and validation themselves.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * Fields keep their Java defaults until a setter runs: 0 for res_code and null for res_msg and the
 * list.
 */
public class YYGL {

    /**
     * A plain int with no fixed set of values in this class; any meaning given to particular codes
     * lives in the code that reads it.
     */
    private int res_code;
    private String res_msg;
    /**
     * Null until set, and no empty list is ever put in its place, so callers that iterate it must
     * check first.
     */
    private List<AppointListInfoEntity> appointListInfo;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setAppointListInfo(List<AppointListInfoEntity> appointListInfo) {
        this.appointListInfo = appointListInfo;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result also changes what
     * this object holds.
     */
    public List<AppointListInfoEntity> getAppointListInfo() {
        return appointListInfo;
    }

    /**
     * Static nested, so instances need no outer YYGL and can be created and filled on their own.
     */
    public static class AppointListInfoEntity {

        private String appointId;
        private String payStudentId;
        /**
         * Kept as one String, not a List; any splitting into parts happens in the code that reads
         * it.
         */
        private String time_name_list;
        /**
         * Status and the is-prefixed fields below are Strings rather than booleans or enums, so
         * callers compare text and must allow for null.
         */
        private String status;
        /**
         * A primitive int, so an unset count reads as 0 and cannot be told apart from a real zero.
         */
        private int appointedCnt;
        private String lesson;
        private String appoint_time_name;
        /**
         * A primitive double, so an amount that was never set reads as 0.0 rather than null.
         */
        private double money;
        /**
         * Date, beginTime and endTime are kept as raw Strings with no parsing, so any format
         * check, or any check that begin comes before end, is left to callers.
         */
        private String date;
        private String isDisable;
        private String schoolId;
        private String teacherId;
        private String operatePerson;
        private String checkInStatus;
        private String isEnsureStatus;
        private String appointType;
        private String isTeacherAddTime;
        private String isGray;
        private String remindStatus;
        private String beginTime;
        private String endTime;

        public void setAppointId(String appointId) {
            this.appointId = appointId;
        }

        public void setPayStudentId(String payStudentId) {
            this.payStudentId = payStudentId;
        }

        public void setTime_name_list(String time_name_list) {
            this.time_name_list = time_name_list;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setAppointedCnt(int appointedCnt) {
            this.appointedCnt = appointedCnt;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setAppoint_time_name(String appoint_time_name) {
            this.appoint_time_name = appoint_time_name;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setIsDisable(String isDisable) {
            this.isDisable = isDisable;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setOperatePerson(String operatePerson) {
            this.operatePerson = operatePerson;
        }

        public void setCheckInStatus(String checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public void setIsEnsureStatus(String isEnsureStatus) {
            this.isEnsureStatus = isEnsureStatus;
        }

        public void setAppointType(String appointType) {
            this.appointType = appointType;
        }

        public void setIsTeacherAddTime(String isTeacherAddTime) {
            this.isTeacherAddTime = isTeacherAddTime;
        }

        public void setIsGray(String isGray) {
            this.isGray = isGray;
        }

        public void setRemindStatus(String remindStatus) {
            this.remindStatus = remindStatus;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAppointId() {
            return appointId;
        }

        public String getPayStudentId() {
            return payStudentId;
        }

        public String getTime_name_list() {
            return time_name_list;
        }

        public String getStatus() {
            return status;
        }

        public int getAppointedCnt() {
            return appointedCnt;
        }

        public String getLesson() {
            return lesson;
        }

        public String getAppoint_time_name() {
            return appoint_time_name;
        }

        public double getMoney() {
            return money;
        }

        public String getDate() {
            return date;
        }

        public String getIsDisable() {
            return isDisable;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getOperatePerson() {
            return operatePerson;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public String getIsEnsureStatus() {
            return isEnsureStatus;
        }

        public String getAppointType() {
            return appointType;
        }

        public String getIsTeacherAddTime() {
            return isTeacherAddTime;
        }

        public String getIsGray() {
            return isGray;
        }

        public String getRemindStatus() {
            return remindStatus;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
