/*
 * Holds a result code, a result message and a list of appointment entries, where each entry is a
 * flat set of String fields with a getter and a setter. Nothing is computed or checked: every
 * setter stores its argument as given and every getter returns the stored value. An unset int
 * therefore reads 0, and unset strings and the list read null. The nested AppointEntity implements
 * Serializable while the outer class does not, so a single entry can go through Java object
 * serialization on its own but the outer object cannot.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

public class StudentOrder  {

    /**
     * Zero until setRes_code is called; no value is checked or mapped here.
     */
    private int    res_code;
    private String res_msg;
    /**
     * Null until setAppoint is called; getAppoint returns this same list object, so a caller's
     * changes to it show up in this instance.
     */
    private List<AppointEntity> appoint;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setAppoint(List<AppointEntity> appoint) {
        this.appoint = appoint;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<AppointEntity> getAppoint() {
        return appoint;
    }

    /**
     * Every field is a String, including age and appointTime, so any parsing or comparison of them
     * has to happen outside this class.
     */
    public static class AppointEntity implements Serializable{
        private String id;

        private String age;
        private String appointTime;
        private String fieldName;
        private String lesson;
        private String photo;
        private String studentId;
        private String teacherId;
        private String studentSay;
        private String studentName;
        private String mobile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getStudentSay() {
            return studentSay;
        }

        public void setStudentSay(String studentSay) {
            this.studentSay = studentSay;
        }

        public void setAge(String age) {
            this.age = age;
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

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getAge() {
            return age;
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

        public String getPhoto() {
            return photo;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getTeacherId() {
            return teacherId;
        }
    }

}
