/*
 * Holds a response made of an int result code, a message and a list of entries. Each entry is a
 * set of string properties plus one selection flag. Values enter only through setters and come
 * back unchanged through getters. Nothing is validated, converted or copied, so whoever fills the
 * object and whoever reads it share the same list and entry objects.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class Coach {
    /**
     * An int here that defaults to 0 before any setter runs, so a 0 read back cannot be told apart
     * from a code that was never set.
     */
    private int res_code;
    private String res_msg;
    /**
     * Stored and returned by reference with no copy. It stays null until set, and any change made
     * through the returned list shows up for every holder of this object, including toggling an
     * entry's flag.
     */
    private List<TeacherListEntity> teacher_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTeacher_list(List<TeacherListEntity> teacher_list) {
        this.teacher_list = teacher_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<TeacherListEntity> getTeacher_list() {
        return teacher_list;
    }

    /**
     * Every descriptive property is kept as a String, age and score included, and any of them may
     * be null. Arithmetic or comparison on them needs parsing by the caller.
     */
    public static class TeacherListEntity {
        private String address;
        private String age;
        private String driveType;
        private String id;
        private String lesson;
        private String name;
        private String num;
        private String passRate;
        private String phone;
        private String photo;
        private String score;
        private String seniority;
        private String sex;
        private String teacherNum;
        /**
         * The only primitive in the entry, so it starts false. Its accessors differ in shape from
         * the rest: the reader is isChoosed() and the writer is setIsChoosed().
         */
        private boolean isChoosed;

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setIsChoosed(boolean isChoosed) {
            this.isChoosed = isChoosed;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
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

        public void setNum(String num) {
            this.num = num;
        }

        public void setPassRate(String passRate) {
            this.passRate = passRate;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSeniority(String seniority) {
            this.seniority = seniority;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTeacherNum(String teacherNum) {
            this.teacherNum = teacherNum;
        }

        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getDriveType() {
            return driveType;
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

        public String getNum() {
            return num;
        }

        public String getPassRate() {
            return passRate;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }

        public String getScore() {
            return score;
        }

        public String getSeniority() {
            return seniority;
        }

        public String getSex() {
            return sex;
        }

        public String getTeacherNum() {
            return teacherNum;
        }
    }
}
