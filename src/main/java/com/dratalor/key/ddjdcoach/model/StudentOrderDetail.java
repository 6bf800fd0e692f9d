/*
 * Carries a result code and message together with the details of one appointment: contact and
 * student fields, lesson and time values, an agreement field, and a list of per-session entries.
 * Each setter stores its argument unchecked and each getter returns it, so unset strings and the
 * list read null and res_code reads 0. Unlike StudentOrder.AppointEntity, neither this class nor
 * its nested entry type implements Serializable, so neither can be written to a Java object stream
 * as it stands.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class StudentOrderDetail {
    /**
     * Defaults to 0 when never set, so a zero here cannot be told apart from an explicit zero.
     */
    private int    res_code;
    private String res_msg;

    private String mobile;
    private String age;
    /**
     * appointId is separate from the entries in appointTimeDetile, which carry no id of their own.
     */
    private String appointId;
    private String appointLesson;
    private String appointTime;
    private String fieldName;
    private String lesson;
    /**
     * Kept as a String like the other time fields; summing lessonTotalTime or comparing it with
     * the entries' timeTotal values needs parsing outside this class.
     */
    private String lessonTotalTime;
    private String photo;
    private String studentName;
    private String studentSay;
    private String teacherId;
    /**
     * Null until setAppointTimeDetile is called; the getter hands back this same list rather than
     * a copy, so edits through it change this object.
     */
    private List<AppointTimeDetileEntity> appointTimeDetile;
    /**
     * teacherAgree is a free String; the class enforces no set of allowed values.
     */
    private String teacherAgree;

    public String getTeacherAgree() {
        return teacherAgree;
    }

    public void setTeacherAgree(String teacherAgree) {
        this.teacherAgree = teacherAgree;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointLesson(String appointLesson) {
        this.appointLesson = appointLesson;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentSay(String studentSay) {
        this.studentSay = studentSay;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setAppointTimeDetile(List<AppointTimeDetileEntity> appointTimeDetile) {
        this.appointTimeDetile = appointTimeDetile;
    }

    public String getAge() {
        return age;
    }

    public String getAppointLesson() {
        return appointLesson;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public String getFieldName() {
        return fieldName;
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

    public String getPhoto() {
        return photo;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentSay() {
        return studentSay;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public List<AppointTimeDetileEntity> getAppointTimeDetile() {
        return appointTimeDetile;
    }
    /**
     * Each entry repeats appointLesson, fieldName and studentSay, which the outer class also has
     * at its top level; the two copies are separate fields, and setting one never updates the
     * other.
     */
    public static class AppointTimeDetileEntity {
        private String appointLesson;
        private String date;
        private String fieldName;
        private String studentSay;
        private String teacherName;
        /**
         * timeTotal is a String, so adding entries up requires parsing each one first.
         */
        private String timeTotal;

        public void setAppointLesson(String appointLesson) {
            this.appointLesson = appointLesson;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setStudentSay(String studentSay) {
            this.studentSay = studentSay;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTimeTotal(String timeTotal) {
            this.timeTotal = timeTotal;
        }

        public String getAppointLesson() {
            return appointLesson;
        }

        public String getDate() {
            return date;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getStudentSay() {
            return studentSay;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTimeTotal() {
            return timeTotal;
        }
    }
}
