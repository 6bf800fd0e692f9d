/*
 * Holds one page of comments: a result code, a message, a total count and a list of comment
 * entries. Each entry can carry a list of subordinate entries with the same text fields but no row
 * number and no list of their own, so nesting stops at one level. Every class here implements
 * Serializable because Java serialization writes the whole object graph, and any reachable object
 * that is not serializable makes it fail.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field changes it and makes previously serialized data unreadable.
 */
public class PostDetailComments implements Serializable {

    private int res_code;
    private String res_msg;
    /**
     * The field is declared as List, so serializing this object succeeds only when the list
     * implementation actually stored here is itself serializable.
     */
    private List<GetSocietyCommentListEntity> get_society_comment_list;
    /**
     * comment_total reads 0 until setComment_total is called and is never checked against the
     * list, so a list of 10 entries may sit beside a total of 25 or of 0.
     */
    private int comment_total;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setGet_society_comment_list(List<GetSocietyCommentListEntity> get_society_comment_list) {
        this.get_society_comment_list = get_society_comment_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<GetSocietyCommentListEntity> getGet_society_comment_list() {
        return get_society_comment_list;
    }

    public int getComment_total() {
        return comment_total;
    }

    public void setComment_total(int comment_total) {
        this.comment_total = comment_total;
    }

    /**
     * Each comment entry carries text fields, an int row number and a list of subordinate entries;
     * it must stay Serializable because the outer list holds it.
     */
    public static class GetSocietyCommentListEntity implements Serializable {

        /**
         * cancelMark, sign, pid, postId and userId are all plain strings with no format enforced
         * here.
         */
        private String cancelMark;
        private String content;
        private String date;
        private String id;
        private String imgurl;
        private String nickName;
        private String pid;
        private String postId;
        /**
         * rownum is the only int field in an entry and reads 0 until set.
         */
        private int rownum;
        private String sign;
        private String userId;
        private String user_img;
        private String user_name;
        /**
         * Null until setSubordinate is called, so code walking the subordinate entries must check
         * for null as well as for an empty list.
         */
        private List<SubordinateEntity> subordinate;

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

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Keeps the given list reference itself; no copy is made.
         */
        public void setSubordinate(List<SubordinateEntity> subordinate) {
            this.subordinate = subordinate;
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

        public String getImgurl() {
            return imgurl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPid() {
            return pid;
        }

        public String getPostId() {
            return postId;
        }

        public int getRownum() {
            return rownum;
        }

        public String getSign() {
            return sign;
        }

        public String getUserId() {
            return userId;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public List<SubordinateEntity> getSubordinate() {
            return subordinate;
        }

        /**
         * Mirrors a comment entry's fields minus rownum and subordinate; it is Serializable so
         * that serializing a comment holding these entries does not throw
         * NotSerializableException.
         */
        public static class SubordinateEntity implements Serializable{

            /**
             * Every field here is a String and stays null until its setter runs.
             */
            private String cancelMark;
            private String content;
            private String date;
            private String id;
            private String imgurl;
            private String nickName;
            private String pid;
            private String postId;
            private String sign;
            private String userId;
            private String user_img;
            private String user_name;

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

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUser_img(String user_img) {
                this.user_img = user_img;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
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

            public String getImgurl() {
                return imgurl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPid() {
                return pid;
            }

            public String getPostId() {
                return postId;
            }

            public String getSign() {
                return sign;
            }

            public String getUserId() {
                return userId;
            }

            public String getUser_img() {
                return user_img;
            }

            public String getUser_name() {
                return user_name;
            }
        }
    }
}
