/*
 * Holds a result code, a message and a list of ResListEntity records. Each record carries String
 * attributes and its own nested list of ListEntity items. None of these classes implements
 * Parcelable or Serializable, so an instance cannot be put into a Bundle or Intent extra as it is.
 * All access goes through setters and getters that store and return values and references
 * unchanged.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class MyStudentDetail {

    /**
     * Defaults to 0 when never set.
     */
    private int res_code;
    private String res_msg;
    /**
     * May be null if never set. The getter returns this exact list, so changes made through it
     * affect this object.
     */
    private List<ResListEntity> res_List;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setRes_List(List<ResListEntity> res_List) {
        this.res_List = res_List;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<ResListEntity> getRes_List() {
        return res_List;
    }

    /**
     * One record of res_List. Every attribute, including age and birthday, is kept as a String:
     * nothing here parses or checks ranges, so callers must convert and validate before doing
     * arithmetic or date handling.
     */
    public static class ResListEntity {

        private String age;
        private String birthday;
        private String lesson;
        private String mobile;
        private String photo;
        private String sex;
        private String time;
        /**
         * A nested list per record. Like res_List, it is stored by reference and may be null.
         */
        private List<ListEntity> list;

        public void setAge(String age) {
            this.age = age;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getLesson() {
            return lesson;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getTime() {
            return time;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * An item of a ResListEntity's list. Four String fields with no conversion or checks;
         * appointId and studytime are kept as text exactly as set.
         */
        public static class ListEntity {
            private String context;
            private String date;
            private String appointId;
            private String studytime;

            public void setContext(String context) {
                this.context = context;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setAppointId(String appointId) {
                this.appointId = appointId;
            }

            public void setStudytime(String studytime) {
                this.studytime = studytime;
            }

            public String getContext() {
                return context;
            }

            public String getDate() {
                return date;
            }

            public String getAppointId() {
                return appointId;
            }

            public String getStudytime() {
                return studytime;
            }
        }
    }
}
