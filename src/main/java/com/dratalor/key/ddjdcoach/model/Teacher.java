/*
 * Holds one parsed response carrying a teacher's phone, tid and token, three ry-prefixed strings,
 * a result code and message, and the teacher's profile as a nested TeacherUserEntity. Values pass
 * through setters and getters unchanged, with no checks and no derived fields. teacherUser stays
 * null until it is set, so callers that read profile data must check it first.
 */
package com.dratalor.key.ddjdcoach.model;

/**
 * Field names follow the keys listed below, including the ry-prefixed ones and res_code/res_msg. A
 * mapper that matches names to keys depends on these names staying unchanged.
 */
public class Teacher {

    /**
     * phone :

     * res_code : 0
     * res_msg :

     * ryAppkey:
     * ryAppsecret:
     * ryToken:

     * teacherUser : {"age":"","carAge":"","carName":"","carType":"","id":"","name":"","num":"","number":"","passWord":"","phone":"","photo":"","price":"","schoolId":"","schoolName":"","seniority":"","sex":"","teacherNum":""}
     * tid :
     * token :
     */

    private String phone;


    /**
     * Defaults to 0, the sample value, so an omitted res_code and a sent 0 cannot be told apart.
     */
    private int res_code;
    private String res_msg;

    /**
     * ryAppkey, ryAppsecret and ryToken are held as plain Strings and returned exactly as stored.
     * This class does not encode, mask or clear them.
     */
    private String ryAppkey;
    private String ryAppsecret;
    private String ryToken;

    /**
     * Stays null until setTeacherUser is called. getTeacherUser returns this same object, so
     * changes made to it show for everyone holding this Teacher.
     */
    private TeacherUserEntity teacherUser;
    /**
     * tid and token are returned exactly as set, and this class keeps no expiry or validity state
     * for them.
     */
    private String tid;
    private String token;

    /**
     * The top-level phone is a separate field from TeacherUserEntity's phone, and nothing copies
     * one into the other.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }



    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setRyAppkey(String ryAppkey){
        this.ryAppkey = ryAppkey;
    }

    public void setRyAppsecret(String ryAppsecret){
        this.ryAppsecret = ryAppsecret;
    }

    public void setRyToken(String ryToken){
        this.ryToken = ryToken;
    }

    public void setTeacherUser(TeacherUserEntity teacherUser) {
        this.teacherUser = teacherUser;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public String getRyAppkey(){
        return ryAppkey;
    }

    public String getRyAppsecret(){
        return ryAppsecret;
    }

    public String getRyToken(){
        return ryToken;
    }

    public TeacherUserEntity getTeacherUser() {
        return teacherUser;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    /**
     * This static nested class holds the profile. All of its fields are text, including age,
     * carAge, price and seniority, so any numeric use needs parsing by the caller.
     */
    public static class TeacherUserEntity {
        /**
         * age :

         * carAge :
         * carName :
         * carType :
         * id :
         * name :
         * num :
         * number :
         * passWord :
         * phone :
         * photo :
         * price :
         * schoolId :
         * schoolName :
         * seniority :
         * sex :
         * teacherNum :
         */

        private String age;
        private String carAge;
        private String carName;
        private String carType;
        private String id;
        private String name;
        private String num;
        private String number;
        /**
         * passWord is a plain String that getPassWord returns exactly as it was set.
         */
        private String passWord;
        private String phone;
        private String photo;
        private String price;
        private String schoolId;
        private String schoolName;
        /**
         * score is not among the keys listed in the comment above, so it stays null unless the
         * input carries that key.
         */
        private String score;
        private String seniority;
        private String sex;
        private String teacherNum;

        public void setAge(String age) {
            this.age = age;
        }

        public void setCarAge(String carAge) {
            this.carAge = carAge;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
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

        public String getAge() {
            return age;
        }

        public String getCarAge() {
            return carAge;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarType() {
            return carType;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getNumber() {
            return number;
        }

        public String getPassWord() {
            return passWord;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPrice() {
            return price;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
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
