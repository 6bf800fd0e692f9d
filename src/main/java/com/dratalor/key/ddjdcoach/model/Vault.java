/*
 * Holds one parsed response listing a teacher's money entries, as a total string plus one
 * TeacherMoneyEntity per entry with date, lesson and student details. Setters store values and
 * getters return them unchanged, and total is not computed from the entries.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class Vault {

    /**
     * res_code :
     * res_msg :
     * total :
     * teacherMoney : [{"appoint_time_name":"","date":"","lesson":"","money":"","photo":"","studentName":""}]
     */

    private int res_code;
    private String res_msg;
    /**
     * total and each entry's money are text. Adding up entries or checking them against total
     * needs parsing by the caller, and nothing here keeps the two consistent.
     */
    private String total;
    /**
     * Stays null until setTeacherMoney is called. The getter returns this stored list itself, not
     * a copy.
     */
    private List<TeacherMoneyEntity> teacherMoney;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTeacherMoney(List<TeacherMoneyEntity> teacherMoney) {
        this.teacherMoney = teacherMoney;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getTotal() {
        return total;
    }

    public List<TeacherMoneyEntity> getTeacherMoney() {
        return teacherMoney;
    }

    /**
     * This static nested class holds one money entry. date is text, so any ordering or date
     * parsing is left to callers.
     */
    public static class TeacherMoneyEntity {
        /**
         * appoint_time_name :
         * date :
         * lesson :
         * money :
         * photo :
         * studentName :
         */

        private String appoint_time_name;
        private String date;
        private String lesson;
        private String money;
        private String photo;
        private String studentName;

        public void setAppoint_time_name(String appoint_time_name) {
            this.appoint_time_name = appoint_time_name;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getAppoint_time_name() {
            return appoint_time_name;
        }

        public String getDate() {
            return date;
        }

        public String getLesson() {
            return lesson;
        }

        public String getMoney() {
            return money;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
