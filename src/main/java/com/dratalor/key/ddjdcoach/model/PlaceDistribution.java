/*
 * Holds a result code, a message and a list of field entries, each with a field id and name,
 * address, photo, distance, a name, an int row number and an isOpen value; all values pass through
 * their setters and getters unchanged.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class PlaceDistribution {

    private int res_code;
    private String res_msg;
    private List<TeacherFieldListEntity> teacherFieldList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    /**
     * Keeps the caller's list reference as is; no copy is made, so later edits to that list show
     * through getTeacherFieldList.
     */
    public void setTeacherFieldList(List<TeacherFieldListEntity> teacherFieldList) {
        this.teacherFieldList = teacherFieldList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<TeacherFieldListEntity> getTeacherFieldList() {
        return teacherFieldList;
    }

    public static class TeacherFieldListEntity {

        /**
         * isOpen is a String rather than a boolean, so callers compare it as text and must allow
         * for null when it was never set.
         */
        private String isOpen;

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        private String address;
        /**
         * distance is stored as text, so sorting by it needs parsing first; a plain string
         * comparison would put "10" before "9".
         */
        private String distance;
        private String fieldId;
        private String fieldName;
        private String name;
        private String photo;
        /**
         * rownum reads 0 until setRownum is called.
         */
        private int rownum;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getFieldId() {
            return fieldId;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public int getRownum() {
            return rownum;
        }
    }
}
