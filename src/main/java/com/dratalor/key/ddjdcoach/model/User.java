/*
 * Holds a result code and message plus one nested record of a teacher account's details, where
 * every detail field is a String with a plain getter and setter. Both the outer class and the
 * nested ClientTeacherEntity implement Serializable, so a whole instance, including the nested
 * record, can be written to and read from a Java object stream. No field is validated, converted
 * or derived from another: each setter stores what it is given and each getter returns it, with
 * strings null and res_code 0 until set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;

public class User implements Serializable {
    private int res_code;
    private String res_msg;

    /**
     * Null until setClient_teacher is called, so getClient_teacher can return null and callers
     * must check it before reading nested fields. Because User is Serializable, this field's type
     * must stay Serializable, or writing a User fails with NotSerializableException.
     */
    private ClientTeacherEntity client_teacher;

    public void setClient_teacher(ClientTeacherEntity client_teacher) {
        this.client_teacher = client_teacher;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public ClientTeacherEntity getClient_teacher() {
        return client_teacher;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }



    /**
     * Any field added here must be of a Serializable type, as String is, for User to keep
     * serializing; none of the fields is transient, so every one is written out with the object.
     */
    public static class ClientTeacherEntity implements Serializable{
        private String invitationCode;
        /**
         * subordinate is a single String, not a collection; the class does not split or count it.
         */
        private String subordinate;
        private String name;
        private String passWord;
        private String integral;
        private String photo;
        /**
         * tid and teacherId are two separate fields; nothing here sets one from the other or
         * checks that they match.
         */
        private String tid;
        private String token;
        private String teacherId;
        /**
         * num, integral and wallet hold String values, so any arithmetic on them needs parsing by
         * the caller.
         */
        private String num;
        private String mobile;
        private String wallet;
        /**
         * The four bank fields are independent Strings; setting one does not clear or check the
         * others.
         */
        private String bankAccountName;
        private String bankName;
        private String bankAccountCard;
        private String bankOpenName;
        private String nickName;
        /**
         * birthday and sex are kept as given, with no date or value format enforced.
         */
        private String birthday;
        private String sex;
        /**
         * teacherStar is a String too, so comparing ratings numerically means parsing it first.
         */
        private String teacherStar;
        private String photoMark;
        private String wechatNumber;
        private String curriculum;

        public String getCurriculum() {
            return curriculum;
        }

        public void setCurriculum(String curriculum) {
            this.curriculum = curriculum;
        }

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public String getPhotoMark() {
            return photoMark;
        }

        public void setPhotoMark(String photoMark) {
            this.photoMark = photoMark;
        }

        public String getTeacherStar() {
            return teacherStar;
        }

        public void setTeacherStar(String teacherStar) {
            this.teacherStar = teacherStar;
        }

        public void setBankAccountCard(String bankAccountCard) {
            this.bankAccountCard = bankAccountCard;
        }

        public void setBankAccountName(String bankAccountName) {
            this.bankAccountName = bankAccountName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankOpenName(String bankOpenName) {
            this.bankOpenName = bankOpenName;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSubordinate(String subordinate) {
            this.subordinate = subordinate;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setWallet(String wallet) {
            this.wallet = wallet;
        }

        public String getBankAccountCard() {
            return bankAccountCard;
        }

        public String getBankAccountName() {
            return bankAccountName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankOpenName() {
            return bankOpenName;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getIntegral() {
            return integral;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getNickName() {
            return nickName;
        }

        public String getNum() {
            return num;
        }

        public String getPassWord() {
            return passWord;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getSubordinate() {
            return subordinate;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTid() {
            return tid;
        }

        public String getToken() {
            return token;
        }

        public String getWallet() {
            return wallet;
        }
    }
}
