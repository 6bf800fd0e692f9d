/*
 * Bundles a result code and message, one header object about a single person, and a list of dated
 * time-slot rows, each a set of string values behind getters and setters. The header and the list
 * are independent: nothing links a row to teacherInfo, and either one is null if its setter never
 * ran. Numeric-looking values such as score and the two total times stay text and need parsing
 * before any arithmetic.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class JiaoXueTeachRecord {

    /**
     * Here the code is a String, not an int as in the other response types. Comparing with ==
     * checks identity and can be false for equal text, so compare with
     * literal.equals(getRes_code()), which also tolerates a null code.
     */
    private String res_code;
    private String res_msg;
    private TeacherInfoEntity teacherInfo;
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

    public List<TeacherTimeListEntity> getTeacher_time_list() {
        return teacher_time_list;
    }

    /**
     * This is static nested, so it can be built on its own; one instance fills the single
     * teacherInfo slot.
     */
    public static class TeacherInfoEntity {

        private String name;
        private String photo;
        private String score;
        private String teacherId;
        private String userId;
        /**
         * Both totals are held as text, so summing them means parsing each one first.
         * Integer.parseInt throws NumberFormatException on a null or empty value.
         */
        private String lesson2TotalTime;
        private String lesson3TotalTime;

        public void setLesson2TotalTime(String lesson2TotalTime) {
            this.lesson2TotalTime = lesson2TotalTime;
        }

        public void setLesson3TotalTime(String lesson3TotalTime) {
            this.lesson3TotalTime = lesson3TotalTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getPhoto() {
            return photo;
        }

        public String getScore() {
            return score;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * This type shares its simple name with the nested type in JiaoXueSendRecords but has a
     * different set of fields. Import the one that matches the enclosing response.
     */
    public static class TeacherTimeListEntity {
        private String id;
        private String date;
        /**
         * By the JavaBeans rule, a name that starts with two capitals is kept unchanged. The
         * accessors getFName and setFName therefore expose a property named FName, not fName, and
         * any tool that binds by bean property looks for that spelling.
         */
        private String fName;
        private String photo;
        private String sol_usedSubjectThree;
        private String sol_usedSubjectTwo;
        private String stuEvaluateStatus;
        private String stuName;
        private String timeBegin;
        private String timeEnd;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setFName(String fName) {
            this.fName = fName;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSol_usedSubjectThree(String sol_usedSubjectThree) {
            this.sol_usedSubjectThree = sol_usedSubjectThree;
        }

        public void setSol_usedSubjectTwo(String sol_usedSubjectTwo) {
            this.sol_usedSubjectTwo = sol_usedSubjectTwo;
        }

        public void setStuEvaluateStatus(String stuEvaluateStatus) {
            this.stuEvaluateStatus = stuEvaluateStatus;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setTimeBegin(String timeBegin) {
            this.timeBegin = timeBegin;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getDate() {
            return date;
        }

        public String getFName() {
            return fName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSol_usedSubjectThree() {
            return sol_usedSubjectThree;
        }

        public String getSol_usedSubjectTwo() {
            return sol_usedSubjectTwo;
        }

        public String getStuEvaluateStatus() {
            return stuEvaluateStatus;
        }

        public String getStuName() {
            return stuName;
        }

        public String getTimeBegin() {
            return timeBegin;
        }

        public String getTimeEnd() {
            return timeEnd;
        }
    }
}
