/*
 * Holds a coach's student list as parsed response data, with one ResListBean per student and every
 * field kept as a string.
 */
package com.dratalor.key.ddjdcoach.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教练的学员列表: res_List 每项一个学员 (time 为已学学时)
 */
public class MyStudent extends BaseModel {
    /**
     * Nothing in this class assigns it, so it stays null unless filled in; callers iterating it
     * must check first.
     */
    private List<ResListBean> res_List;

    public List<ResListBean> getRes_List() {
        return res_List;
    }

    /**
     * Being Serializable lets one student be put into a Bundle or Intent as an extra. Because age
     * and time are strings, any arithmetic on them needs parsing first.
     */
    public static class ResListBean implements Serializable {
        private String id;
        private String name;
        private String age;
        private String sex;
        private String photo;
        private String mobile;
        private String time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTime() {
            return time;
        }
    }
}
