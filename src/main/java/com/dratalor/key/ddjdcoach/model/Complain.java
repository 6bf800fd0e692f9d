/*
 * Carries a result code and message plus a list of ComplainListEntity rows, each one complaint
 * with its date, content, reply and reply date, type fields, phone and identifiers. The outer
 * object only stores and returns the list, and each row only stores and returns its twelve fields,
 * with no checks between them.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

/**
 * 教练投诉
 */
public class Complain {
    /**
     * An int, so it reads 0 until setRes_code runs and an unset code cannot be told apart from a
     * code of 0.
     */
    private int res_code;
    private String res_msg;
    /**
     * Null until setComplainList runs; the getter returns the stored reference, so edits through
     * it change this object.
     */
    private List<ComplainListEntity> complainList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setComplainList(List<ComplainListEntity> complainList) {
        this.complainList = complainList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ComplainListEntity> getComplainList() {
        return complainList;
    }

    public static class ComplainListEntity {
        /**
         * Kept as a string like the other flag fields, so it reads back exactly as the setter was
         * given it, and null if never set.
         */
        private String anonymous;
        private String com_type;
        private String complainDate;
        /**
         * complainId and teacherComId are stored as two separate strings and nothing here ties one
         * to the other.
         */
        private String complainId;
        private String content; // 投诉的内容
        private String phone;
        /**
         * Null until setReply runs, and no check links it to replyDate, so one can be set without
         * the other.
         */
        private String reply; // 回访反馈的内容
        private String replyDate;
        /**
         * Unlike the string fields, an unset serial number reads 0 rather than null.
         */
        private int serialNo; // 序号
        private String status; // 是否展开的表格
        private String teacherComId;
        private String type;

        public void setAnonymous(String anonymous) {
            this.anonymous = anonymous;
        }

        public void setCom_type(String com_type) {
            this.com_type = com_type;
        }

        public void setComplainDate(String complainDate) {
            this.complainDate = complainDate;
        }

        public void setComplainId(String complainId) {
            this.complainId = complainId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setReplyDate(String replyDate) {
            this.replyDate = replyDate;
        }

        public void setSerialNo(int serialNo) {
            this.serialNo = serialNo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeacherComId(String teacherComId) {
            this.teacherComId = teacherComId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public String getCom_type() {
            return com_type;
        }

        public String getComplainDate() {
            return complainDate;
        }

        public String getComplainId() {
            return complainId;
        }

        public String getContent() {
            return content;
        }

        public String getPhone() {
            return phone;
        }

        public String getReply() {
            return reply;
        }

        public String getReplyDate() {
            return replyDate;
        }

        public int getSerialNo() {
            return serialNo;
        }

        public String getStatus() {
            return status;
        }

        public String getTeacherComId() {
            return teacherComId;
        }

        public String getType() {
            return type;
        }
    }
}
