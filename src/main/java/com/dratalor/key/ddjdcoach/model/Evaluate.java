/*
 * Carries a result code and message plus a list of EvaluateListEntity rows, each one evaluation
 * with its text, score, end date, photo, student id and name, and several string flags. All fields
 * are plain stored values behind setters and getters, with no check on the score or on the flags.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 教练受到评价
 */
public class Evaluate {
    /**
     * Reads 0 until setRes_code runs, so an unset code looks the same as a code of 0.
     */
    private int res_code;
    private String res_msg;
    /**
     * Null until setEvaluateList runs; the getter returns the stored list itself.
     */
    private List<EvaluateListEntity> evaluateList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setEvaluateList(List<EvaluateListEntity> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<EvaluateListEntity> getEvaluateList() {
        return evaluateList;
    }

    public static class EvaluateListEntity {
        private String anonymous;
        private String evaluate;
        private String evaluateEndDate;
        private String evaluateId;
        private String photo;
        /**
         * A float with no range check, so any value passed to setScore, negatives included, comes
         * back unchanged, and it reads 0.0 when never set.
         */
        private float score;
        /**
         * Kept as a plain string like anonymous and type; the code gives it no fixed set of
         * values.
         */
        private String see;
        /**
         * studentId and studentName are stored apart and never checked against each other, so one
         * may be set while the other stays null.
         */
        private String studentId;
        private String studentName; // 学员姓名
        private String type;

        public void setAnonymous(String anonymous) {
            this.anonymous = anonymous;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public void setEvaluateEndDate(String evaluateEndDate) {
            this.evaluateEndDate = evaluateEndDate;
        }

        public void setEvaluateId(String evaluateId) {
            this.evaluateId = evaluateId;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setSee(String see) {
            this.see = see;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getEvaluateEndDate() {
            return evaluateEndDate;
        }

        public String getEvaluateId() {
            return evaluateId;
        }

        public String getPhoto() {
            return photo;
        }

        public float getScore() {
            return score;
        }

        public String getSee() {
            return see;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getType() {
            return type;
        }
    }
}
