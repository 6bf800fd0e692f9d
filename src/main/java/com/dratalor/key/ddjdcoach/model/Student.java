/*
 * Holds one parsed response listing a teacher's students at a school, with three counts and one
 * StudentListEntity per student. Data only moves in through setters and out through getters, and
 * nothing is computed or checked. total_count and the size of student_list are separate values
 * that this code never reconciles. Unset text and list fields stay null, and unset counts stay 0.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * The top-level teacherId, teacherName, schoolId and schoolName repeat keys that also appear
 * inside every list entry. Both sets are kept exactly as given, so they can disagree if the input
 * does.
 */
public class Student {

    /**
     * ke_count : 1
     * ks_count : 1
     * res_code : 0
     * res_msg :
     * schoolId :
     * schoolName :
     * student_list : [{"driveNo":"","driveType":"","gender":"","id":"","identity":"","lesson":"","lesson2TotalTime":0,"lesson3TotalTime":0,"lessonTimeUnit":"","lessonTotal":"","lessonTotalTime":0,"mobile":"","name":"","operatePerson":"","photo":"","physicalExamReport":"","schoolId":"","schoolName":"","solutionId":"","solutionName":"","source":"","status":"","studentId":"","teacherId":"","teacherName":"","tempResidencePermit":"","timeType":"","userId":""}]
     * teacherId :
     * teacherName :
     * total_count : 0
     */

    private int ke_count;
    /**
     * ke_count, ks_count and total_count are int. An absent key reads as 0, which cannot be told
     * from a real 0, and no count can exceed 2147483647, the largest int.
     */
    private int ks_count;
    /**
     * Defaults to 0, the sample value, so a missing res_code looks the same as a sent 0.
     */
    private int res_code;
    private String res_msg;
    private String schoolId;
    private String schoolName;
    private String teacherId;
    private String teacherName;
    private int total_count;
    /**
     * Stays null until setStudent_list is called. An absent list and an empty list are different
     * states that a caller must handle separately.
     */
    private List<StudentListEntity> student_list;

    public void setKe_count(int ke_count) {
        this.ke_count = ke_count;
    }

    public void setKs_count(int ks_count) {
        this.ks_count = ks_count;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Keeps the given list reference, so the caller and this object share the same list.
     */
    public void setStudent_list(List<StudentListEntity> student_list) {
        this.student_list = student_list;
    }

    public int getKe_count() {
        return ke_count;
    }

    public int getKs_count() {
        return ks_count;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getTotal_count() {
        return total_count;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Student.
     */
    public List<StudentListEntity> getStudent_list() {
        return student_list;
    }

    /**
     * This static nested class holds one entry per student and is created without any Student
     * instance.
     */
    public static class StudentListEntity {
        /**
         * driveNo :
         * driveType :
         * gender :
         * id :
         * identity :
         * lesson :
         * lesson2TotalTime : 0
         * lesson3TotalTime : 0
         * lessonTimeUnit :
         * lessonTotal :
         * lessonTotalTime : 0
         * mobile :
         * name :
         * operatePerson :
         * photo :
         * physicalExamReport :
         * schoolId :
         * schoolName :
         * solutionId :
         * solutionName :
         * source :
         * status :
         * studentId :
         * teacherId :
         * teacherName :
         * tempResidencePermit :
         * timeType :
         * userId :
         */

        private String driveNo;
        private String driveType;
        private String gender;
        /**
         * id, studentId and userId are three separate text fields. Nothing here links them or
         * requires any of them to be set, so a caller must use the one its lookup expects.
         */
        private String id;
        private String identity;
        private String lesson;
        /**
         * lesson2TotalTime, lesson3TotalTime and lessonTotalTime are int and default to 0, while
         * lessonTotal and lessonTimeUnit beside them are text. Any sum or unit conversion between
         * these values is left to callers.
         */
        private int lesson2TotalTime;
        private int lesson3TotalTime;
        private String lessonTimeUnit;
        private String lessonTotal;
        private int lessonTotalTime;
        /**
         * mobile, identity, tempResidencePermit and physicalExamReport are plain Strings with no
         * format check here, and any text that is set is returned unchanged.
         */
        private String mobile;
        private String name;
        private String operatePerson;
        private String photo;
        private String physicalExamReport;
        private String schoolId;
        private String schoolName;
        private String solutionId;
        private String solutionName;
        private String source;
        /**
         * status is free text, and this class enforces no fixed set of values, so comparing it
         * against expected codes is the caller's job.
         */
        private String status;
        private String studentId;
        private String teacherId;
        private String teacherName;
        private String tempResidencePermit;
        private String timeType;
        private String userId;

        public void setDriveNo(String driveNo) {
            this.driveNo = driveNo;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setLesson2TotalTime(int lesson2TotalTime) {
            this.lesson2TotalTime = lesson2TotalTime;
        }

        public void setLesson3TotalTime(int lesson3TotalTime) {
            this.lesson3TotalTime = lesson3TotalTime;
        }

        public void setLessonTimeUnit(String lessonTimeUnit) {
            this.lessonTimeUnit = lessonTimeUnit;
        }

        public void setLessonTotal(String lessonTotal) {
            this.lessonTotal = lessonTotal;
        }

        public void setLessonTotalTime(int lessonTotalTime) {
            this.lessonTotalTime = lessonTotalTime;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOperatePerson(String operatePerson) {
            this.operatePerson = operatePerson;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPhysicalExamReport(String physicalExamReport) {
            this.physicalExamReport = physicalExamReport;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public void setSolutionName(String solutionName) {
            this.solutionName = solutionName;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setTempResidencePermit(String tempResidencePermit) {
            this.tempResidencePermit = tempResidencePermit;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDriveNo() {
            return driveNo;
        }

        public String getDriveType() {
            return driveType;
        }

        public String getGender() {
            return gender;
        }

        public String getId() {
            return id;
        }

        public String getIdentity() {
            return identity;
        }

        public String getLesson() {
            return lesson;
        }

        public int getLesson2TotalTime() {
            return lesson2TotalTime;
        }

        public int getLesson3TotalTime() {
            return lesson3TotalTime;
        }

        public String getLessonTimeUnit() {
            return lessonTimeUnit;
        }

        public String getLessonTotal() {
            return lessonTotal;
        }

        public int getLessonTotalTime() {
            return lessonTotalTime;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getOperatePerson() {
            return operatePerson;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhysicalExamReport() {
            return physicalExamReport;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public String getSolutionName() {
            return solutionName;
        }

        public String getSource() {
            return source;
        }

        public String getStatus() {
            return status;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTempResidencePermit() {
            return tempResidencePermit;
        }

        /**
         * timeType is text and is not turned into any duration or unit here.
         */
        public String getTimeType() {
            return timeType;
        }

        public String getUserId() {
            return userId;
        }
    }
}
