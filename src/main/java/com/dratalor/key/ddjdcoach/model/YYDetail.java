/*
 * Holds one parsed response describing the appointments for one date and time, with a lesson, a
 * head count in totalPerson and one AppointDetailEntity per appointment. Setters store values and
 * getters return them unchanged. totalPerson is kept as given and is not derived from the size of
 * appointDetail. Unset text and lists stay null, and unset numbers stay 0.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * Dates and times are plain text in appointDate, appointTime and each entry's str_date, and no
 * parsing or format check happens here.
 */
public class YYDetail {

    /**
     * appointDate :
     * appointDetail : [{"appointType":"","appoint_time_name":"","checkInStatus":"","id":"","isDisable":"","isEnsureStatus":"","lesson":"","lessonTotalTime":"","mobile":"","money":0,"orderNo":0,"schoolId":"","serialNo":0,"solutioName":"","status":"","str_date":"","studentName":"","subject":"","teacherId":""}]
     * appointTime :
     * lesson :
     * res_code : 0
     * res_msg :
     * totalPerson : 0
     */

    private String appointDate;
    private String appointTime;
    private String lesson;
    private int res_code;
    private String res_msg;
    /**
     * totalPerson and res_code are int and default to 0, so an absent key and a real 0 read back
     * the same.
     */
    private int totalPerson;
    /**
     * Stays null until setAppointDetail is called. The getter returns that same list, so changes a
     * caller makes to it show here.
     */
    private List<AppointDetailEntity> appointDetail;

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }

    public void setAppointDetail(List<AppointDetailEntity> appointDetail) {
        this.appointDetail = appointDetail;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public String getLesson() {
        return lesson;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public List<AppointDetailEntity> getAppointDetail() {
        return appointDetail;
    }

    /**
     * This static nested class holds one appointment. Unlike Record's appointment entries,
     * lessonTotalTime here is text and money is a double, so values with the same name need
     * different handling in the two classes.
     */
    public static class AppointDetailEntity {
        /**
         * appointType :
         * appoint_time_name :
         * checkInStatus :
         * id :
         * isDisable :
         * isEnsureStatus :
         * lesson :
         * lessonTotalTime :
         * mobile :
         * money : 0
         * orderNo : 0
         * schoolId :
         * serialNo : 0
         * solutioName :
         * status :
         * str_date :
         * studentName :
         * subject :
         * teacherId :
         */

        private String appointType;
        private String appoint_time_name;
        /**
         * checkInStatus, isDisable and isEnsureStatus are text, not booleans. Callers compare the
         * strings themselves, and any of them that was never set is null.
         */
        private String checkInStatus;
        /**
         * id is text, and nothing here requires it to be set or to be unique among the entries of
         * appointDetail.
         */
        private String id;
        private String isDisable;
        private String isEnsureStatus;
        private String lesson;
        private String lessonTotalTime;
        private String mobile;
        /**
         * money is a double, so an amount of 30 reads back as 30.0. Sums can carry binary
         * rounding, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double money;
        /**
         * orderNo and serialNo are doubles although the sample shows whole numbers. A double holds
         * whole values exactly only up to 9007199254740992 (2^53), and String.valueOf(12.0) gives
         * "12.0". Callers that show them as identifiers must convert them to a whole-number type
         * first.
         */
        private double orderNo;
        private String schoolId;
        private double serialNo;
        private String solutioName;
        /**
         * status is free text, with no fixed set of values enforced here.
         */
        private String status;
        private String str_date;
        private String studentName;
        private String subject;
        private String teacherId;
        /**
         * photo and userId are not among the keys listed above, so they stay null unless the input
         * carries those keys.
         */
        private String photo;
        private String userId;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAppointType(String appointType) {
            this.appointType = appointType;
        }

        public void setAppoint_time_name(String appoint_time_name) {
            this.appoint_time_name = appoint_time_name;
        }

        public void setCheckInStatus(String checkInStatus) {
            this.checkInStatus = checkInStatus;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDisable(String isDisable) {
            this.isDisable = isDisable;
        }

        public void setIsEnsureStatus(String isEnsureStatus) {
            this.isEnsureStatus = isEnsureStatus;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setLessonTotalTime(String lessonTotalTime) {
            this.lessonTotalTime = lessonTotalTime;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setOrderNo(double orderNo) {
            this.orderNo = orderNo;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSerialNo(double serialNo) {
            this.serialNo = serialNo;
        }

        public void setSolutioName(String solutioName) {
            this.solutioName = solutioName;
        }

        public void setStr_date(String str_date) {
            this.str_date = str_date;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getAppointType() {
            return appointType;
        }

        public String getAppoint_time_name() {
            return appoint_time_name;
        }

        public String getCheckInStatus() {
            return checkInStatus;
        }

        public String getId() {
            return id;
        }

        public String getIsDisable() {
            return isDisable;
        }

        public String getIsEnsureStatus() {
            return isEnsureStatus;
        }

        public String getLesson() {
            return lesson;
        }

        public String getLessonTotalTime() {
            return lessonTotalTime;
        }

        public String getMobile() {
            return mobile;
        }

        public double getMoney() {
            return money;
        }

        public double getOrderNo() {
            return orderNo;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public double getSerialNo() {
            return serialNo;
        }

        public String getSolutioName() {
            return solutioName;
        }

        public String getStr_date() {
            return str_date;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getSubject() {
            return subject;
        }

        public String getTeacherId() {
            return teacherId;
        }
    }
}
