/*
 * Holds one order's details: strings, an int student count and a list of student entries. Each
 * value is set field by field and read back with no checks or conversion. Nothing links studentNum
 * to the size of studentList, so each keeps whatever its own setter was given, and the int reads 0
 * when never set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class OrderDetail {

    private String carNumber;

    private String appointTime;
    private String fieldName;
    private String lession;
    /**
     * The amount is kept as text, so any arithmetic must parse it first and handle a null or
     * non-numeric value.
     */
    private String money;
    /**
     * Unlike the other result holders in this package, the code is a String here, so callers
     * compare it as text rather than as an int.
     */
    private String res_code;
    private String res_msg;
    private int studentNum;

    private List<StudentListEntity> studentList;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setLession(String lession) {
        this.lession = lession;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    /**
     * Stores the given list reference itself, and getStudentList returns that same reference, so a
     * change made through either side is seen by the other.
     */
    public void setStudentList(List<StudentListEntity> studentList) {
        this.studentList = studentList;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getLession() {
        return lession;
    }

    public String getMoney() {
        return money;
    }

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public List<StudentListEntity> getStudentList() {
        return studentList;
    }

    public static class StudentListEntity {
        private String name;
        private String sex;
        /**
         * age is the only int in a student entry and reads 0 when never set; num, mobile and
         * studentId are kept as text with no format checked.
         */
        private int age;
        private String mobile;
        private String photo;
        private String num;
        private String studentId;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getStudentId() {
            return studentId;
        }
    }
}
