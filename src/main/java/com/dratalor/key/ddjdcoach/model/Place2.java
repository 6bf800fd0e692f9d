/*
 * Holds a result code, a message and a list of field entries, each with an address, name, id,
 * photo, an int row number and a boolean flag; every value is stored and returned as given, with
 * no validation.
 */
package com.dratalor.key.ddjdcoach.model;

import java.util.List;

public class Place2 {

    private int res_code;
    private String res_msg;
    private List<FieldListEntity> fieldList;

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    /**
     * Keeps the caller's list reference; getFieldList hands back that same list, not a copy.
     */
    public void setFieldList(List<FieldListEntity> fieldList) {
        this.fieldList = fieldList;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public List<FieldListEntity> getFieldList() {
        return fieldList;
    }

    public static class FieldListEntity {
        /**
         * The flag is false until setIsChecked is called; the getter is named isChecked while the
         * setter is setIsChecked, and both touch the same field.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        private String fieldAddress;
        private String fieldName;
        private String id;
        private String photo;
        /**
         * rownum is an int and reads 0 when never set, while id stays text.
         */
        private int rownum;
        private boolean isChecked;
        public void setFieldAddress(String fieldAddress) {
            this.fieldAddress = fieldAddress;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getFieldAddress() {
            return fieldAddress;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public int getRownum() {
            return rownum;
        }
    }
}
