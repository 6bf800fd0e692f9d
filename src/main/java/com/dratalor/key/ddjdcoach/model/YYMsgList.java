/*
 * Holds a result code, a result message and a list of appointment entries, where each entry is a
 * set of String fields with plain getters and setters. Values are stored and returned unchanged,
 * so missing fields read null and res_code reads 0. Neither class here implements Serializable.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class YYMsgList {
    private int res_code;
    private String res_msg;
    /**
     * Null until setAppoint is called; the getter returns the same list object, so a caller's
     * edits change this instance.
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
     * This AppointEntity is a different class from StudentOrder.AppointEntity despite the same
     * simple name: its fields differ and it is not Serializable. Code that uses both must name
     * them as YYMsgList.AppointEntity and StudentOrder.AppointEntity, and cannot pass one where
     * the other is expected.
     */
    public static class AppointEntity {

        private String age;
        private String appointTime;
        /**
         * appointedCnt is a String, so a count must be parsed before any arithmetic or comparison.
         */
        private String appointedCnt;
        /**
         * appointedStudentId and studentId are separate fields; nothing here relates one to the
         * other.
         */
        private String appointedStudentId;
        private String carType;
        /**
         * date and appointTime are both free Strings; the class does not combine, parse or check
         * them.
         */
        private String date;
        private String fieldName;
        private String fieldPhoto;
        private String id;
        private String lesson;
        private String photo;
        private String studentId;
        private String studentName;

        public void setAge(String age) {
            this.age = age;
        }

        public void setAppointTime(String appointTime) {
            this.appointTime = appointTime;
        }

        public void setAppointedCnt(String appointedCnt) {
            this.appointedCnt = appointedCnt;
        }

        public void setAppointedStudentId(String appointedStudentId) {
            this.appointedStudentId = appointedStudentId;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setDate(String date) {
            this.date = date;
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

        public String getAge() {
            return age;
        }

        public String getAppointTime() {
            return appointTime;
        }

        public String getAppointedCnt() {
            return appointedCnt;
        }

        public String getAppointedStudentId() {
            return appointedStudentId;
        }

        public String getCarType() {
            return carType;
        }

        public String getDate() {
            return date;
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
    }
}
