/*
 * Carries a result code, a result message, a student total and a list of per-student records, all
 * behind plain getters and setters. The outer type and its nested record both implement
 * Serializable, so a whole instance, list included, can go through Java serialization as long as
 * the list implementation is serializable too. Neither class declares serialVersionUID, so the JVM
 * derives one from the class shape. Adding, removing or retyping a field therefore makes older
 * serialized copies fail to load.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

public class JiaoXueStuMsg implements Serializable{
    private int res_code;
    private String res_msg;
    /**
     * This count is kept as text, separately from student_list. Nothing here keeps it equal to
     * student_list.size(), so a count of "3" can sit beside a list of two entries or a null list.
     */
    private String student_count;
    private List<StudentListEntity> student_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setStudent_count(String student_count) {
        this.student_count = student_count;
    }

    public void setStudent_list(List<StudentListEntity> student_list) {
        this.student_list = student_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getStudent_count() {
        return student_count;
    }

    public List<StudentListEntity> getStudent_list() {
        return student_list;
    }

    /**
     * This type implements Serializable too, because serializing the outer object writes each list
     * element. An element type without it would raise NotSerializableException.
     */
    public static class StudentListEntity implements Serializable{

        private String usedSubject;
        private String age;
        private String id;
        private String lesson;
        private String name;
        private String photo;
        private String sex;
        private String sol_licenseType;
        private String sol_usedSubjectThree;
        private String sol_usedSubjectTwo;
        private String status;

        public String getUsedSubject() {
            return usedSubject;
        }

        public void setUsedSubject(String usedSubject) {
            this.usedSubject = usedSubject;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSol_licenseType(String sol_licenseType) {
            this.sol_licenseType = sol_licenseType;
        }

        public void setSol_usedSubjectThree(String sol_usedSubjectThree) {
            this.sol_usedSubjectThree = sol_usedSubjectThree;
        }

        public void setSol_usedSubjectTwo(String sol_usedSubjectTwo) {
            this.sol_usedSubjectTwo = sol_usedSubjectTwo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAge() {
            return age;
        }

        public String getId() {
            return id;
        }

        public String getLesson() {
            return lesson;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getSol_licenseType() {
            return sol_licenseType;
        }

        public String getSol_usedSubjectThree() {
            return sol_usedSubjectThree;
        }

        public String getSol_usedSubjectTwo() {
            return sol_usedSubjectTwo;
        }

        public String getStatus() {
            return status;
        }
    }
}
