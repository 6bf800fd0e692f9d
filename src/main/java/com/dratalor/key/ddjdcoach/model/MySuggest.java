/*
 * Holds a result code, a message and a list of EvaluateListEntity records, each a flat set of
 * fields with setters and getters. The classes perform no parsing, validation or conversion;
 * values come back exactly as they were set. They implement neither Parcelable nor Serializable,
 * so passing an instance through a Bundle needs conversion elsewhere.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class MySuggest {

    /**
     * A primitive int, so it is 0 until set.
     */
    private int res_code;
    private String res_msg;
    /**
     * Stored and returned by reference, and null until the setter is called.
     */
    private List<EvaluateListEntity> evaluate_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setEvaluate_list(List<EvaluateListEntity> evaluate_list) {
        this.evaluate_list = evaluate_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<EvaluateListEntity> getEvaluate_list() {
        return evaluate_list;
    }

    /**
     * One record of evaluate_list. Apart from the int rownum, every field is a String, so
     * evaluateScore, evaluateDate and timeTotal have to be parsed by callers before they can be
     * compared or summed.
     */
    public static class EvaluateListEntity {

        private String appointId;
        private String evaluateContent;
        private String evaluateDate;
        private String evaluateScore;
        /**
         * The only numeric field; it is 0 if never set.
         */
        private int rownum;
        private String studentId;
        private String teacherId;
        private String timeTotal;
        private String userName;
        /**
         * userPone is kept under this spelling in the field, getter and setter alike. Renaming any
         * of them changes the accessor names that other code calls.
         */
        private String userPone;
        /**
         * Held as a String, not a boolean, so callers must compare its text themselves; null is
         * possible if it was never set.
         */
        private String isEvaluateReply;

        public String getIsEvaluateReply() {
            return isEvaluateReply;
        }

        public void setIsEvaluateReply(String isEvaluateReply) {
            this.isEvaluateReply = isEvaluateReply;
        }

        public void setAppointId(String appointId) {
            this.appointId = appointId;
        }

        public void setEvaluateContent(String evaluateContent) {
            this.evaluateContent = evaluateContent;
        }

        public void setEvaluateDate(String evaluateDate) {
            this.evaluateDate = evaluateDate;
        }

        public void setEvaluateScore(String evaluateScore) {
            this.evaluateScore = evaluateScore;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTimeTotal(String timeTotal) {
            this.timeTotal = timeTotal;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPone(String userPone) {
            this.userPone = userPone;
        }

        public String getAppointId() {
            return appointId;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public String getEvaluateDate() {
            return evaluateDate;
        }

        public String getEvaluateScore() {
            return evaluateScore;
        }

        public int getRownum() {
            return rownum;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTimeTotal() {
            return timeTotal;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPone() {
            return userPone;
        }
    }
}
