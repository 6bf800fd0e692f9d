/*
 * Holds a result code and message with a list of NoticeListEntity rows, each a notice with an id,
 * DATE, TYPE, content, name, read flag and title. Every value is a string stored and returned as
 * given, and the list is null until setNoticeList runs.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 获取公告的实体类
 */
public class Notice {
    /**
     * The getter returns this same list reference, so changes made through it show in this object.
     */
    private List<NoticeListEntity> noticeList;
    private int res_code;
    private String res_msg;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setNoticeList(List<NoticeListEntity> noticeList) {
        this.noticeList = noticeList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<NoticeListEntity> getNoticeList() {
        return noticeList;
    }

    public static class NoticeListEntity {
        private String id;
        /**
         * DATE and TYPE keep their capitalised names, which carry into the method names getDATE,
         * setDATE, getTYPE and setTYPE.
         */
        private String DATE;
        private String TYPE;
        private String content;
        private String name; // [教练]通知 [教务]通知
        /**
         * Stored as a string, so a read or unread check must compare text such as "1", not a
         * number.
         */
        private String onRead; // 0代表未读，1代表已读
        private String title; // [教练]通知

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnRead(String onRead) {
            this.onRead = onRead;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDATE() {
            return DATE;
        }

        public String getTYPE() {
            return TYPE;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getOnRead() {
            return onRead;
        }

        public String getTitle() {
            return title;
        }
    }
}
