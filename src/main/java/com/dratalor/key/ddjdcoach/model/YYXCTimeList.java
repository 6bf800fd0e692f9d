/*
 * Holds a result code, a result message and a list of time entries, where each entry has String
 * values plus one boolean selection flag. isChoosed is the only non-String field in the entries
 * and starts as false; everything else is stored and returned as given, and is null until set.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class YYXCTimeList {
    private int    res_code;
    private String res_msg;
    /**
     * Null until set; the getter returns the list itself, so toggling isChoosed on its entries
     * changes the entries this object holds.
     */
    private List<TeacherTimeListEntity> teacher_time_list;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public void setTeacher_time_list(List<TeacherTimeListEntity> teacher_time_list) {
        this.teacher_time_list = teacher_time_list;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<TeacherTimeListEntity> getTeacher_time_list() {
        return teacher_time_list;
    }

    public static class TeacherTimeListEntity {
        private String alias;
        private String display;
        private String id;
        /**
         * isAppoint is a String, not a boolean, so tests of it compare text.
         */
        private String isAppoint;
        /**
         * Read through isChoosed() and written through setIsChoosed; false on every new entry.
         */
        private boolean isChoosed;

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setIsChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsAppoint(String isAppoint) {
            this.isAppoint = isAppoint;
        }

        public String getAlias() {
            return alias;
        }

        public String getDisplay() {
            return display;
        }

        public String getId() {
            return id;
        }

        public String getIsAppoint() {
            return isAppoint;
        }
    }
}
