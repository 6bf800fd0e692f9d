/*
 * Holds a result code, a message and a list of NoticeMessEntity records, and supports standard
 * Java serialization. The outer class and its nested record class both implement Serializable,
 * which serialization requires of every object reached through notice_mess. Neither class declares
 * a serialVersionUID, so the JVM computes one from the class structure, and changing fields breaks
 * reading previously serialized data.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

public class Notify implements Serializable{

    private int res_code;
    private String res_msg;
    /**
     * For the outer object to serialize, the List instance stored here must itself be Serializable
     * as well as its elements; a list type that is not fails with NotSerializableException.
     */
    private List<NoticeMessEntity> notice_mess;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setNotice_mess(List<NoticeMessEntity> notice_mess) {
        this.notice_mess = notice_mess;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<NoticeMessEntity> getNotice_mess() {
        return notice_mess;
    }

    /**
     * Must stay Serializable because it is reached through notice_mess; removing the interface
     * makes serializing a Notify with a non-empty list fail.
     */
    public static class NoticeMessEntity implements Serializable{

        private String cancelMark;
        private String content;
        private String date;
        private String id;
        /**
         * The only long field, unlike the String date beside it. It is 0 when never set, and its
         * meaning as a time value is not interpreted here.
         */
        private long operateDate;
        private String operatePerson;
        /**
         * 0 if never set.
         */
        private int rownum;
        private String title;

        public void setCancelMark(String cancelMark) {
            this.cancelMark = cancelMark;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOperateDate(long operateDate) {
            this.operateDate = operateDate;
        }

        public void setOperatePerson(String operatePerson) {
            this.operatePerson = operatePerson;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCancelMark() {
            return cancelMark;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public long getOperateDate() {
            return operateDate;
        }

        public String getOperatePerson() {
            return operatePerson;
        }

        public int getRownum() {
            return rownum;
        }

        public String getTitle() {
            return title;
        }
    }
}
