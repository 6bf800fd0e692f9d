/*
 * Persisted record of the signed-in coach for the xUtils database. The annotations map each field
 * to a column of the UserBean table with tid as the primary key, so saving a UserBean whose tid
 * already exists targets that same row. Every column is a String, including numeric-looking values
 * such as wallet and teacherStar, so callers parse them themselves. The full constructor fills all
 * columns at once. Setters exist only for the profile and bank fields that can change afterwards.
 */
package com.dratalor.key.ddjdcoach.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The signed-in coach, one row keyed by tid (see UserDbUtil).
 */
@Table(name = "UserBean")
public class UserBean {

    /**
     * Primary key; a row is identified by tid alone, not by teacherId or mobile.
     */
    @Column(name = "tid", isId = true)
    private String tid;
    /**
     * teacherId is an ordinary column, separate from the tid key.
     */
    @Column(name = "teacherId")
    private String teacherId;
    @Column(name = "passWord")
    private String passWord;
    /**
     * There is no setter for the token, so a new token means building a new UserBean through the
     * full constructor.
     */
    @Column(name = "token")
    private String token;
    @Column(name = "birthday")
    private String birthday;
    @Column(name = "integral")
    private String integral;
    @Column(name = "invitationCode")
    private String invitationCode;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "name")
    private String name;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "num")
    private String num;
    @Column(name = "photo")
    private String photo;
    @Column(name = "sex")
    private String sex;
    @Column(name = "subordinate")
    private String subordinate;
    @Column(name = "wallet")
    private String wallet;
    @Column(name = "bankAccountCard")
    private String bankAccountCard;
    @Column(name = "bankAccountName")
    private String bankAccountName;
    @Column(name = "bankName")
    private String bankName;
    @Column(name = "bankOpenName")
    private String bankOpenName;
    @Column(name = "teacherStar")
    private String teacherStar;
    @Column(name = "photoMark")
    private String photoMark;
    @Column(name = "wechatNumber")
    private String wechatNumber;
    @Column(name = "curriculum")
    private String curriculum;

    /**
     * Lets xUtils create instances when it reads rows back.
     */
    public UserBean() {
    }

    /**
     * Arguments follow the order of the columns declared above. All of them are Strings, so the
     * compiler cannot catch two swapped arguments; keep every call site in this exact order.
     */
    public UserBean(String tid, String teacherId, String passWord, String token, String birthday, String integral, String invitationCode, String mobile, String name, String nickName, String num, String photo, String sex, String subordinate, String wallet, String bankAccountCard, String bankAccountName, String bankName, String bankOpenName, String teacherStar, String photoMark, String wechatNumber, String curriculum) {
        this.tid = tid;
        this.teacherId = teacherId;
        this.passWord = passWord;
        this.token = token;
        this.birthday = birthday;
        this.integral = integral;
        this.invitationCode = invitationCode;
        this.mobile = mobile;
        this.name = name;
        this.nickName = nickName;
        this.num = num;
        this.photo = photo;
        this.sex = sex;
        this.subordinate = subordinate;
        this.wallet = wallet;
        this.bankAccountCard = bankAccountCard;
        this.bankAccountName = bankAccountName;
        this.bankName = bankName;
        this.bankOpenName = bankOpenName;
        this.teacherStar = teacherStar;
        this.photoMark = photoMark;
        this.wechatNumber = wechatNumber;
        this.curriculum = curriculum;
    }

    public String getTid() {
        return tid;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getToken() {
        return token;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Setters change only this object; the stored row changes only when the object is saved again.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSubordinate() {
        return subordinate;
    }

    public String getWallet() {
        return wallet;
    }

    public String getBankAccountCard() {
        return bankAccountCard;
    }

    /**
     * Each of the four bank fields has a setter, so bank details can be edited on the existing
     * object before it is saved back.
     */
    public void setBankAccountCard(String bankAccountCard) {
        this.bankAccountCard = bankAccountCard;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankOpenName() {
        return bankOpenName;
    }

    public void setBankOpenName(String bankOpenName) {
        this.bankOpenName = bankOpenName;
    }

    public String getTeacherStar() {
        return teacherStar;
    }

    public String getPhotoMark() {
        return photoMark;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    /**
     * curriculum has no setter here; its value comes only from the full constructor or from a row
     * read from the database.
     */
    public String getCurriculum() {
        return curriculum;
    }
}
