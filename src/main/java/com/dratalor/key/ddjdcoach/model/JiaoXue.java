/*
 * Holds a response with a string result code and message, a second string code, a single info
 * object and a list of time entries. Values are stored and returned unchanged. The info object and
 * the list are shared by reference, and nothing here sorts, filters or validates the entries.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiaoXue {
    /**
     * A String, so compare it with equals; it is null rather than 0 when unset.
     */
    private String res_code;
    private String res_msg;
    private TeacherInfoEntity teacherInfo;
    /**
     * A second code string kept separately from res_code. This class does not relate the two, so
     * callers must read each on its own.
     */
    private String tt_code;
    /**
     * Null until set. Entries stay in the order the setter received, since each entry's rownum is
     * stored but never used to sort.
     */
    private List<TeacherTimeListEntity> teacher_time_list;

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTeacherInfo(TeacherInfoEntity teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public void setTt_code(String tt_code) {
        this.tt_code = tt_code;
    }

    public void setTeacher_time_list(List<TeacherTimeListEntity> teacher_time_list) {
        this.teacher_time_list = teacher_time_list;
    }

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public TeacherInfoEntity getTeacherInfo() {
        return teacherInfo;
    }

    public String getTt_code() {
        return tt_code;
    }

    public List<TeacherTimeListEntity> getTeacher_time_list() {
        return teacher_time_list;
    }

    /**
     * All nine properties are strings, including the totals and money amounts, so sums or
     * comparisons need parsing by the caller.
     */
    public static class TeacherInfoEntity {
        private String driveType;
        private String lesson2TotalTime;
        private String lesson3TotalTime;
        private String name;
        private String score;
        private String teacherId;
        private String totalMoney;
        private String userId;
        /**
         * The accessors keep the field's lowercase first letter, giving setyMoney and getyMoney
         * rather than setYMoney and getYMoney. Code calling them by name must use that exact
         * spelling.
         */
        private String yMoney;

        public String getDriveType() {
            return driveType;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
        }

        public void setLesson2TotalTime(String lesson2TotalTime) {
            this.lesson2TotalTime = lesson2TotalTime;
        }

        public void setLesson3TotalTime(String lesson3TotalTime) {
            this.lesson3TotalTime = lesson3TotalTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setyMoney(String yMoney) {
            this.yMoney = yMoney;
        }

        public String getLesson2TotalTime() {
            return lesson2TotalTime;
        }

        public String getLesson3TotalTime() {
            return lesson3TotalTime;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getUserId() {
            return userId;
        }

        public String getyMoney() {
            return yMoney;
        }
    }

    /**
     * Thirteen string properties plus one int. date, beginTime and endTime are separate strings,
     * and nothing checks that begin precedes end or that the date is well formed.
     */
    public static class TeacherTimeListEntity {
        private String acceptDriveType;
        /**
         * Held as a String, so numeric use needs parsing: Integer.parseInt("3") gives 3. A null
         * value must be handled before parsing.
         */
        private String appointedCnt;
        private String beginTime;
        private String cancelMark;
        private String carNumber;
        private String date;
        private String endTime;
        private String fieldName;
        private String fieldPhoto;
        private String id;
        /**
         * isFlage, cancelMark, status and teacherAgree are all free text with no allowed values
         * enforced here. The reader for isFlage is getIsFlage, not a boolean is-style getter.
         */
        private String isFlage;
        /**
         * The only primitive in the entry. It defaults to 0 when the setter is never called, so an
         * unset entry and one given 0 read the same.
         */
        private int rownum;
        private String status;

        /**
         * Its accessors, like those of acceptDriveType, are declared ahead of the others but
         * behave the same: a plain store and return.
         */
        private String teacherAgree;

        public String getAcceptDriveType() {
            return acceptDriveType;
        }

        public void setAcceptDriveType(String acceptDriveType) {
            this.acceptDriveType = acceptDriveType;
        }

        public String getTeacherAgree() {
            return teacherAgree;
        }

        public void setTeacherAgree(String teacherAgree) {
            this.teacherAgree = teacherAgree;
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

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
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

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getCarNumber() {
            return carNumber;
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

        public int getRownum() {
            return rownum;
        }

        public String getStatus() {
            return status;
        }
    }
}
