/*
 * Holds one parsed response with lesson totals for a single student, plus that student's
 * appointments as AppointListEntity items. Values go in through setters and come out through
 * getters unchanged, with no checks and nothing derived from other fields. A key that is never set
 * leaves its field at the Java default: null for text and lists, 0 for numbers. Callers therefore
 * have to handle null as well as the blank text shown in the sample keys below.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * Field names follow the response keys, including res_code and res_msg with underscores. A mapper
 * that matches field names to keys relies on these names staying as they are, and a renamed field
 * would stay at its default.
 */
public class Record {

    /**
     * appointList : [{"STATUS":"","appointType":"","appoint_time_name":"","appoint_time_name_bak":"","id":"","lesson":"","lessonTotal":"","lessonTotalTime":0,"paidMoney":0,"photo":"","serialNo":"","solutionName":"","studentName":"","time1Total":"","time2Total":"","timeType":"","total":""}]
     * lesson :
     * lessonTotal :
     * lessonTotalTime : 0
     * photo :
     * res_code : 0
     * res_msg :
     * solutionName :
     * studentName :
     */

    private String lesson;
    private String lessonTotal;
    /**
     * lessonTotalTime is an int while lessonTotal beside it is text. A key missing from the input
     * and a real 0 both read back as 0, the value the sample shows.
     */
    private int lessonTotalTime;
    private String photo;
    /**
     * res_code also defaults to 0, the value the sample shows, so getRes_code returning 0 cannot
     * tell a response that sent 0 from one that omitted the key.
     */
    private int res_code;
    private String res_msg;
    private String solutionName;
    private String studentName;
    /**
     * Stays null until setAppointList is called, so code that iterates it must check for null as
     * well as for an empty list.
     */
    private List<AppointListEntity> appointList;

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public void setLessonTotal(String lessonTotal) {
        this.lessonTotal = lessonTotal;
    }

    public void setLessonTotalTime(int lessonTotalTime) {
        this.lessonTotalTime = lessonTotalTime;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setSolutionName(String solutionName) {
        this.solutionName = solutionName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAppointList.
     */
    public void setAppointList(List<AppointListEntity> appointList) {
        this.appointList = appointList;
    }

    public String getLesson() {
        return lesson;
    }

    public String getLessonTotal() {
        return lessonTotal;
    }

    public int getLessonTotalTime() {
        return lessonTotalTime;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getSolutionName() {
        return solutionName;
    }

    public String getStudentName() {
        return studentName;
    }

    /**
     * Returns the stored reference, not a copy, so adding or removing entries through it changes
     * this Record.
     */
    public List<AppointListEntity> getAppointList() {
        return appointList;
    }

    /**
     * This static nested class is built without an enclosing Record. It repeats lesson,
     * lessonTotal, photo, studentName and solutionName for each appointment, but those are
     * separate fields and nothing in this file copies values between them and the top-level ones.
     */
    public static class AppointListEntity {
        /**
         * STATUS :
         * appointType :
         * appoint_time_name :
         * appoint_time_name_bak :
         * id :
         * lesson :
         * lessonTotal :
         * lessonTotalTime : 0
         * paidMoney : 0.0
         * photo :
         * serialNo :
         * solutionName :
         * studentName :
         * time1Total :
         * time2Total :
         * timeType :
         * total :
         */

        private String STATUS;
        private String appointType;
        private String appoint_time_name;
        private String appoint_time_name_bak;
        private String id;
        private String lesson;
        private String lessonTotal;
        private int lessonTotalTime;
        /**
         * paidMoney is a double, so an amount of 50 reads back as 50.0. Sums of such amounts can
         * carry binary rounding, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double paidMoney;
        private String photo;
        private String serialNo;
        private String solutionName;
        private String studentName;
        /**
         * time1Total, time2Total and total are text, not numbers. A caller that needs arithmetic
         * must parse them and handle text that does not parse, since Integer.parseInt throws
         * NumberFormatException on it.
         */
        private String time1Total;
        private String time2Total;
        private String timeType;
        private String total;

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public void setAppointType(String appointType) {
            this.appointType = appointType;
        }

        public void setAppoint_time_name(String appoint_time_name) {
            this.appoint_time_name = appoint_time_name;
        }

        public void setAppoint_time_name_bak(String appoint_time_name_bak) {
            this.appoint_time_name_bak = appoint_time_name_bak;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setLessonTotal(String lessonTotal) {
            this.lessonTotal = lessonTotal;
        }

        public void setLessonTotalTime(int lessonTotalTime) {
            this.lessonTotalTime = lessonTotalTime;
        }

        public void setPaidMoney(double paidMoney) {
            this.paidMoney = paidMoney;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public void setSolutionName(String solutionName) {
            this.solutionName = solutionName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setTime1Total(String time1Total) {
            this.time1Total = time1Total;
        }

        public void setTime2Total(String time2Total) {
            this.time2Total = time2Total;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public String getAppointType() {
            return appointType;
        }

        public String getAppoint_time_name() {
            return appoint_time_name;
        }

        public String getAppoint_time_name_bak() {
            return appoint_time_name_bak;
        }

        public String getId() {
            return id;
        }

        public String getLesson() {
            return lesson;
        }

        public String getLessonTotal() {
            return lessonTotal;
        }

        public int getLessonTotalTime() {
            return lessonTotalTime;
        }

        public double getPaidMoney() {
            return paidMoney;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getSolutionName() {
            return solutionName;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTime1Total() {
            return time1Total;
        }

        public String getTime2Total() {
            return time2Total;
        }

        public String getTimeType() {
            return timeType;
        }

        public String getTotal() {
            return total;
        }
    }
}
